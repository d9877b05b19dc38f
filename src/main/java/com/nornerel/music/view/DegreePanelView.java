/*
 * A View that draws a gauge ring with a 90° gap at the bottom and shows a value on it in one of
 * three styles. Style 0 draws an outer arc, ticks colored up to the value, a pentagon cursor and
 * optional upright text; style 1 draws a background ring with a white sweep; -1 draws only the
 * ring. The constructor reads attributes and builds the cursor outline, onLayout sizes the circles
 * around getCenterY, and onDraw scales the value to tick units. setDegree animates the value
 * upward through a self-reposting Handler.
 */
package com.nornerel.music.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.nornerel.music.R;
import com.nornerel.music.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class DegreePanelView extends View {

    /**
     * 角度刻度间隙开口大小， 单位:度（角度）
     */
    private int spaceAngle = 90;
    /**
     * Number of value units on the ring; together with degreePrecise it sets the tick count to
     * maxDegree / degreePrecise + 1, so 24 / 1 gives 25 ticks spaced 11.25° apart.
     */
    private int maxDegree = 24;
    private float degreePrecise = 1; // 刻度精度，影响总刻度数
    private int progressColor = Color.WHITE;
    private int degreeColor = Color.LTGRAY;
    private int degreeRingColor = Color.WHITE;
    private float degreeWidth = 2f;
    private float degreeHeight = 10f;
    private float progressWidth = 3f;
    private float degreeRingRadius = 120;
    private float outCircleRadius = 140;
    private int outCircleColor = Color.argb(0x21, 0xff, 0xff, 0xff);
    private float outCircleLineWidth = 2f;

    private int cursorColor = Color.WHITE;
    /**
     * Current value in totalDegree units; onDraw rescales it to maxDegree units before drawing.
     */
    private int degree = 15;

    private float cursorSize = 10f;
    private float cursorWidth = 6f;
    /**
     * Derived in the constructor as cursorSize minus half of cursorWidth; it is the length of the
     * cursor's rectangular part below its pointed tip.
     */
    private float cursorHeight;

    private boolean withCursorText = true;
    private int progressStyle = 0; // 0样式1，1样式2
    /**
     * Scale of the value held in degree, and the number shown after the slash; it starts equal to
     * maxDegree.
     */
    private int totalDegree = maxDegree;

    /**
     * Five cursor vertices, tip first, placed around the tick axis of the rotated canvas;
     * drawCursor adds outCircleRadius to each y.
     */
    private List<PointF> pointList;

    private Paint paint;
    private Path cursorPath;
    /**
     * Bounds of the outer circle, of the tick ring, and of the tick ring widened by half a tick
     * width; all three are rebuilt in onLayout.
     */
    private RectF outRect, oval, oval2;

    private static final int MSG_UPDATE = 1;
    /**
     * Base animation time in ms for a run across maxDegree; setDegree scales it by the target.
     */
    private static final int UPDATE_TIME = 800;


    public DegreePanelView(Context context) {
        this(context, null);
    }

    public DegreePanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DegreePanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DegreePanelView);

        // Both fields take the same attribute, so by default the value scale and the tick scale
        // match.
        totalDegree = maxDegree = typedArray.getInt(R.styleable.DegreePanelView_degreePanelView_totalDegree, maxDegree);
        degreePrecise = typedArray.getInt(R.styleable.DegreePanelView_degreePanelView_degreePrecise, (int) degreePrecise);
        // The degree attribute defaults to 12 here, replacing the field's initial 15.
        degree = typedArray.getInt(R.styleable.DegreePanelView_degreePanelView_degree, 12);
        degreeColor = typedArray.getColor(R.styleable.DegreePanelView_degreePanelView_degreeColor, Color.WHITE);
        progressColor = typedArray.getColor(R.styleable.DegreePanelView_degreePanelView_progressColor, progressColor);
        degreeRingColor = typedArray.getColor(R.styleable.DegreePanelView_degreePanelView_degreeRingColor, Color.argb(0x33, 0x00, 0x00, 0x00));
        degreeHeight = typedArray.getDimension(R.styleable.DegreePanelView_degreePanelView_degreeHeight, degreeHeight);
        degreeWidth = typedArray.getDimension(R.styleable.DegreePanelView_degreePanelView_degreeWidth, degreeWidth);
        degreeRingRadius = typedArray.getDimension(R.styleable.DegreePanelView_degreePanelView_degreeRingRadius, degreeRingRadius);
        progressWidth = typedArray.getDimension(R.styleable.DegreePanelView_degreePanelView_progressWidth, progressWidth);

        outCircleRadius = typedArray.getDimension(R.styleable.DegreePanelView_degreePanelView_outCircleRadius, outCircleRadius);
        outCircleColor = typedArray.getColor(R.styleable.DegreePanelView_degreePanelView_outCircleColor, Color.argb(0x21, 0xff, 0xff, 0xff));
        cursorColor = typedArray.getColor(R.styleable.DegreePanelView_degreePanelView_cursorColor, Color.argb(0xff, 0xff, 0xff, 0xff));
        outCircleLineWidth = typedArray.getDimension(R.styleable.DegreePanelView_degreePanelView_outCircleLineWidth, outCircleLineWidth);
        cursorSize = typedArray.getDimension(R.styleable.DegreePanelView_degreePanelView_cursorSize, cursorSize);
        cursorWidth = typedArray.getDimension(R.styleable.DegreePanelView_degreePanelView_cursorWidth, cursorWidth);


        // cos(60°) is 0.5, so the default size 10 and width 6 give 10 - 3 = 7.
        cursorHeight = cursorSize - (float) (cursorWidth * Math.cos(Math.PI / 3));

        withCursorText = typedArray.getBoolean(R.styleable.DegreePanelView_degreePanelView_withCursorText, withCursorText);
        progressStyle = typedArray.getInt(R.styleable.DegreePanelView_degreePanelView_progressStyle, progressStyle);

        typedArray.recycle();

        // Must run after the attributes are read, because the paint and the cursor points are
        // built from them.
        initView();
    }


    /**
     * Recreates the shared paint, which onDraw reconfigures for each element it draws, and
     * rebuilds the cursor outline from the current fields.
     */
    public void initView() {
        paint = new Paint();
        paint.setColor(degreeRingColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(degreeWidth);
        paint.setAntiAlias(true);

        cursorPath = new Path();

        initPoints();

    }

    private void initPoints() {
        pointList = new ArrayList<>();
        // A pentagon pointing toward negative y: the tip at half width, the shoulders cursorSize -
        // cursorHeight below it, then the two base corners.
        pointList.add(new PointF(cursorWidth / 2, 0));
        pointList.add(new PointF(cursorWidth, cursorSize - cursorHeight));
        pointList.add(new PointF(cursorWidth, cursorSize));
        pointList.add(new PointF(0, cursorSize));
        pointList.add(new PointF(0, cursorSize - cursorHeight));

        // Shifts the outline onto the tick axis; with the defaults the points become (0,-5),
        // (3,-2), (3,5), (-3,5) and (-3,-2), which puts the tip at x = 0.
        for (PointF point : pointList) {
            point.x -= cursorSize * 0.3f;
            point.y -= cursorSize / 2;
        }
    }

    /**
     * Places the center low enough to fit the outer circle, the cursor, a 20 px margin and, when
     * text is shown, 22 px more; the defaults give 140 + 7 + 20 + 22 = 189.
     */
    private int getCenterY() {
        if (withCursorText) {
            return (int) (outCircleRadius + (cursorHeight + 20f + 22f));
        } else {
            return (int) (outCircleRadius + cursorHeight + 20f);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // All three rectangles are centered horizontally at getCenterY; onDraw uses them, so it
        // relies on a layout pass having run first.
        outRect = new RectF(getWidth() / 2 - outCircleRadius, getCenterY() - outCircleRadius, getWidth() / 2 + outCircleRadius, getCenterY() + outCircleRadius);
        oval = new RectF(getWidth() / 2 - degreeRingRadius, getCenterY() - degreeRingRadius, getWidth() / 2 + degreeRingRadius, getCenterY() + degreeRingRadius);
        oval2 = new RectF(getWidth() / 2 - degreeRingRadius - degreeWidth / 2, getCenterY() - degreeRingRadius - degreeWidth / 2, getWidth() / 2 + degreeRingRadius + degreeWidth / 2, getCenterY() + degreeRingRadius + degreeWidth / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Rescales the stored value into tick units: maxDegree 24 with totalDegree 48 turns 12
        // into 6. This local hides the field for the rest of the method.
        float degree = this.maxDegree * 1.0f * this.degree / totalDegree;
        if (progressStyle == 0) { // 样式1
            // draw big outRect
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(outCircleLineWidth);
            paint.setColor(outCircleColor);
            // Canvas angles run clockwise from 3 o'clock, so starting at 90 + 45 = 135 and
            // sweeping 270 leaves the 90° gap centered at the bottom.
            canvas.drawArc(outRect, 90 + spaceAngle / 2, 360 - spaceAngle, false, paint);

        }

        if (progressStyle == -1 || progressStyle == 1) { // -1 或 样式2
            // 画灰色背景圆弧， 圈内
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(degreeHeight);
            paint.setColor(degreeRingColor);
            canvas.drawArc(oval, 90 + spaceAngle / 2, 360 - spaceAngle, false, paint);
        }

        if (progressStyle == 1) { // 样式2
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(degreeHeight * 2f);
            paint.setColor(Color.WHITE);
            // Example: with 24 units and degree 12, each unit spans 270 / 24 = 11.25°, which gives
            // a 135° sweep.
            float sweep = (360 - spaceAngle) / (maxDegree / degreePrecise) * degree;
            canvas.drawArc(oval2, 90 + spaceAngle / 2, sweep, false, paint);
        }


        if (progressStyle == 0) { // 样式1

            canvas.save();
            // Moves the origin to the ring center and turns the canvas 45° clockwise, so a line
            // drawn along +y starts at the gap's left edge, matching the arcs' start angle.
            canvas.translate(getWidth() / 2, getCenterY());
            canvas.rotate(spaceAngle / 2);

            // draw degree and progress
            paint.setStrokeWidth(degreeWidth);
            paint.setColor(degreeColor);

            // Angle between ticks; this local hides the field, which the loop reads as
            // this.spaceAngle.
            float spaceAngle = (360f - this.spaceAngle) / (maxDegree / degreePrecise);

            // The bound is inclusive, so both ends of the ring get a tick. Each pass draws along
            // +y and then rotates one step, which walks the ticks clockwise.
            for (int i = 0; i <= maxDegree / degreePrecise; i++) {
                // Ticks up to the scaled value use the progress color and width; a stored value of
                // 0 leaves every tick plain.
                if ((i <= degree) && this.degree > 0) {
                    paint.setColor(progressColor);
                    paint.setStrokeWidth(progressWidth);
                } else {
                    paint.setColor(degreeColor);
                    paint.setStrokeWidth(degreeWidth);
                }
                canvas.drawLine(0, degreeRingRadius, 0, degreeRingRadius + degreeHeight, paint);


                Logger.d(String.format("degree:%.6f, this.degree:%d, step:%d, %.6f", degree, this.degree, i, maxDegree / degreePrecise));
                if ((i <= degree) && this.degree > 0) {
                    // 游标所在的刻度
                    if (i + 1 - degree > 0) {
                        drawCursor(canvas);

                        if (withCursorText) {
                            paint.setStrokeWidth(1f);

                            float x2 = 0f;
                            float y2 = 0f;
                            float maxX = 0f;
                            // Angle of the cursor tick measured clockwise from the bottom of the
                            // ring, e.g. 12 * 11.25 + 45 = 180 at the top.
                            float rotateAngle = degree * spaceAngle + this.spaceAngle / 2;
                            String levelText = this.degree + "";
                            String maxText = String.format("/%d", totalDegree);

                            paint.setTextSize(26f);
                            float levelWidth = paint.measureText(levelText);
                            paint.setTextSize(18f);
                            float maxWidth = paint.measureText(maxText);
                            float textStrickWidth = maxWidth + levelWidth;


                            // angle1 is the angle within the current quarter turn. The branches
                            // below choose the text anchor x2, y2 in the tick frame, 20 px outside
                            // the cursor's base, and together they cover every angle.
                            float angle1 = rotateAngle % 90;

                            if (rotateAngle > 270) {
                                x2 = pointList.get(0).x;
                                y2 = pointList.get(3).y + outCircleRadius + 20f;

                                maxX = x2 + levelWidth;
                            } else if ((rotateAngle >= 90) && (rotateAngle < 180)) {
                                float outRight = pointList.get(0).x;

                                x2 = (float) Math.sin(angle1 * Math.PI / 180) * textStrickWidth + outRight;
                                y2 = (float) Math.cos(angle1 * Math.PI / 180) * textStrickWidth + pointList.get(3).y + outCircleRadius + 20f;

                                maxX = x2 + levelWidth;

                            } else if (rotateAngle == 180) {
                                x2 = pointList.get(0).x - textStrickWidth / 2;
                                y2 = pointList.get(3).y + outCircleRadius + 20f;

                                x2 += textStrickWidth;

                                maxX = x2 + levelWidth;
                            } else if (rotateAngle < 90) {
                                float outLeft = pointList.get(0).x;

                                x2 = -(float) Math.cos(angle1 * Math.PI / 180) * textStrickWidth + outLeft;
                                y2 = (float) Math.sin(angle1 * Math.PI / 180) * textStrickWidth + pointList.get(3).y + outCircleRadius + 20f;

                                maxX = x2 + levelWidth;

                            } else if (rotateAngle > 180 && rotateAngle <= 270) {
                                x2 = pointList.get(0).x;
                                y2 = pointList.get(3).y + outCircleRadius + 20f;

                                maxX = x2 + levelWidth;
                            }

                            // draw level and max text

                            paint.setColor(Color.WHITE);
                            // Rotating by -rotateAngle around the anchor cancels the rotation the
                            // loop has built up (equal to rotateAngle when the value is a whole
                            // tick), so the text reads upright; the rotate after drawing restores
                            // the tick frame.
                            float pivotY = y2 - paint.getFontMetrics().descent;
                            canvas.rotate(-rotateAngle, x2, pivotY);
                            paint.setTextSize(24f);
                            // Subtracting the descent makes the text's lowest part rest on y2;
                            // maxX puts the /total text right after the level number.
                            canvas.drawText(levelText, x2, y2 - paint.getFontMetrics().descent, paint);

                            paint.setTextSize(20f);
                            canvas.drawText(maxText, maxX, y2 - paint.getFontMetrics().descent, paint);
                            canvas.rotate(rotateAngle, x2, pivotY);

                        }
                    }
                }

                // Advances to the next tick; canvas.restore below undoes all these rotations and
                // the translate.
                canvas.rotate(spaceAngle);
            }
            canvas.restore();

        }
    }

    /**
     * Switches the shared paint to FILL with the cursor color; the loop resets color and width for
     * the next tick, and drawLine ignores the fill style.
     */
    private void drawCursor(Canvas canvas) {
        // draw cursor
        paint.setColor(cursorColor);
        paint.setStyle(Paint.Style.FILL);

        cursorPath.reset();
        // Each vertex gets outCircleRadius added to y, which places the cursor at the outer circle
        // with its tip pointing toward the center.
        cursorPath.moveTo(pointList.get(0).x, pointList.get(0).y + outCircleRadius);
        cursorPath.lineTo(pointList.get(1).x, pointList.get(1).y + outCircleRadius);
        cursorPath.lineTo(pointList.get(2).x, pointList.get(2).y + outCircleRadius);
        cursorPath.lineTo(pointList.get(3).x, pointList.get(3).y + outCircleRadius);
        cursorPath.lineTo(pointList.get(4).x, pointList.get(4).y + outCircleRadius);
        cursorPath.close();
        canvas.drawPath(cursorPath, paint);
    }

    public int getMaxDegree() {
        return maxDegree;
    }


    /**
     * onDraw acts on 0, 1 and -1; any other value draws nothing.
     */
    public void setProgressStyle(int progressStyle) {
        this.progressStyle = progressStyle;
        invalidate();
    }


    /**
     * Runs the setDegree animation, where msg.obj holds {current, target, delay}. Each message
     * either settles on the target, or adds one to current, shows it, and re-posts the same array
     * after the delay, so the view counts up one unit per step.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_UPDATE:
                    int[] intArray = (int[]) msg.obj;
                    // 当前位置，目标位置， 每步间隔时间

                    if (intArray[0] == intArray[1]) { // 等于目标时
                        DegreePanelView.this.degree = intArray[1];
                        DegreePanelView.this.invalidate();
                    } else {
                        intArray[0]++;
                        DegreePanelView.this.degree = intArray[0];
                        DegreePanelView.this.invalidate();

                        Message message = Message.obtain();
                        message.what = MSG_UPDATE;
                        message.obj = msg.obj;

                        sendMessageDelayed(message, intArray[2]);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Always starts from 0 and cancels any running count. Example: target 12 with maxDegree 24
     * gives 800 * 12 / 24 = 400 ms per step, so 12 increments plus a final settling message take
     * 13 * 400 ms. A target of 0 gives no delay and settles at once.
     */
    public void setDegree(int targetDegree) {
        mHandler.removeMessages(MSG_UPDATE);
        Message message = Message.obtain();

        message.what = MSG_UPDATE;

        int start = 0;
        int target = targetDegree;
        int time = UPDATE_TIME * target / maxDegree;
        int intArray[] = new int[]{start, target, time};
        message.obj = intArray;

        mHandler.sendMessageDelayed(message, intArray[2]);
    }

    /**
     * Shows the value at once without animating; messages already queued by setDegree stay queued.
     */
    public void setDegreeEnd(int realDegree) {
        this.degree = realDegree;
        invalidate();
    }

    /**
     * Neither this setter nor setDegreePrecise redraws; the new value is used on the next draw.
     */
    public void setTotalDegree(int totalDegree) {
        this.totalDegree = totalDegree;
    }

    public void setDegreePrecise(float degreePrecise) {
        this.degreePrecise = degreePrecise;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Drops queued animation messages so nothing keeps invalidating the view after it leaves
        // the window.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
