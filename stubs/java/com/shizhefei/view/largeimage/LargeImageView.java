// Stand-in for the (unpublished here) shizhefei LargeImageView library: an ImageView that decodes
// the image sampled down to about the screen size (the real one tiles the full-size image) and
// shows it fitted to the view.
package com.shizhefei.view.largeimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.shizhefei.view.largeimage.factory.BitmapDecoderFactory;

public class LargeImageView extends ImageView {

    public LargeImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public LargeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public LargeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setImage(BitmapDecoderFactory factory) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        factory.decode(bounds);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int maxSide = Math.max(metrics.widthPixels, metrics.heightPixels) * 2;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > maxSide) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = factory.decode(options);
        setImageBitmap(bitmap);
    }
}
