/*
 * Draws a nine-cell grid over the bounds of the view passed to setSurfaceView, with lines at the
 * thirds of its width and height. The segments outside the center cell are drawn in every mode. In
 * MODE_NONE all four edges of the center cell are drawn as well. In any other mode only the center
 * cell's horizontal edges are drawn when the preview's width is at most its height, and only its
 * vertical edges when it is wider. Nothing is drawn until setSurfaceView is called.
 */
package com.lanranex.wedget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * 九宫格实现
 */

public class XWgGuideLineView extends View{
  private static final String TAG = "ZC_WGGuideLineView";
  private static final int MIN_RATIO = 3;
  private static final boolean DEBUG = true;

          /*
          (1,1) (2,1)
          (1,2) (2,2)
          ******************
          *  ***  ***  ***  *
          *  ***  ***  ***  *
          ******************
          *  ***  ***  ***  *
          *  ***  ***  ***  *
          ******************
          *  ***  ***  ***  *
          *  ***  ***  ***  *
          ******************
          */

  private Paint paint;
  private View surfaceView;
  /**
   * onDraw tests only for MODE_NONE, so MODE_BALANCE and any other value behave alike.
   */
  private int mode;

  public static final int MODE_NONE = 0;

  public static final int MODE_BALANCE = 2;

  public XWgGuideLineView(Context context, AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    paint = null;
    surfaceView=null;
    this.mode=MODE_NONE;
    initPaint();
  }

  public XWgGuideLineView(Context context, AttributeSet attrs) {
    super(context, attrs);
    paint = null;
    surfaceView=null;
    this.mode=MODE_NONE;
    initPaint();
  }

  public XWgGuideLineView(Context context) {
    super(context);
    paint = null;
    surfaceView=null;
    this.mode=MODE_NONE;
    initPaint();
  }


  private void initPaint(){
    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setARGB(255,255,255,255);
    paint.setStrokeWidth(1);
    paint.setStyle(Paint.Style.STROKE);
  }

  @Override
  protected void onDraw(Canvas canvas) {

    if(surfaceView!=null){
      int t = surfaceView.getTop();
      int l = surfaceView.getLeft();
      int swidth=surfaceView.getWidth();
      int sheight=surfaceView.getHeight();
      Log.i(TAG,"[onDraw] left:"+l+",top:"+t+",swidth:"+swidth+",sheight:"+sheight);


      // Integer thirds drop any remainder, so a 1000-pixel width puts vertical lines at l+333 and
      // l+666.
      int width = swidth / MIN_RATIO;
      int heigth = sheight / MIN_RATIO;


      int endX = l + width;
      int startY = t + heigth;

      int startX = l;
      int endY = t;
      int tempX = width;
      int tempY = heigth;
      // Draws the horizontal lines at t+h and t+2h as two segments each, over the left and right
      // thirds; odd steps jump right by 2w and even steps reset x and move down. For a 1080 by
      // 1920 preview at (0, 0) these are y=640 and 1280, spanning x 0 to 360 and 720 to 1080.
      for(int i = 0; i < 4;){
        canvas.drawLine(startX, startY, endX, startY, paint);
        i++;
        if((i % 2) == 1){
          tempX = tempX * 2;
          startX += tempX;
          endX += tempX;
        }else{
          tempX = width;
          endX = l + width;
          startX = l;

          tempY = tempY * 2;
          startY = endY;
          startY += tempY;
          endY += tempY;
        }
      }

      tempX = width;
      tempY = heigth;

      startX = l;
      startY = t;
      startX += tempX;
      // From here endX holds the end y of each vertical segment.
      endX = t;
      endX += tempY;
      // Same stepping for the vertical lines at l+w and l+2w, over the top and bottom thirds only.
      for(int i = 0; i < 4;){
        canvas.drawLine(startX, startY, startX, endX, paint);
        i++;
        if((i % 2) == 1){
          tempY = tempY * 2;
          startY += tempY;
          endX += tempY;
        }else{
          tempY = heigth;
          startY = t;
          endX = t;
          endX += tempY;
          tempX = tempX * 2;
          startX = l;
          startX += tempX;
        }
      }

      // Horizontal edges of the center cell, from l+w to l+2w at t+h and t+2h.
      if(swidth <= sheight || mode == MODE_NONE)
      {
        tempX = width;
        startX = l;
        startX += tempX;
        endX = startX;
        endX += tempX;

        tempY = heigth;
        startY = t;
        startY += tempY;
        endY = startY;

        for(int i = 0; i < 2;){
          canvas.drawLine(startX, startY, endX, endY, paint);
          i++;
          startY += tempY;
          endY = startY;
        }
      }

      // Vertical edges of the center cell, from t+h to t+2h at l+w and l+2w; in MODE_NONE both
      // blocks run and the grid is complete.
      if(swidth > sheight || mode == MODE_NONE)
      {
        tempY = heigth;
        startY = t;
        startY += tempY;
        endY = startY;
        endY += tempY;

        tempX = width;
        startX = l;
        startX += tempX;
        endX = startX;
        for(int i = 0; i < 2;){
          canvas.drawLine(startX, startY, endX, endY, paint);
          i++;
          startX += tempX;
          endX = startX;
        }
      }
    }

    super.onDraw(canvas);
  }

  /**
   * Hiding uses INVISIBLE, so the view keeps its place in layout.
   */
  public void changeGuildeLines(boolean show) {
    if(show){
      showGuildeLines();
    }else{
      hideGuideLines();
    }
  }

  public void showGuildeLines() {
    Log.i(TAG, "[showGuildeLines]");
    this.setVisibility(View.VISIBLE);
    invalidate();
  }

  public void hideGuideLines() {
    Log.i(TAG, "[hideGuideLines]");
    this.setVisibility(View.INVISIBLE);
  }

  public void setSurfaceView(View surfaceView) {
    this.surfaceView = surfaceView;
  }

  public int getMode() {
    return mode;
  }

  /**
   * Does not invalidate; the new mode shows at the next draw.
   */
  public void setMode(int mode) {
    this.mode = mode;
  }
}
