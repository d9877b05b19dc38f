/*
 * Lays out the single view given to setSurfaceView at the aspect ratio set by setAspectRation,
 * centered in this layout's bounds. In V_SHOW_MODLE_16P9 mode one axis of the preview is shrunk so
 * it fits inside the frame. In any other mode one axis is grown so the preview covers the frame,
 * and its rect can reach past the frame's edges. After each enabled layout the rect goes to the
 * SizeChangedListener, if one is set.
 */
package com.lanranex.wedget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import effect.EffectType;
import effect.XEffectJniUtils;

/**
 * 自定义FrameLayout 自定义显示比例
 */
public class XWgPreviewFrameLayout extends ViewGroup {
    private static final String TAG = "ZC_JAVA_XPreviewFrameLayout";
    private static final boolean DEBUG = XEffectJniUtils.DEBUG;



    private static final int MIN_HORIZONTAL_MARGIN = 10;

    private View surfaceView;
    /**
     * Preview width divided by height, so 0.75 is a 3:4 portrait shape; changing it through
     * setAspectRation requests a new layout.
     */
    private double aspectRatio = 0.75;
    private final DisplayMetrics displayMetrics = new DisplayMetrics();
    private EffectType.PreviewMode previewMode = EffectType.PreviewMode.V_SHOW_MODLE_16P9;
    private SizeChangedListener sizeChangedListener;
    private boolean layoutEnabled = true;

    public XWgPreviewFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XWgPreviewFrameLayout(Context context) {
        super(context);
    }

    public void init(Context context) {
        // The cast means a context that is not an Activity throws ClassCastException.
        WindowManager windowManager =
                ((Activity) context).getWindowManager();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
    }

    public void setSurfaceView(View surfaceView) {
        this.surfaceView = surfaceView;
    }

    public void setOnSizeChangedListener(SizeChangedListener listener) {
        sizeChangedListener = listener;
    }

    public void setPreivewMode(EffectType.PreviewMode mode) {
        this.previewMode = mode;
        Log.i(TAG,"[setPreivewMode] mPreviewMode:" + this.previewMode.name());
    }

    public EffectType.PreviewMode getPreviewMode() {
        return this.previewMode;
    }

    public void setAspectRation(double ratio) {
        Log.i(TAG,"[setAspectRation] ration:" + ratio);
        // Zero or negative ratios are rejected because layout divides by the ratio; setting the
        // current value again skips the relayout.
        if (ratio <= 0.0) {
            throw new IllegalArgumentException();
        }
        if (aspectRatio != ratio) {
            aspectRatio = ratio;
            requestLayout();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        if(DEBUG){
            Log.i(TAG, "[setVisibility] visibility:" + visibility);
        }
        super.setVisibility(visibility);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if(DEBUG){
            Log.i(TAG, "src[onLayout] l:" + l + ",t:" + t + ",r:" + r + ",b:"
                    + b + ",mPreviewMode:" + this.previewMode.name());
        }

        if (surfaceView != null) {
            int frameWidth = getWidth();
            int frameHeight = getHeight();
            View preview = surfaceView;
            if (!layoutEnabled) {
                // With layout disabled the preview is measured and placed as an empty 0 by 0 rect
                // at the origin.
                preview.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
                preview.layout(0, 0, 0, 0);
            } else {
                // Padding is removed before fitting the ratio and added back afterwards, so the
                // ratio applies to the area inside the preview's padding.
                int horizontalPadding = preview.getPaddingLeft()
                        + preview.getPaddingRight();
                int verticalPadding = preview.getPaddingTop()
                        + preview.getPaddingBottom();
                if(DEBUG){
                    Log.i(TAG, "src[onLayout] frameWidth:" + frameWidth + ",frameHeight:" + frameHeight
                            + ",horizontalPadding:" + horizontalPadding + ",verticalPadding:" + verticalPadding);
                }

                int previewWidth = frameWidth - horizontalPadding;
                int previewHeight = frameHeight - verticalPadding;

                // Fit: the side that is too long for the ratio is cut, rounded to nearest by the
                // +0.5. For a 1080 by 1920 frame with no padding and ratio 0.75, 1080 is not above
                // 1440, so the height becomes 1080 / 0.75 = 1440.
                if (previewMode == EffectType.PreviewMode.V_SHOW_MODLE_16P9) {
                    if (previewWidth > previewHeight * aspectRatio) {
                        previewWidth = (int) (previewHeight * aspectRatio + 0.5);
                    } else {
                        previewHeight = (int) (previewWidth / aspectRatio + 0.5);
                    }
                } else {
                    // Cover: the side that is too short is grown instead, so the same frame gives
                    // width 1440 and keeps height 1920.
                    if (previewWidth < previewHeight * aspectRatio) {
                        previewWidth = (int) (previewHeight * aspectRatio + 0.5);
                    } else {
                        previewHeight = (int) (previewWidth / aspectRatio + 0.5);
                    }
                }

                frameWidth = previewWidth + horizontalPadding;
                frameHeight = previewHeight + verticalPadding;
                int hSpace = 0;
                int vSpace = 0;
                // Offsets are in this layout's own coordinates and go negative when the preview
                // was grown. In the cover example hSpace is (1080 - 1440) / 2 = -180; in the fit
                // example vSpace is 240, giving (0, 240, 1080, 1680).
                hSpace = (r - l - frameWidth) / 2;
                vSpace = (b - t - frameHeight) / 2;
                if(DEBUG){
                    Log.i(TAG, "dest[onLayout] previewWidth:" + previewWidth + ",previewHeight:" + previewHeight
                            + ",frameWidth:" + frameWidth + ",frameHeight:" + frameHeight + ",hSpace:" + hSpace + ",vSpace:" + vSpace);
                }

                // Measured with exact specs for its size just before it is laid out.
                preview.measure(
                        MeasureSpec.makeMeasureSpec(frameWidth,
                                MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(frameHeight,
                                MeasureSpec.EXACTLY));
                // Right and bottom mirror the same offsets, and the division truncates odd spare
                // space, so the laid-out size can differ from the measured one by a pixel.
                preview.layout(hSpace, vSpace, r - l - hSpace, b - t - vSpace);
                if(DEBUG){
                    Log.i(TAG, "dest[onLayout] l:" + hSpace + ",t:" + vSpace
                            + ",r:" + (r - l - hSpace) + ",b:" + (b - t - vSpace));
                }

                // Reports the same rect that was passed to layout.
                if (sizeChangedListener != null) {
                    sizeChangedListener.onSizeChanged(hSpace, vSpace, r - l
                            - hSpace, b - t - vSpace);
                }
            }
        }
    }

    public interface SizeChangedListener {
        public void onSizeChanged(int l, int t, int r, int b);
    }

}
