/*
 * Draws a circular progress ring behind centred text, with an animated loading caption and a
 * tap-to-retry error state. A Handler bound to the constructing thread's looper runs two loops
 * that re-post themselves. MSG_UPDATE rewrites the caption with one to three dots every 300 ms
 * while loading, and MSG_ERROR shows the retry text and steps progress down toward 0 every 200 ms.
 * startLoading, stopLoading and showError switch between these loops through the shared isLoading
 * and isError flags. A click restarts loading and then calls the reload callback, and onDraw
 * paints the ring under the TextView's own text.
 */
package com.nornerel.music.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.nornerel.music.R;
import com.nornerel.music.util.Logger;

/**
 * 进度 + 文字提示
 */
public class ProgressLoadingTextView extends TextView {
    private static final int MSG_UPDATE = 1;
    private static final int MSG_ERROR = 2;
    /**
     * Ring fill in 0..MAX_PROGRESS. The preparePage_progress attribute can preset it, and
     * setProgress and the error countdown change it.
     */
    private int progress;
    private final int MAX_PROGRESS = 100;
    /**
     * When set, onDraw skips both the background disc and the arc, leaving only the text.
     */
    private boolean isError;
    private Paint mPaint;
    private Paint mBgPaint;
    private float mWidth;
    private float mRadius;
    private int mBarColor;
    private RectF mBarRect;

    private boolean isLoading = false;
    private int dotCount = 1;
    /**
     * Each message type re-posts itself, so a loop runs until its messages are removed by
     * stopLoading or showError, or, for MSG_ERROR, until progress reaches 0.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case MSG_UPDATE:
                    // dotCount is checked before use and incremented after, so it cycles 1, 2, 3.
                    // After three dots are shown it becomes 4 and is reset to 1 on the next tick.
                    if(dotCount > 3){
                        dotCount = 1;
                    }
                    setLoadingText();
                    dotCount ++;
                    this.sendEmptyMessageDelayed(MSG_UPDATE, 300);
                    break;
                case MSG_ERROR:
                    setError();
                    // Lowers progress by 5 per tick, clamped at 0: 12 becomes 7, then 2, then 0,
                    // and at 0 the loop stops re-posting. While isError is set onDraw hides the
                    // ring, so the value changes but nothing is drawn.
                    if(progress > 0){
                        progress = Math.max(progress - 5, 0);
                        setProgress(progress);
                        this.sendEmptyMessageDelayed(MSG_ERROR, 200);
                    }
                    break;
            }
        }
    };

    public ProgressLoadingTextView(Context context) {
        this(context, null);
    }

    public ProgressLoadingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressLoadingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads the shared PreparePage attributes, which default to 0 except the bar colour, which
        // defaults to white. The array is recycled before init uses the fields.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PreparePage);
        mWidth = a.getDimension(R.styleable.PreparePage_preparePage_width, 0);
        mRadius = a.getDimension(R.styleable.PreparePage_preparePage_radius, 0);
        mBarColor = a.getColor(R.styleable.PreparePage_preparePage_barColor, Color.WHITE);
        progress = a.getInteger(R.styleable.PreparePage_preparePage_progress, 0);
        a.recycle();
        init();
    }

    private void init() {
        // Stroke paint for the arc; init must run after the attributes are read because the colour
        // and stroke width come from them.
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(mBarColor);
        mPaint.setStrokeWidth(mWidth);

        mBgPaint = new Paint();
        mBgPaint.setAntiAlias(true);
        mBgPaint.setStyle(Paint.Style.FILL);
        // Fill for the disc drawn under the arc.
        mBgPaint.setColor(Color.rgb(251,251,251));

        mBarRect = new RectF();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // onReload runs on every click, even when startLoading returns early because
                // loading is already running.
                startLoading();
                if(onLoadingErrorCallback != null){
                    onLoadingErrorCallback.onReload();
                }
            }
        });
        setGravity(Gravity.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The rectangle is filled in only while its centre is still 0, so later passes keep the
        // first value. It is inset by half the stroke so the stroke stays inside the view: with
        // mRadius 100, stroke 10 and no padding it spans 5..95.
        if (mBarRect.centerY() == 0 || mBarRect.centerX() == 0) {
            mBarRect.left = 0 + mWidth / 2.0f;
            mBarRect.top = 0 + mWidth / 2.0f;
            mBarRect.bottom = mRadius + getPaddingTop() + getPaddingBottom() - mWidth / 2.0f;
            mBarRect.right = mRadius + getPaddingLeft() + getPaddingRight() - mWidth / 2.0f;
        }
        // The measure specs are ignored, and each axis is sized as mRadius plus padding, so
        // mRadius acts as the full side length.
        this.setMeasuredDimension((int) mRadius + getPaddingLeft() + getPaddingRight(), (int) mRadius + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(!isError){
            // The disc radius is half the rectangle height minus half the stroke, so it ends at
            // the stroke's inner edge: a 90 px rectangle with a 10 px stroke gives 45 - 5 = 40.
            canvas.drawCircle(mBarRect.centerX(), mBarRect.centerY(), (mBarRect.height()/2) - mPaint.getStrokeWidth()/2, mBgPaint);
            // The arc starts at the top (-90 degrees) and sweeps clockwise. Integer maths
            // truncates, so progress 33 gives 11880 / 100 = 118 degrees. super.onDraw runs after
            // this, so the text is painted over the ring.
            canvas.drawArc(mBarRect, -90.0f, 360 * progress / MAX_PROGRESS, false, mPaint);
        }
        super.onDraw(canvas);
    }

    public void setProgress(int progress){
        this.progress = progress;
        invalidate();
    }

    private void setLoadingText(){
        // Two-line loading caption followed by dotCount dots.
        StringBuilder loadingMsg = new StringBuilder("资源\n加载中");
        for(int i = 0; i < dotCount; i ++ ){
            loadingMsg.append(".");
        }
        setText(loadingMsg.toString());
        Logger.d("设置加载文字:==>" + loadingMsg.toString());
        invalidate();
    }
    private void setError(){
        setText("点击重试");
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends the handler loops when the view leaves the window; stopLoading removes messages
        // only while isLoading is set.
        stopLoading();
        super.onDetachedFromWindow();
    }

    /**
     * The guard stops a second MSG_UPDATE loop from starting. Clearing isError lets the ring be
     * drawn again.
     */
    public void startLoading(){
        if(isLoading){
            return;
        }
        isLoading = true;
        isError = false;
        mHandler.sendEmptyMessage(MSG_UPDATE);
    }

    public void stopLoading(){
        if(!isLoading){
            return;
        }
        isLoading = false;
        // Removes every pending message, including a queued error-countdown step.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void showError(){
        // isLoading is cleared so a later startLoading is not blocked by its guard.
        isError = true;
        isLoading = false;
        // stop the loading text loop so it does not overwrite the error text
        mHandler.removeMessages(MSG_UPDATE);
        mHandler.sendEmptyMessage(MSG_ERROR);
    }

    private OnLoadingErrorCallback onLoadingErrorCallback;

    public interface OnLoadingErrorCallback{
        void onReload();
    }

    public void setOnLoadingErrorCallback(OnLoadingErrorCallback onLoadingErrorCallback) {
        this.onLoadingErrorCallback = onLoadingErrorCallback;
    }
}
