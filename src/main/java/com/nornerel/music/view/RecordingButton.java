/*
 * Draws a round record button that shows its src image when idle and, while recording, an elapsed
 * mm:ss timer flanked by up to three arc rings that grow in step. A Handler ticks every DRAW_RATE
 * ms on the uptime clock while the view is attached. Each tick updates the shared mRecordingTime
 * and progress counters according to the state carried in the message, then invalidates so onDraw
 * paints the new values. start() and stop() switch the state and replace any pending tick with an
 * immediate one, so the display reacts at once.
 */
package com.nornerel.music.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nornerel.music.R;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class RecordingButton extends ImageView {
    //渲染率 300ms
    public static final int DRAW_RATE = 300;
    /**
     * Inset in px on every side of each ring rect, so the outermost ring at radius / 2 sits 8 px
     * inside the disc edge and its 10 px stroke stays within the disc.
     */
    private static final int RING_WIDTH = 8;
    private static final int[] ATTRS = new int[]{
            android.R.attr.src
    };
    /**
     * Used as the disc's diameter in px: measuring adds it whole to the padding, and drawing uses
     * radius / 2 as the real radius.
     */
    private float radius;
    private Paint mPaint;
    private Drawable mDefaultDrawable;
    private String mText;
    private float mTextSize;
    private int mTextColor;
    /**
     * Disc fill while the view is pressed; otherwise the disc is white.
     */
    private int pressColor = Color.parseColor("#F8F9F9");
    /**
     * Square of side radius placed at the top-left padding; its center is the shared center of
     * every ring.
     */
    private Rect drawRect;
    /**
     * Formats a millisecond count as minutes and seconds; init sets it to UTC so an elapsed
     * duration is not shifted by the device time zone.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
    /**
     * Ring phase: each recording tick adds 30, and any value above 100 resets it to 0, so it
     * cycles 30, 60, 90, 0.
     */
    private int progress;

    /**
     * Count of ticks since recording began, not milliseconds; stop() and every normal or unknown
     * tick reset it to zero.
     */
    private long mRecordingTime = 0;

    /**
     * Current mode; its value also travels as the what field of every tick message.
     */
    private RecordingState state = RecordingState.STATE_NORMAL;

    public RecordingButton(Context context) {
        this(context, null);
    }

    public RecordingButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //获取系统src属性的值
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ATTRS);
        mDefaultDrawable = typedArray.getDrawable(0);
        typedArray.recycle();
        //获取自定义属性
        typedArray = context.obtainStyledAttributes(attrs, R.styleable.RecordingButton);
        radius = typedArray.getDimension(R.styleable.RecordingButton_recordingButton_radius, 0);
        mText = typedArray.getString(R.styleable.RecordingButton_recordingButton_text);
        mTextSize = typedArray.getDimension(R.styleable.RecordingButton_recordingButton_textSize, 14);
        mTextColor = typedArray.getColor(R.styleable.RecordingButton_recordingButton_textColor, Color.BLACK);
        // Integers other than 0 and 1 become STATE_UNKNOWN, which onDraw paints as a bare disc.
        state = RecordingState.stateValueOf(typedArray.getInt(R.styleable.RecordingButton_recordingButton_state, 0));

        typedArray.recycle();

        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        drawRect = new Rect();
        // Built from the padding at construction; this code never rebuilds it when padding changes
        // later.
        drawRect.set(getPaddingLeft(), getPaddingTop(),
                getPaddingLeft() + (int) radius, getPaddingTop() + (int) radius);

        // Queues an immediate tick for the initial state; if it is still pending,
        // onAttachedToWindow drops it when it starts the aligned schedule.
        setState(state);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Ignores the parent's measure specs: radius 200 with 10 px padding on each side always
        // measures 220 x 220.
        int mWidth = (int) radius + getPaddingLeft() + getPaddingRight();
        int mHeight = (int) radius + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(mWidth, mHeight);
    }

    public RecordingState getState() {
        return state;
    }

    private void setState(RecordingState state) {
        this.state = state;
        changeStateImmidiately();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isPressed()) {
            mPaint.setColor(pressColor);
        } else {
            mPaint.setColor(Color.WHITE);
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setShader(null);
        // Background disc centered in the padded square, painted before either state's content.
        canvas.drawCircle(getPaddingLeft() + radius / 2, getPaddingTop() + radius / 2, radius / 2, mPaint);
        switch (state) {
            case STATE_NORMAL:
                // The idle state lets ImageView draw its image over the disc.
                super.onDraw(canvas);
                break;
            case STATE_RECORDING:
                drawStateRecording(canvas);
                break;
        }


    }

    private void drawStateRecording(Canvas canvas) {
        mPaint.setColor(Color.BLACK);
        mPaint.setTextSize(mTextSize);
        mPaint.setShader(null);
        // Ticks times 300 gives elapsed ms, so the 300 must match DRAW_RATE: 7 ticks give 2100 ms,
        // shown as 00:02.
        String recordingTime = formatter.format(300 * mRecordingTime);

        float textW = mPaint.measureText(recordingTime);
        // Centers the text horizontally and puts the baseline half a text size below the disc
        // center, which roughly centers it vertically.
        canvas.drawText(recordingTime, getPaddingLeft() + radius / 2 - textW / 2
                , getPaddingTop() + radius / 2 + mTextSize / 2, mPaint);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(10);
        // Splits the gap between the text edge and the disc edge into thirds: radius 200 and text
        // width 80 give d3 = (100 - 40) / 3 = 20, so the rings have half-sizes 60, 80 and 100
        // before the inset.
        float d3 = (radius / 2 - textW / 2) / 3;

        // The inner ring always shows; at progress 0 and 30 it is alone, at 60 the second joins,
        // and at 90 all three show.
        RectF rectCircle1 = getCircleRect(textW / 2 + d3);
        drawCircle(canvas, rectCircle1, mPaint);
        if (progress > 30) {
            RectF rectCircle2 = getCircleRect(textW / 2 + d3 * 2);
            drawCircle(canvas, rectCircle2, mPaint);
        }
        if (progress > 60) {
            RectF rectCircle3 = getCircleRect(radius / 2);
            drawCircle(canvas, rectCircle3, mPaint);
        }
    }

    private void drawCircle(Canvas canvas, RectF rectCircle1, Paint mPaint) {
        // Every ring uses the same blue-to-pale-blue pair.
        drawCircle(canvas, rectCircle1, mPaint, Color.rgb(69, 152, 255), Color.argb(245, 186, 220, 255));
    }

    private void drawCircle(Canvas canvas, RectF rectF, Paint paint, int color1, int color2) {
        // A new gradient per ring, because each ring has its own bounds and the gradient spans
        // that ring's rect.
        paint.setShader(getShader(rectF, color1, color2));
        // Two 90-degree arcs centered on the right side (-45 to 45) and the left side (135 to
        // 225), leaving the top and bottom open.
        canvas.drawArc(rectF, -45, 90, false, paint);
        canvas.drawArc(rectF, 135, 90, false, paint);
    }


    /**
     * 获取圆
     */
    private RectF getCircleRect(float d) {
        RectF rectF = new RectF();
        // Square of half-size d around the drawRect center, shrunk by RING_WIDTH on every side; a
        // d at or below RING_WIDTH gives an empty or inverted rect.
        rectF.left = drawRect.exactCenterX() - d + RING_WIDTH;
        rectF.top = drawRect.exactCenterY() - d + RING_WIDTH;
        rectF.bottom = drawRect.exactCenterY() + d - RING_WIDTH;
        rectF.right = drawRect.exactCenterX() + d - RING_WIDTH;

        return rectF;
    }

    private LinearGradient getShader(RectF rectF, int color1, int color2) {
        // The x coordinate stays fixed, so color1 sits at the top edge, color2 at the bottom, and
        // both are clamped beyond the rect.
        return new LinearGradient(rectF.left, rectF.top, rectF.left, rectF.bottom,
                color1, color2, Shader.TileMode.CLAMP);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Drops ticks queued before attaching, then schedules the first tick at the next multiple
        // of DRAW_RATE: at uptime 1000 ms, 1000 % 300 = 100, so it fires at 1200.
        mTickHandler.removeCallbacksAndMessages(null);
        mTickHandler.sendEmptyMessageAtTime(state.value,
                SystemClock.uptimeMillis() + (DRAW_RATE - SystemClock.uptimeMillis() % DRAW_RATE));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing every message ends the self-rescheduling tick loop while the view is detached.
        mTickHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    /**
     * Built with the no-argument Handler constructor, so ticks and the field updates they make run
     * on the looper of the thread that creates the view.
     */
    Handler mTickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            // Acts on the state captured when the message was sent; normal and unknown both reset
            // the counters.
            switch (RecordingState.stateValueOf(msg.what)) {
                case STATE_NORMAL:
                case STATE_UNKNOWN:
                    mRecordingTime = 0;
                    progress = 0;
                    break;
                case STATE_RECORDING:
                    mRecordingTime++;
                    progress += 30;
                    // Wraps the ring phase: 90 + 30 = 120 goes back to 0.
                    if(progress > 100){
                        progress = 0;
                    }
                    break;
                default:
                    break;
            }
            // Redraws on every tick, in any state.
            invalidate();
            if (mTickHandler != null) {
                // The next tick carries the current state and lands on the next DRAW_RATE
                // boundary, so the loop runs for as long as the view stays attached.
                mTickHandler.sendEmptyMessageAtTime(state.value,
                        SystemClock.uptimeMillis() + (DRAW_RATE - SystemClock.uptimeMillis() % DRAW_RATE));
            }
        }
    };

    public void start() {
        // Ignoring a repeat call keeps it from forcing an extra immediate tick into the count.
        if(state == RecordingState.STATE_RECORDING){
            return;
        }
        state = RecordingState.STATE_RECORDING;
        changeStateImmidiately();
    }

    public void stop() {
        // Cleared before the state check, so the timer resets even when the button is already
        // idle.
        mRecordingTime = 0;
        if(state == RecordingState.STATE_NORMAL){
            return;
        }
        state = RecordingState.STATE_NORMAL;
        changeStateImmidiately();
    }

    /**
     * Replaces any pending tick with one handled right away; switching to recording therefore
     * counts its first tick at once, and later ticks realign to the DRAW_RATE grid.
     */
    private void changeStateImmidiately() {
        if (mTickHandler != null) {
            mTickHandler.removeCallbacksAndMessages(null);
            mTickHandler.sendEmptyMessage(state.value);
        }
    }

    /**
     * Button modes; value is both the XML attribute integer and the what field of tick messages.
     */
    public enum RecordingState {
        STATE_NORMAL(0),
        STATE_RECORDING(1),
        STATE_UNKNOWN(-1);

        private int value;

        private RecordingState(int value) {
            this.value = value;
        }

        /**
         * Inverse of value: 0 and 1 map to their states, and any other integer, including -1, maps
         * to STATE_UNKNOWN.
         */
        public static RecordingState stateValueOf(int value) {
            switch (value) {
                case 0: {
                    return STATE_NORMAL;
                }
                case 1: {
                    return STATE_RECORDING;
                }
                default: {
                    return STATE_UNKNOWN;
                }
            }

        }
    }
}
