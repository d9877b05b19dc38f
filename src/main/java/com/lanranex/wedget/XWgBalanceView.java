/*
 * Draws a spirit-level overlay over the view passed to setSurfaceView. It has two layers: four
 * fixed triangles that point inward, and on top of them a circle with a horizontal line and four
 * outward arrow tips that rotates with the device's tilt. start registers an accelerometer
 * listener that turns each accepted reading into rotationAngle and calls invalidate. onDraw then
 * rotates the cached circle bitmap about its center by that angle. Both bitmaps are built at the
 * preview's size and cached. requestLayout sets redraw so the next onDraw rebuilds them, and
 * release stops the sensor and recycles them.
 */
package com.lanranex.wedget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * 水平仪实现
 */

public class XWgBalanceView extends View{
    private static final String TAG = "ZC_JAVA_XWgBalanceView";
    private static final boolean DEBUG = false;
    private static final float MIN_RATIO = 3.0f;
    private static final float MIN_CIRCLE_RADIUS = 5.0f;
    private static final float TRIANGLE_DIFF = 10;
    private static final float TRIANGLE_BOTTOM = 30;
    private static final float TRIANGLE_SPACE = 5;
    private static final float TRIANGLE_HEIGHT = 40;
    /**
     * The smallest change on the x or y axis, in the accelerometer's m/s² units, that lets a new
     * reading through; smaller jitter on both axes is ignored.
     */
    private static final float MIN_CHANGE = 0.15f;

    private Context context;
    private Matrix rotateMatrix;
    /**
     * Left as created and never changed in this class, so the triangle bitmap is drawn
     * untransformed.
     */
    private Matrix bitmapMatrix;
    private Bitmap circleBitmap;//带线段和箭头的圆圈bitmap
    private Bitmap pointBitmap;//四个三角形的bitmap

    /**
     * The last x and y that passed the MIN_CHANGE filter; new readings are compared against these
     * rather than the previous raw reading, so a slow drift is applied once it adds up to 0.15.
     */
    private float lastX = 0;
    private float lastY = 0;

    /**
     * Circle center and radius, written by getBitmapCircle and read by onDraw as the rotation
     * pivot and as input to getBitmapPoint.
     */
    private float centerX = 0;
    private float centerY = 0;
    private float radius = 0;
    private Sensor accelerometer;
    private SensorManager sensorManager;
    /**
     * Mirrors whether a sensor listener is registered; start sets it and stop clears it.
     */
    private boolean balanceEnabled;
    private OrientationListener orientationListener;

    private Paint paint;


    private View surfaceView=null;
    /**
     * Holds degrees from 0 to 360, written by the sensor listener; onDraw drops the fraction.
     */
    private double rotationAngle;//旋转角度

    //预览view的宽高
    private int viewWidth,viewHeight;


    /**
     * On this model onDraw skips the anti-aliasing and bitmap-filtering draw filter.
     */
    private boolean isSpecialModel = Build.MODEL.equals("GT-I9500");//部分手机机型兼容
    /**
     * Set by requestLayout; while it is true both bitmap builders rebuild instead of returning the
     * cache, and only getBitmapPoint clears it.
     */
    private boolean redraw = false;


    public XWgBalanceView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        rotateMatrix = new Matrix();
        bitmapMatrix = new Matrix();
        circleBitmap = null;
        pointBitmap = null;
        this.context=context;
        init();
    }

    public XWgBalanceView(Context context, AttributeSet attrs) {
        super(context,attrs);
        rotateMatrix = new Matrix();
        bitmapMatrix = new Matrix();
        circleBitmap = null;
        pointBitmap = null;
        this.context=context;
        init();
    }

    public XWgBalanceView(Context context) {
        super(context);
        rotateMatrix = new Matrix();
        bitmapMatrix = new Matrix();
        circleBitmap = null;
        pointBitmap = null;
        this.context=context;
        init();
    }

    /**
     * Sets up a white 2.5-pixel paint shared by both bitmap builders, and looks up the default
     * accelerometer that start registers for later.
     */
    public void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setARGB(255,255,255,255);
        paint.setStrokeWidth(2.5f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setTextSize(20);

        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    /**
     * 创建画圆bitmap
     * @return bitmap
     */
    private Bitmap getBitmapCircle(){
        Log.i(TAG, "[getBitmapCircle] mRedraw:" + redraw);

        // Returns the cache unless requestLayout has marked it stale; redraw is deliberately left
        // set here so getBitmapPoint also rebuilds.
        if(circleBitmap != null && !redraw){
            return circleBitmap;
        }

        // The bitmap is a square whose side is the larger preview dimension; the radius is a sixth
        // of it, so a 1080 by 1440 preview gives side 1440, radius 240, centered at left+540,
        // top+720.
        float bitmapSize = viewWidth;
        if(viewWidth < viewHeight){
            bitmapSize = viewHeight;
        }

        float tempX;
        float leftOffset = surfaceView.getLeft();
        float topOffset = surfaceView.getTop();

        // viewWidth / 2 is integer division, so an odd width puts the center half a pixel to the
        // left.
        float centerX = leftOffset + viewWidth / 2;
        float centerY = topOffset + viewHeight / 2;
        tempX = bitmapSize /3f/2f;

        // Stored so onDraw can pivot the rotation here and pass the same geometry to
        // getBitmapPoint.
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = tempX;

        //创建ARGB_4444
        circleBitmap = Bitmap.createBitmap((int)bitmapSize, (int)bitmapSize, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(circleBitmap);
        paint.setStyle(Paint.Style.STROKE);
        //画圆形
        canvas.drawCircle(centerX, centerY, tempX, paint);
        // From here the paint fills, so the center dot, diameter line and arrow tips are solid;
        // the style stays FILL after this method.
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(centerX, centerY, MIN_CIRCLE_RADIUS, paint);

        //画线段
        canvas.drawLine(centerX - tempX, centerY, centerX + tempX, centerY, paint);

        //画箭头
        Path path= new Path();
        // Each arrow tip is a triangle 30 pixels long and 20 wide with its base on the circle and
        // its point outward; the left one spans from centerX - radius - 30 to centerX - radius.
        path.moveTo(centerX - tempX - TRIANGLE_BOTTOM, centerY);
        path.lineTo(centerX - tempX - TRIANGLE_BOTTOM + TRIANGLE_BOTTOM, centerY - TRIANGLE_DIFF);
        path.lineTo(centerX - tempX - TRIANGLE_BOTTOM + TRIANGLE_BOTTOM, centerY + TRIANGLE_DIFF);
        path.close();
        canvas.drawPath(path, paint);

        path= new Path();
        path.moveTo(centerX + tempX + TRIANGLE_BOTTOM, centerY);
        path.lineTo(centerX + tempX + TRIANGLE_BOTTOM - TRIANGLE_BOTTOM, centerY - TRIANGLE_DIFF);
        path.lineTo(centerX + tempX + TRIANGLE_BOTTOM - TRIANGLE_BOTTOM, centerY + TRIANGLE_DIFF);
        path.close();
        canvas.drawPath(path, paint);

        path= new Path();
        // The top and bottom tips repeat the left and right ones on the vertical axis.
        path.moveTo(centerX, centerY - tempX - TRIANGLE_BOTTOM);
        path.lineTo(centerX - TRIANGLE_DIFF, centerY - tempX - TRIANGLE_BOTTOM +TRIANGLE_BOTTOM);
        path.lineTo(centerX + TRIANGLE_DIFF, centerY - tempX - TRIANGLE_BOTTOM + TRIANGLE_BOTTOM);
        path.close();
        canvas.drawPath(path, paint);

        path= new Path();
        path.moveTo(centerX, centerY + tempX + TRIANGLE_BOTTOM);
        path.lineTo(centerX - TRIANGLE_DIFF, centerY + tempX + TRIANGLE_BOTTOM - TRIANGLE_BOTTOM);
        path.lineTo(centerX + TRIANGLE_DIFF, centerY + tempX + TRIANGLE_BOTTOM - TRIANGLE_BOTTOM);
        path.close();
        canvas.drawPath(path, paint);
        return circleBitmap;
    }

    /**
     * 创建画三角形bitmap
     * @param centerX X轴的中心点
     * @param centerY Y轴的中心点
     * @param tempX 半径大小
     * @return bitmap
     */
    private Bitmap getBitmapPoint(float centerX, float centerY, float tempX){
        Log.i(TAG, "[getBitmapPoint] mRedraw:" + redraw);

        // Builds the fixed layer from the center and radius computed by getBitmapCircle, so it
        // must run after that method; returns the cache unless redraw is set.
        if(pointBitmap != null && !redraw){
            return pointBitmap;
        }

        float bitmapSize = viewWidth;
        if(viewWidth < viewHeight){
            bitmapSize = viewHeight;
        }

        //创建ARGB_4444
        pointBitmap = Bitmap.createBitmap((int)bitmapSize, (int)bitmapSize, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(pointBitmap);

        Path path = new Path();

        //向左的三角形
        path.moveTo(centerX - tempX - TRIANGLE_BOTTOM, centerY);
        // Each triangle's point sits 30 pixels outside the circle, where the matching arrow tip
        // ends when unrotated, and its 30-pixel base lies 40 pixels further out; with radius 240
        // the left one spans centerX-310 to centerX-270.
        path.lineTo(centerX - tempX - TRIANGLE_BOTTOM - TRIANGLE_HEIGHT, centerY - 15);
        path.lineTo(centerX - tempX - TRIANGLE_BOTTOM - TRIANGLE_HEIGHT, centerY + 15);
        path.lineTo(centerX - tempX - TRIANGLE_BOTTOM, centerY);
        path.close();
        // Only getBitmapCircle changes the paint's style, it always ends on FILL, and onDraw calls
        // it first, so these triangles are filled.
        canvas.drawPath(path, this.paint);

        //向上的三角形
        path= new Path();
        path.moveTo(centerX, centerY - tempX - TRIANGLE_BOTTOM);
        path.lineTo(centerX + 15, centerY - tempX - TRIANGLE_BOTTOM - TRIANGLE_HEIGHT);
        path.lineTo(centerX - 15, centerY - tempX - TRIANGLE_BOTTOM - TRIANGLE_HEIGHT);
        path.close();
        canvas.drawPath(path, this.paint);

        //向右的三角形
        path = new Path();
        path.moveTo(centerX + tempX + TRIANGLE_BOTTOM, centerY);
        path.lineTo(centerX + tempX + TRIANGLE_BOTTOM + TRIANGLE_HEIGHT, centerY + 15);
        path.lineTo(centerX + tempX + TRIANGLE_BOTTOM + TRIANGLE_HEIGHT, centerY - 15);
        path.close();
        canvas.drawPath(path, this.paint);

        //向下的三角形
        path= new Path();
        path.moveTo(centerX, centerY + tempX + TRIANGLE_BOTTOM);
        path.lineTo(centerX - 15, centerY + tempX + TRIANGLE_BOTTOM + TRIANGLE_HEIGHT);
        path.lineTo(centerX + 15, centerY + tempX + TRIANGLE_BOTTOM + TRIANGLE_HEIGHT);
        path.close();
        canvas.drawPath(path, this.paint);

        // Cleared only here, after the circle has been rebuilt in the same onDraw; clearing it in
        // getBitmapCircle would stop this bitmap from being rebuilt.
        redraw = false;
        return pointBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn without a preview view; sizes are re-read every frame so a rebuild uses
        // the current preview size.
        if(surfaceView != null){
            viewWidth = surfaceView.getWidth();
            viewHeight = surfaceView.getHeight();

            // Order matters: this call refreshes centerX, centerY and radius before they are
            // passed to getBitmapPoint.
            Bitmap circle = getBitmapCircle();
            canvas.drawBitmap(getBitmapPoint(centerX, centerY, radius), bitmapMatrix, null);

            // The cast drops the fraction, so 181.7 degrees draws as 181.
            rotateMatrix.setRotate((int)rotationAngle, centerX, centerY);
            // Smooths the rotated bitmap's edges with anti-aliasing and bitmap filtering, except
            // on the model flagged by isSpecialModel.
            if(!isSpecialModel){
                canvas.setDrawFilter(new
                        PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint
                        .FILTER_BITMAP_FLAG));
            }
            canvas.drawBitmap(circle, rotateMatrix, null);
        }

        super.onDraw(canvas);
    }

    public void setSurfaceView(View surfaceView){
        this.surfaceView = surfaceView;
        if(this.surfaceView != null){
            // Records the preview's current size, which reads 0 by 0 if it has not been laid out
            // yet; onDraw re-reads it anyway.
            viewWidth = this.surfaceView.getWidth();
            viewHeight = this.surfaceView.getHeight();
        }
    }

    @Override
    public void requestLayout() {
        Log.i(TAG, "[requestLayout]");

        // Any layout request marks both cached bitmaps stale, so a size change rebuilds them at
        // the next draw.
        redraw = true;
        super.requestLayout();
    }

    /**
     * 显示水平仪
     */
    private void showGuideLines(){
        Log.i(TAG, "[showGuildeLines]");
        this.setVisibility(View.VISIBLE);
        invalidate();
    }

    /**
     * 隐藏水平仪
     */
    private void hideGuideLines(){
        Log.i(TAG, "[hideGuideLines]");
        this.setVisibility(View.INVISIBLE);
    }

    /**
     * 开启重力传感器
     */
    public void start() {
        // Guarded by the listener field, so repeated calls register only one listener.
        if (orientationListener == null) {
            orientationListener = new OrientationListener();
            sensorManager.registerListener(orientationListener, accelerometer,
                    SensorManager.SENSOR_DELAY_NORMAL);
            showGuideLines();
            balanceEnabled = true;
        }
    }

    /**
     * 关闭重力传感器
     */
    public void stop() {
        // Does nothing unless start was called; clearing the field lets start register again.
        if (orientationListener != null) {
            sensorManager.unregisterListener(orientationListener);
            orientationListener = null;
            hideGuideLines();
            balanceEnabled = false;
        }
    }

    /**
     * 判断水平仪是否打开
     * @return true or false
     */
    public boolean isEnableBalance() {
        return balanceEnabled;
    }

    /**
     * 释放创建的资源
     */
    public void release(){
        // Stops the sensor and hides the view before recycling the bitmaps onDraw would otherwise
        // draw.
        stop();
        if(circleBitmap != null){
            circleBitmap.recycle();
        }
        if(pointBitmap != null){
            pointBitmap.recycle();
        }
    }


    private class OrientationListener implements SensorEventListener {

        @Override
        public void onSensorChanged(SensorEvent event) {
            float px = event.values[0];
            float py = event.values[1];
            float pz = event.values[2];

            // A reading is dropped only when both x and y are within MIN_CHANGE of the last
            // accepted values; a move on either axis is enough.
            if(Math.abs(lastX - px) < MIN_CHANGE && Math.abs(lastY - py) < MIN_CHANGE){
                return;
            }

            lastX = px;
            lastY = py;
            // atan2(x, y) measures gravity's angle from the +y axis and adding π shifts it into 0
            // to 2π; x=0, y=9.8 gives π, or 180 degrees, and x=9.8, y=0 gives 1.5π, or 270
            // degrees.
            double g = Math.atan2(lastX, lastY) + Math.PI;
            rotationAngle = g / Math.PI * 180; // 将弧度转化为角度
            invalidate();

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

    }
}
