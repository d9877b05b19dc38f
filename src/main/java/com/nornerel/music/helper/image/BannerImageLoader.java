/*
 * Shows banner images with Fresco. createImageView inflates the banner layout into a
 * SimpleDraweeView, and displayImage loads an IBanner item's image into it through UPanHelper's
 * origin URL.
 */
package com.nornerel.music.helper.image;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;
import com.nornerel.music.helper.upan.UPanHelper;
import com.youth.banner.loader.ImageLoader;

public class BannerImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object item, ImageView imageView) {
        Uri uri;
        // Items that are not IBanner are skipped and the view keeps what it had. The cast below
        // works only for views made by createImageView.
        if (item instanceof IBanner) {
            uri = Uri.parse(UPanHelper.getInstance().getOriginUrl(((IBanner) item).getImage()));
            ((SimpleDraweeView) imageView).setImageURI(uri);
        }
    }

    @Override
    public ImageView createImageView(Context context) {
        return (SimpleDraweeView) LayoutInflater.from(context).inflate(R.layout.layout_banner, null);
    }
}
