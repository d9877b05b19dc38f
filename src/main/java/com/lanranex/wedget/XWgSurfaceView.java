/*
 * Stacks a camera preview and four overlay views in one RelativeLayout and routes settings from
 * callers to them. Only the width/height/enableGL constructor builds the preview frame. With GL
 * enabled, the frame shows glLayer while camLayer is added to this layout at 1x1; otherwise the
 * frame shows camLayer directly. The other constructors add only the overlays, leaving
 * previewFrame and surfaceView null, so the preview methods check previewFrame. Overlays are
 * handed the current surface view in the calls that enable them, and most setters end with
 * relayoutChildren so the frame and overlays are measured again.
 */
package com.lanranex.wedget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import effect.CamLayer;
import effect.EffectType;
import effect.XGLLayer;

public class XWgSurfaceView extends RelativeLayout {
	private static final String TAG = "ZC_JAVA_" + XWgSurfaceView.class.getSimpleName();
	private static final boolean DEBUG = true;
	
	private XWgPreviewFrameLayout previewFrame;
	private XGLLayer glLayer;
	private CamLayer camLayer;
	private XWgGuideLineView guideLineView = null;
	private XWgScaleZoomView scaleZoomView = null;
	private XWgBalanceView balanceView = null;
	private XWgFocusView focusView = null;
	
	private Context mContext;
	
	private boolean glideLineShown = false;
	
	private View surfaceView = null;
	
	public XWgSurfaceView(Context context) {
		super(context);
		glLayer = null;
		camLayer = null;
		mContext = context;
		init();
	}
	
	public XWgSurfaceView(Context context, int width, int height, final boolean enableGL) {
		super(context);
		mContext = context;
		init(width, height, enableGL);
	}
	
	public XWgSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	
	public XWgSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}
	
	public void init(int width, int height, final boolean enableGL) {
		previewFrame = new XWgPreviewFrameLayout(mContext);
		camLayer = new CamLayer(mContext);
		if (enableGL) {
			glLayer = new XGLLayer(mContext, width, height);
			previewFrame.setSurfaceView(glLayer);
			previewFrame.addView(glLayer);
			
			ViewGroup.LayoutParams camLayerLP = new ViewGroup.LayoutParams(1, 1);
			addView(camLayer, camLayerLP);
			surfaceView = glLayer;
		} else {
			previewFrame.setSurfaceView(camLayer);
			ViewGroup.LayoutParams camLayerLP = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			previewFrame.addView(camLayer);
			surfaceView = camLayer;
		}
		
		addView(previewFrame);
		// Called after previewFrame is added, so the overlays come later in child order and draw
		// above the preview.
		init();
	}
		
	/**
	 * Adds the overlays in child order: guide lines, zoom, balance, focus; the focus view
	 * therefore draws on top.
	 */
	public void init() {
		guideLineView = new XWgGuideLineView(mContext);
		addView(guideLineView);

		scaleZoomView  = new XWgScaleZoomView(mContext);
		addView(scaleZoomView);
		
		balanceView = new XWgBalanceView(mContext);
		addView(balanceView);
		
		focusView = new XWgFocusView(mContext);
		addView(focusView);
	}
	
	public View getSurfaceView() {
		return surfaceView;
	}
	
	public XGLLayer getGLLayer() {
		return glLayer;
	}
	
	public CamLayer getCamLayer() {
		return camLayer;
	}
	
	/**
	 * The flag is recorded only when the guide line view exists, so isShowGliderLine otherwise
	 * stays false.
	 */
	public void changeGliderLine(boolean show) {
		if (null != guideLineView) {
			glideLineShown = show;
			applyGuideLines(glideLineShown);
		}
	}

	public boolean isShowGliderLine() {
		return glideLineShown;
	}
	
	private void applyGuideLines(boolean show) {
		if (guideLineView != null) {
			// The surface view reference is refreshed on each toggle, because it stays null until
			// the preview is built.
			guideLineView.setSurfaceView(getSurfaceView());
			guideLineView.changeGuildeLines(show);
		}
		relayoutChildren();
	}
	
	/**
	 * Also hands the zoom overlay the surface view, which it needs before it draws or computes
	 * pinch steps; setCurrentZoom updates only the zoom.
	 */
	public void changeZoom(int maxZoom, int zoom) {
		if (null != scaleZoomView) {
			scaleZoomView.setSurfaceView(getSurfaceView());
			scaleZoomView.setMaxZoom(maxZoom);
			scaleZoomView.setZoom(zoom);
		}
	}
	
	public void setCurrentZoom(int zoom) {
		if (null != scaleZoomView) {
			scaleZoomView.setZoom(zoom);
		}
	}
	
	public XWgScaleZoomView getXWgScaleZoomView() {
		return scaleZoomView;
	}
	
	public void enableBalanceView(boolean enable) {
		if (null != balanceView) {
			if (enable) {
				balanceView.setSurfaceView(getSurfaceView());
				balanceView.start();
				guideLineView.setMode(2);
			} else {
				balanceView.setSurfaceView(null);
				balanceView.stop();
				guideLineView.setMode(0);
			}
		}
		relayoutChildren();
	}
	
	public boolean isEnableBalanView() {
		return balanceView.isEnableBalance();
	}
	
	public void setXSurfaceSizeChange(XWgPreviewFrameLayout.SizeChangedListener onSizeChangedListener) {
		if (null != previewFrame) {
			previewFrame.setOnSizeChangedListener(onSizeChangedListener);
		}
	}
	
	public void setSurfaceViewMode(final EffectType.PreviewMode mode) {
		if (null != previewFrame) {
			previewFrame.setPreivewMode(mode);
		}
		relayoutChildren();
	}
	
	public EffectType.PreviewMode getSurfaceViewMode() {
		return null != previewFrame ? previewFrame.getPreviewMode() : null;
	}
	
	public void setSurfaceViewSize(final int w, final int h) {
		if (DEBUG) {
			Log.i(TAG, "[setSurfaceViewSize] width:" + w + ",height:" + h);
		}
		if (null != previewFrame) {
			// Aspect ratio as a double: 1920 by 1080 gives about 1.778, where integer division
			// would give 1.
			previewFrame.setAspectRation((double)w / h);
		}
		relayoutChildren();
	}
	
	/**
	 * Requests layout on the preview frame and three overlays; the focus view is not included.
	 */
	private void relayoutChildren() {
		if (previewFrame != null) previewFrame.requestLayout();
		if (guideLineView != null) guideLineView.requestLayout() ;
		if (scaleZoomView != null) scaleZoomView.requestLayout();
		if (balanceView != null) balanceView.requestLayout();
	}
	
	public XWgFocusView getXWgFocusView() {
		return focusView;
	}
	
	/**
	 * Only the balance view is released here.
	 */
	public void release() {
		if (null != balanceView) {
			balanceView.release();
		}
	}
}
