/*
 * Supplies the mask for the base class: a black rounded rectangle that fills the view, so the
 * image is drawn with its corners cut round and everything outside the shape left transparent.
 */
package com.nornerel.music.androidext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * <p/>
 * 创建圆角
 *
 */
public class CircleImageView extends BaseImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 获得圆角图片的方法
     *
     * @param width  width
     * @param height height
     * @return Bitmap
     */
    public static Bitmap getBitmap(int width, int height) {
        // A new mask bitmap is made on every call; it starts fully transparent, so only the drawn
        // shape is opaque.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        // 画圆角背景
        canvas.drawRoundRect(new RectF(0, 0, width, height), 10, 10, paint);
        return bitmap;
    }

    @Override
    public Bitmap getBitmap() {
        // Sized to the view's current width and height, matching the offscreen bitmap it masks.
        return getBitmap(this.getWidth(), this.getHeight());
    }
}
