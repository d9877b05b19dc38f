/*
 * Loads home recommendation images into banner views with Fresco. Each view is a SimpleDraweeView
 * inflated from a layout, and each item's image path is resolved through UPanHelper's origin URL.
 */
package com.nornerel.music.helper.image;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;
import com.nornerel.music.beans.HomeRecommendData;
import com.nornerel.music.helper.upan.UPanHelper;
import com.youth.banner.loader.ImageLoader;

/**
 * SimpleDraweeView图片加载器
 */
public class FrescoImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object item, ImageView imageView) {
        // A null item leaves the view unchanged.
        if (null == item) return;
        // Any non-null item must be a HomeRecommendData.Recommend, because any other type throws
        // ClassCastException here.
        HomeRecommendData.Recommend recommend = (HomeRecommendData.Recommend) item;
        Uri uri = Uri.parse(UPanHelper.getInstance().getOriginUrl(recommend.getImage()));
        ((SimpleDraweeView) imageView).setImageURI(uri);
    }

    @Override
    public ImageView createImageView(Context context) {
        return (SimpleDraweeView) LayoutInflater.from(context).inflate(R.layout.layout_banner_view, null);
    }
}
