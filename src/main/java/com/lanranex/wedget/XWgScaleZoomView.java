/*
 * Draws a pinch-to-zoom indicator of two concentric circles over a given surface view and turns
 * pinch spans into integer zoom steps from 0 to mMaxZoom. This view handles no touches itself:
 * gestures arrive only through the detector returned by getZoomScaleGestureDetector, which the
 * caller must feed. onScaleBegin fixes a base zoom and a pixel step from the cached surface size.
 * Each onScale then sets the clamped zoom, shows the view and reports to the optional listener,
 * and a handler hides the view 500 ms after the last change. Nothing is drawn, and no gesture
 * starts, until setSurfaceView and setEnableScaleGesture(true) have been called.
 */
package com.lanranex.wedget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ScaleGestureDetector;
import android.view.View;

public class XWgScaleZoomView extends View {
	private static final String TAG = "ZC_JAVA_" + XWgScaleZoomView.class.getSimpleName();
	private static final boolean DEBUG = true;
	
	/**
	 * Milliseconds the indicator stays visible after the last zoom change; scheduleHide restarts
	 * this wait on every change.
	 */
	private static final int DELAY_HIDE_ZOOM_VIEW = 500;
	private static final int HIDE_ZOOM_VIEW = 1;
	
	private Context mContext;
	private Paint mPaint;
	
	/**
	 * Current and maximum zoom steps; onDraw scales the outer circle by their ratio, and onScale
	 * clamps into 0..mMaxZoom.
	 */
	private int mCurrentZoom = 2;
	private int mMaxZoom = 3;
	
	private View mSurfaceView;
	private int mWidth;
	private int mHeight;
	
	private ScaleGestureDetector mScaleGestureDetector;
	/**
	 * Pixels of span change per zoom step, fixed once in onScaleBegin.
	 */
	private float mScaleStep;
	/**
	 * Last total span change seen by onScale; a nonzero value is what isScaleZoom reports.
	 */
	private float mScaleDiffValue;
	/**
	 * Zoom at the start of the pinch; onScale adds span-derived steps to this base rather than to
	 * the current zoom.
	 */
	private int mBaseZoom;
	
	private boolean mEnableScaleGesture = false;
	
	public XWgScaleZoomView(Context context) {
		super(context);
		mContext = context;
		init();
	}
	
	public XWgScaleZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	
	public XWgScaleZoomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public void init() {
		// Starts invisible; showZoomView makes it visible only while a pinch keeps changing the
		// zoom.
		hideZoomView();
		
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setARGB(0xFF, 0xFF, 0xFF, 0xFF);
		mPaint.setStrokeWidth(2);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setTextSize(20);
		
		mScaleGestureDetector = new ScaleGestureDetector(mContext, new ZoomScaleGestureListener());
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The size is reread here because the surface may have been laid out after setSurfaceView
		// cached it.
		if (null != mSurfaceView && mEnableScaleGesture) {
			mWidth = mSurfaceView.getWidth();
			mHeight = mSurfaceView.getHeight();
			float width = mWidth;
			float height = mHeight;
			float left = mSurfaceView.getLeft();
			float top = mSurfaceView.getTop();
		
			// mWidth / 2 is integer division, so an odd width puts the center half a pixel to the
			// left.
			float centerX = left + mWidth / 2;
			float centerY = top + mHeight / 2;
			
			float max2Radius = 0;
			if (width > height) {
				max2Radius = height;
			} else {
				max2Radius = width;
			}
			// The inner circle's diameter is a fifth of the width; for a 1080x720 surface,
			// max2Radius is 720, min2Radius is 216 and the inner radius is 108.
			float min2Radius = width / MIN_RADIUS_RATIO;
			canvas.drawCircle(centerX, centerY, min2Radius / 2, mPaint);
			
			// Continuing 1080x720 with zoom 2 of 3: radius = (720 - 216) * 2/3 = 336, giving an
			// outer radius of (336 + 216) / 2 = 276; at zoom 0 both circles coincide. The float
			// cast keeps 2/3 from becoming 0.
			float radius = (max2Radius - min2Radius) * (mCurrentZoom / (float)mMaxZoom);
			
			if (DEBUG) {
				Log.i(TAG, "width:" + width + ",height:" + height + ",max2Radius:" + max2Radius +
						 ",min2Radius:" + min2Radius
		                 + ",radius:" + radius 
		                 + ",mCurrentZoomValue:" +mCurrentZoom 
		                 + ",mMaxZoomValue:" + mMaxZoom);
			}
			canvas.drawCircle(centerX, centerY, (radius + min2Radius) / 2, mPaint);
		}
		super.onDraw(canvas);
	}

	/**
	 * Created on the view's thread, so hideZoomView can change visibility directly when the
	 * message arrives.
	 */
	private Handler hideHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HIDE_ZOOM_VIEW:
					hideZoomView();
					break;

				default:
					break;
			}
		}
		
	};
	
	private void showZoomView() {
		setVisibility(View.VISIBLE);
		invalidate();
		scheduleHide();
	}
	
	private void scheduleHide() {
		// Dropping any pending hide first keeps the view visible until 500 ms after the last of a
		// stream of changes.
		hideHandler.removeMessages(HIDE_ZOOM_VIEW);
		hideHandler.sendEmptyMessageDelayed(HIDE_ZOOM_VIEW, DELAY_HIDE_ZOOM_VIEW);
	}
	
	private void hideZoomView() {
		setVisibility(View.INVISIBLE);
    }
	
	public void setSurfaceView(View surfaceView) {
		mSurfaceView = surfaceView;
		if (mSurfaceView != null) {
			mWidth = mSurfaceView.getWidth();
			mHeight = mSurfaceView.getHeight();
		}
	}
	
	public void setMaxZoom(int maxZoom) {
		mMaxZoom = maxZoom;
	}
	
	public void setZoom(int zoom) {
		mCurrentZoom = zoom;
	}
	
	public void setEnableScaleGesture(boolean enableScaleGesture) {
		mEnableScaleGesture = enableScaleGesture;
	}
	
	public ScaleGestureDetector getZoomScaleGestureDetector() {
		return mScaleGestureDetector;
	}
	
	public void cleanScaleZoom() {
		mScaleDiffValue = 0;
	}
	
	public boolean isScaleZoom() {
		if (DEBUG) Log.i(TAG, "[isScaleZoom] mScaleDiffValue:" + mScaleDiffValue);
		return 0 != mScaleDiffValue;
	}
	
	private OnZoomScaleGestureListener zoomScaleGestureListener;
	
	public void setOnZoomScaleGestureListener(OnZoomScaleGestureListener zoomScaleGestureListener) {
		this.zoomScaleGestureListener = zoomScaleGestureListener;
	}
	
	class ZoomScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Because onScale returns false, the detector keeps the previous span from when the
			// gesture began, so dis is the change over the whole pinch, not just since the last
			// event.
			float dis = detector.getCurrentSpan() 
		    		    - detector.getPreviousSpan();
		    if (DEBUG) {
			    Log.i(TAG, "[onScale] dis:" + dis);
		    }
		    mScaleDiffValue = dis;
			// The cast truncates toward zero; with a 192 px step, dis of 400 gives 2 steps and dis
			// of -100 gives 0.
			int czoom = (int)(dis / mScaleStep);
			int zoom = mBaseZoom + czoom;
			if (DEBUG) {
				Log.i(TAG, "[onScale] zoom " + zoom 
			    		+ ",czoom:" + czoom 
			    	    + ",getScaleFactor:" + detector.getScaleFactor() 
			    	    + ",dis:" + dis 
			    	    + ",mScaleStep:" + mScaleStep);
		    }
	    	// Example: base 2 plus 2 steps is 4, clamped to mMaxZoom 3.
	    	if (zoom < 0) {
				zoom = 0;
			} else if (zoom > mMaxZoom) {
				zoom = mMaxZoom;
			}
	    	setZoom(zoom);
	    	
    		showZoomView();
    		
    		if (null != zoomScaleGestureListener) {
    			zoomScaleGestureListener.onScael(zoom);
    		}
    		
		    if (DEBUG) {
	    		Log.i(TAG, ",getFocusX:" + detector.getFocusX() 
	    	          + ",getFocusY:" + detector.getFocusY()
	    	          + ",getCurrentSpan:" + detector.getCurrentSpan()
	    	          + ",getPreviousSpan:" + detector.getPreviousSpan()
	    	          );
		    }
		    
			return false;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			if (DEBUG) Log.i(TAG, "[onScaleBegin]");
			// Returning false stops the detector from starting the gesture, so no onScale calls
			// follow while disabled.
			if (!mEnableScaleGesture) {
				return false;
			}
			
			mScaleDiffValue = 0;
    		float width = mWidth;
    		// Uses the smaller side of the cached size; 1080x720 gives 720, a range of 576 and,
    		// with a maximum of 3, a step of 192 px.
    		float min2Width = mWidth > mHeight ? mHeight : width; 
    		float range = min2Width * 0.8f;
    		mScaleStep = range / mMaxZoom;
    		mBaseZoom = mCurrentZoom;
    		
    		if (null != zoomScaleGestureListener) {
    			zoomScaleGestureListener.onScaleBegin();
    		}
    		
    		return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			if (DEBUG) Log.i(TAG, "[onScaleEnd]");
	    	if (null != zoomScaleGestureListener) {
	    		// Reports the last clamped zoom set by onScale, or the starting zoom if the pinch
	    		// never moved.
	    		zoomScaleGestureListener.onScaleEnd(mCurrentZoom);
	    	}
		}
		
	}
	
	public interface OnZoomScaleGestureListener {
		void onScaleBegin();
		void onScael(int zoomValue);
		void onScaleEnd(int zoomValue);
	}

	private static final float MIN_RADIUS_RATIO = 5;
}
