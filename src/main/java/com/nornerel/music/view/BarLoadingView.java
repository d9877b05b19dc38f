/*
 * Animates three loading bars and switches to a centred error message on failure. startLoading
 * begins a Handler message chain that advances progress every 150 ms and redraws; stopLoading,
 * showError and detaching from the window end it. onDraw either draws the message or lays out
 * three bottom-aligned bars whose heights rotate through two, three and four bar widths. Once a
 * reload callback is set, a click restarts the animation and calls it.
 */
package com.nornerel.music.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.nornerel.music.R;

public class BarLoadingView extends View {

    private static final int MSG_UPDATE = 1;

    private static final int FRAME_COUNT = 3;

    private int progress = 0;

    private float barSize;
    private float[] sizes;

    private Paint mPaint;
    private Paint mErrorPaint;
    private int barColor;

    private RectF centerRect;
    private boolean isError = false;
    private boolean isLoading = false;

    private OnLoadingErrorCallback loadingErrorCallback;
    private String errorMessage = "加载失败，请点击重试!";

    public BarLoadingView(Context context) {
        this(context, null);
    }

    public BarLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BarLoadingView);
        barSize = ta.getDimension(R.styleable.BarLoadingView_barLoadingView_barSize, 0);
        barColor = ta.getColor(R.styleable.BarLoadingView_barLoadingView_barColor, Color.GRAY);
        progress = ta.getInteger(R.styleable.BarLoadingView_barLoadingView_progress, 0);
        ta.recycle();

        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void init() {
        // Bar heights measured in bar widths; drawBar picks one for each bar by rotating through
        // this array.
        sizes = new float[]{barSize * 2, barSize * 3, barSize * 4};
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(barColor);
        centerRect = new RectF();

        // 重新加载操作
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a callback a click does nothing, so the error state stays until
                // startLoading is called from outside.
                if (loadingErrorCallback != null) {
                    startLoading();
                    loadingErrorCallback.onReload();
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isError) {
            drawError(canvas);
        } else {
            resetCenterRect();

            for (int i = 0; i < FRAME_COUNT; i++) {
                drawBar(canvas, i, progress);
            }
        }
    }

    private void drawError(Canvas canvas) {
        if (mErrorPaint == null) {
            mErrorPaint = new Paint();
            mErrorPaint.setAntiAlias(true);
            mErrorPaint.setColor(Color.parseColor("#999999"));
            mErrorPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getContext().getResources().getDisplayMetrics()));
        }

        float textWidth = mErrorPaint.measureText(errorMessage);

        // The text is centred horizontally, with its baseline 20px above the vertical middle.
        canvas.drawText(errorMessage, (getMeasuredWidth() - textWidth) / 2, getMeasuredHeight() / 2 - 20, mErrorPaint);
    }

    private void drawBar(Canvas canvas, int index, int progress) {
        // With progress 1 the bars take (1+0)%3, (1+1)%3 and (1+2)%3, giving heights of 3, 4 and 2
        // bar widths; each frame shifts the pattern by one bar.
        float barH = sizes[(progress + index) % FRAME_COUNT];
        RectF rectF = new RectF();
        rectF.bottom = centerRect.bottom;
        // Bars are one bar width wide with a gap of 0.8 bar widths, so bar 2 starts 3.6 bar widths
        // from the box's left edge.
        rectF.left = centerRect.left + index * (barSize + 0.8f * barSize);
        rectF.right = rectF.left + barSize;
        rectF.top = rectF.bottom - barH;

        canvas.drawRect(rectF, mPaint);
    }

    private void resetCenterRect() {
        // The box is 4 bar widths tall, the tallest bar, and 3 + 1.6 = 4.6 bar widths wide,
        // centred in the view; the bars share its bottom edge.
        centerRect.top = (getMeasuredHeight() - barSize * 4) / 2;
        centerRect.bottom = centerRect.top + barSize * 4;

        centerRect.left = (getMeasuredWidth() - barSize * 3 - barSize * 2 * 0.8f) / 2;
        centerRect.right = centerRect.left + barSize * 3 + barSize * 2 * 0.8f;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing pending messages on detach stops the chain from redrawing a detached view.
        stopLoading();
        super.onDetachedFromWindow();
    }

    public void startLoading() {
        // The guard keeps a single message chain; a second chain would double the frame rate.
        if (!isLoading) {
            isLoading = true;
            isError = false;
            mHandler.sendEmptyMessage(MSG_UPDATE);
        }
    }

    public void stopLoading() {
        isLoading = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    public void showError() {
        isError = true;
        // Clearing isLoading and dropping queued frame messages ends the current message chain.
        isLoading = false;
        mHandler.removeMessages(MSG_UPDATE);
        invalidate();
    }

    public void showError(String errorMessage) {
        this.errorMessage = errorMessage;
        showError();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message that arrives after loading stopped ends the chain by not rescheduling.
            if (!isLoading) {
                return;
            }

            // progress wraps before the increment and the redraw happens after it, so the drawn
            // values run 1, 2, 3, 1; a value of 3 draws the same pattern as 0 through the modulo
            // in drawBar.
            if (progress >= FRAME_COUNT) {
                progress = 0;
            }
            invalidate();
            progress++;
            sendEmptyMessageDelayed(MSG_UPDATE, 150);
        }
    };

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoadingErrorCallback(OnLoadingErrorCallback loadingErrorCallback) {
        this.loadingErrorCallback = loadingErrorCallback;
    }

    public interface OnLoadingErrorCallback {
        void onReload();
    }
}
