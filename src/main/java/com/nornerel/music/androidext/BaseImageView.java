/*
 * Draws the image through a mask shape that a subclass supplies from getBitmap. onDraw renders the
 * drawable into an offscreen ARGB bitmap the size of the view, then draws the mask over it with
 * DST_IN, so image pixels survive only where the mask is opaque. The result is kept in a weak
 * reference and reused until invalidate clears it or the garbage collector reclaims it.
 */
package com.nornerel.music.androidext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * <p/>
 * 带蒙板效果的图片框
 */
public abstract class BaseImageView extends ImageView {
    private static final String TAG = BaseImageView.class.getSimpleName();
    protected Context context;
    /**
     * Weak, so memory pressure can drop the composite; onDraw rebuilds it when get returns null or
     * the bitmap is recycled.
     */
    private WeakReference<Bitmap> cachedBitmap;
    private Paint paint;
    private Bitmap bitmap;

    /**
     * DST_IN keeps the already drawn image and scales its alpha by the mask's alpha.
     */
    private static final Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    public BaseImageView(Context context) {
        super(context);
        init(context);
    }

    public BaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void invalidate() {
        // Dropping the cache first makes the next onDraw rebuild from the current drawable and
        // size.
        cachedBitmap = null;
        super.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Edit mode in the layout preview skips masking and draws normally.
        if (isInEditMode()) {
            super.onDraw(canvas);
            return;
        }
        // Save canvas state
        int saved = canvas.saveLayer(0, 0, this.getWidth(), this.getHeight(), null, Canvas.MATRIX_SAVE_FLAG
                | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        // The finally block restores the saveLayer on every path, including the early returns.
        try {
            Bitmap cache = null;
            if (cachedBitmap != null)
                cache = cachedBitmap.get();

            if (cache == null || cache.isRecycled()) {
                Drawable drawable = getDrawable();
                // With no drawable, nothing is drawn and the cache stays empty.
                if (drawable == null)
                    return;

                // A zero width or height makes createBitmap throw; the catch below logs it and
                // draws nothing.
                cache = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas imageCanvas = new Canvas(cache);

                drawable.setBounds(0, 0, this.getWidth(), this.getHeight());
                drawable.draw(imageCanvas);

                // apply the mask shape on top of the drawn image
                bitmap = getBitmap();
                // reset clears the previous xfermode and flags before the mask pass; filtering is
                // off so mask edges are not resampled.
                paint.reset();
                paint.setFilterBitmap(false);
                paint.setXfermode(xfermode);
                imageCanvas.drawBitmap(bitmap, 0, 0, paint);

                cachedBitmap = new WeakReference<Bitmap>(cache);
            }

            if (cache == null)
                return;

            // The xfermode is cleared so the finished composite is drawn onto the view canvas with
            // normal blending.
            paint.setXfermode(null);
            canvas.drawBitmap(cache, 0, 0, paint);
        } catch (Exception ex) {
            System.gc();
            Log.e(TAG, String.format("Failed to draw, Id :: %s. Error occurred :: %s", this.getId(), ex.toString()));
        } finally {
            // Restore canvas state
            canvas.restoreToCount(saved);
        }
    }

    /**
     * Called each time the cache is rebuilt; the returned bitmap's alpha sets which parts of the
     * image stay visible, drawn from its top-left corner.
     */
    public abstract Bitmap getBitmap();
}
