/*
 * Drawable that paints an opaque background and a yellow circle, then erases a square to full
 * transparency, leaving a see-through hole. All sizes come from the canvas rather than the
 * drawable's bounds.
 */
package com.nornerel.music.widget.follow;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * 让UI绘图具有镂空效果
 */
public class ForegroundDrawable extends Drawable {
    @Override
    public void draw(Canvas canvas) {
        Paint paint = new Paint();
        RectF oval = new RectF(); // RectF对象
        paint.setAntiAlias(true); // 设置画笔为抗锯齿
        paint.setStyle(Paint.Style.FILL);

        canvas.drawARGB(0xFF, 0x8B, 0xC5, 0xBA);// 把整个窗口染成绿色，把绿色覆盖在原有图像上
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // Used as both the circle's centre coordinate and its radius. For a 300-pixel-wide canvas
        // it is 100, so the circle spans 0 to 200 and the cleared square runs from 100 to 270 on
        // both axes.
        int mDiaMeter = width / 3;
        paint.setColor(0xFFFFCC44);
        canvas.drawCircle(mDiaMeter, mDiaMeter, mDiaMeter, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR)); // 设置模式为CLEAR，这样才可以擦除颜色
        paint.setColor(0xFF66AAFF);

        canvas.drawRect(mDiaMeter, mDiaMeter, mDiaMeter * 2.7f, mDiaMeter * 2.7f, paint);
        paint.setXfermode(null);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        // Translucent because the cleared square leaves transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }
}
