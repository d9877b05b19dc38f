/*
 * Draws a seek bar by hand: a rounded track, the filled part up to the current progress, and a
 * round indicator with a translucent halo. Its size comes only from XML dimensions, not from the
 * parent's constraints. Touches that go down on the bar move the progress, calling
 * onProgressChanging on each change while dragging and onProgressChanged once when the gesture
 * ends or leaves the bar. Progress runs from 0 to maxProgress, and onDraw maps it to x over the
 * track width minus the stroke or indicator size, so both ends stay inside the bar.
 */
package com.nornerel.music.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.nornerel.music.R;
import com.nornerel.music.util.ColorUtils;

public class AudioProgressBar extends View {

    private Paint mPaint;

    private long maxProgress = 100;
    private long progress = 0;
    private int preProgress = 0;

    private int defaultColor = Color.GRAY;
    private int progressColor;
    private int indicatorColor;

    private float progressWidth;
    private float progressHeight;
    private float indicatorSize;
    private float indicatorShader;

    private RectF indicatorRect;
    private OnProgressListener onProgressListener;
    /**
     * NaN means no gesture went down on the bar; every comparison with NaN is false, so the hit
     * tests in ACTION_UP and ACTION_MOVE fail for such gestures.
     */
    private float mTouchDownX = Float.NaN;
    private float mTouchDownY = Float.NaN;

    private boolean mIsSeekable = true;
    private boolean mIsDragging = false;

    public AudioProgressBar(Context context) {
        this(context, null);
    }

    public AudioProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AudioProgressBar);
        progressWidth = ta.getDimension(R.styleable.AudioProgressBar_audioProgressBar_progressWidth, 0);
        progressHeight = ta.getDimension(R.styleable.AudioProgressBar_audioProgressBar_progressHeight, 0);
        // progressColor is read before defaultColor is overwritten, so its fallback is always
        // grey, not the defaultColor attribute.
        progressColor = ta.getColor(R.styleable.AudioProgressBar_audioProgressBar_progressColor, defaultColor);
        defaultColor = ta.getColor(R.styleable.AudioProgressBar_audioProgressBar_defaultColor, defaultColor);
        // Without attributes, the indicator is three times the track height and its halo an eighth
        // of that: a height of 4 gives size 12 and halo 1.5.
        indicatorSize = ta.getDimension(R.styleable.AudioProgressBar_audioProgressBar_indicatorSize, progressHeight * 3);
        indicatorShader = ta.getDimension(R.styleable.AudioProgressBar_audioProgressBar_indicatorShader, indicatorSize / 8);
        indicatorColor = ta.getColor(R.styleable.AudioProgressBar_audioProgressBar_indicatorColor, Color.WHITE);
        progress = ta.getInt(R.styleable.AudioProgressBar_audioProgressBar_progress, 0);
        mIsSeekable = ta.getBoolean(R.styleable.AudioProgressBar_audioProgressBar_isSeekable, true);
        ta.recycle();

        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        indicatorRect = new RectF();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored: track width 200, horizontal padding of 10 on each side
        // and halo 1.5 give a width of 221, truncated from 221.5.
        int width = (int) (progressWidth + getPaddingLeft() + getPaddingRight() + indicatorShader);
        int height = (int) (indicatorSize + getPaddingTop() + getPaddingBottom() + indicatorShader);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // End of the filled track. With left padding 0, height 4, width 204 and progress 50 of
        // 100, it is 2 + 50 × 200 / 100 = 102; insetting by half the stroke keeps the round caps
        // inside the bar.
        float indicatorX0 = getPaddingLeft() + progressHeight / 2 + ((float) progress * (progressWidth - progressHeight) / (float) maxProgress);
        float y = getHeight() / 2;
        mPaint.setStrokeWidth(progressHeight);
        mPaint.setColor(defaultColor);
        // The unfilled track runs from the fill end to the right end, so the two segments meet at
        // indicatorX0 instead of overlapping.
        canvas.drawLine(indicatorX0, y, getPaddingLeft() + progressWidth - progressHeight / 2, y, mPaint);

        if (preProgress > 0) {
            mPaint.setColor(ColorUtils.colorToLA(defaultColor, progressColor, 0.3f, 255));
            canvas.drawLine(getPaddingLeft() + progressHeight / 2, y, getPaddingLeft() + preProgress * progressWidth / 100 - progressHeight / 2, y, mPaint);
        }

        if (progress > 0) {
            mPaint.setColor(progressColor);
            canvas.drawLine(getPaddingLeft() + progressHeight / 2, y, indicatorX0, y, mPaint);
        }

        // The indicator centre is inset by half the indicator size, so at 0 and at max the circle
        // touches the track ends; with size 12 and width 204, progress 50 lands at 6 + 50 × 192 /
        // 100 = 102, matching the fill end.
        float indicatorX = getPaddingLeft() + indicatorSize / 2 + ((float) progress * (progressWidth - indicatorSize) / (float) maxProgress);
        System.out.println(String.format("progress:%d, max:%d, currentX:%f, indicatorX:%f", progress, maxProgress, indicatorX0, indicatorX));
        mPaint.setColor(Color.argb(0x58, 0xea, 0xea, 0xea));
        canvas.drawCircle(indicatorX, y, indicatorSize / 2 + indicatorShader, mPaint);
        mPaint.setColor(indicatorColor);
        canvas.drawCircle(indicatorX, y, indicatorSize / 2, mPaint);

        super.onDraw(canvas);

        float halfSize = indicatorSize / 2;
        // The indicator's square bounds are stored after each draw, and touch handling tests
        // against this last drawn position.
        indicatorRect.set((int) (indicatorX - halfSize), (int) (y - halfSize), (int) (indicatorX + halfSize), (int) (y + halfSize));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mIsSeekable || !isEnabled()) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isTouchable(event.getX(), event.getY()) || isTouchInRect(event.getX(), event.getY())) {
                    mTouchDownX = event.getX();
                    mTouchDownY = event.getY();
                    mIsDragging = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The down position, not the up position, decides whether the gesture counts; the
                // final progress is then taken from the x of this event.
                if (isTouchable(mTouchDownX, mTouchDownY) || isTouchInRect(mTouchDownX, mTouchDownY)) {
                    progress = touchChangeProgress(event.getX());
                    onProgressChanged();
                    invalidate();
                }
                mTouchDownX = Float.NaN;
                mTouchDownY = Float.NaN;
                mIsDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                boolean wasDragging = mIsDragging;
                // Only a gesture that went down on the track drags, and only until it leaves it.
                mIsDragging = !Float.isNaN(mTouchDownX) && (isTouchInRect(event.getX(), event.getY()) || isTouchable(event.getX(), event.getY()));
                if (mIsDragging) {
                    long currentProgress = touchChangeProgress(event.getX());
                    if (currentProgress != progress) {
                        progress = currentProgress;
                        onProgressChanging();
                        invalidate();
                    }
                } else if (wasDragging) {
                    // Leaving the bar turns this move into a cancel and feeds it back through
                    // dispatchTouchEvent. The cancel branch then commits the clamped progress at
                    // this x, fires onProgressChanged and clears the gesture.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    dispatchTouchEvent(event);
                }
                break;
            default:
                return true;
        }
        return true;
    }

    /**
     * Returns 0 left of the track and maxProgress right of it, and otherwise scales linearly and
     * truncates. With padding 10, width 200, max 100 and x 110: (100 × 100) / 200 = 50.
     */
    private long touchChangeProgress(float progressX) {
        if (progressX <= getPaddingLeft()) {
            return 0L;
        } else if (progressX >= getPaddingLeft() + progressWidth) {
            return maxProgress;
        } else {
            return (int) (((progressX - getPaddingLeft()) * maxProgress) / progressWidth);
        }
    }

    /**
     * Only the horizontal position is tested; touchY is unused, so any height inside the view
     * counts.
     */
    private boolean isTouchable(float touchX, float touchY) {
        return touchX >= getPaddingLeft() && touchX <= getWidth() - getPaddingRight();
    }

    private boolean isTouchInRect(float touchX, float touchY) {
        return indicatorRect.contains(touchX, touchY);
    }

    private void onProgressChanging() {
        if (onProgressListener != null) {
            onProgressListener.onProgressChanging(progress);
        }
    }

    private void onProgressChanged() {
        System.out.println(String.format("progress changed:%d", progress));
        if (onProgressListener != null) {
            onProgressListener.onProgressChanged(progress);
        }
    }

    public long getMaxProgress() {
        return maxProgress;
    }

    /**
     * Values of zero or less are ignored, which keeps the divisions by maxProgress in onDraw
     * valid; the current progress is not re-clamped.
     */
    public void setMaxProgress(long maxProgress) {
        if (maxProgress > 0) {
            this.maxProgress = maxProgress;
            invalidate();
        }
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        // Only the upper bound is clamped; a negative value is stored as given.
        this.progress = Math.min(progress, maxProgress);
        invalidate();
    }

    public boolean isSeekable() {
        return mIsSeekable;
    }

    public void setSeekable(boolean seekable) {
        mIsSeekable = seekable;
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    public void setProgressWidth(float progressWidth) {
        this.progressWidth = progressWidth;
        invalidate();
    }

    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
        invalidate();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }

    public void setPreProgress(int preProgress) {
    }

    public interface OnProgressListener {
        void onProgressChanged(long progress);

        void onProgressChanging(long progress);
    }
}
