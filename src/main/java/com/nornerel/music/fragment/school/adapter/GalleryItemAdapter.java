/*
 * Shows gallery thumbnails in a four-column grid of square cells, each sized from the screen
 * width.
 */
package com.nornerel.music.fragment.school.adapter;

import android.content.Context;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.widget.ninegrid.ImageInfo;

import java.util.List;

public class GalleryItemAdapter extends QuickAdapter<ImageInfo> {

    private int imageSize;

    public GalleryItemAdapter(Context context, List<ImageInfo> data, int resId) {
        super(context, data, resId);
        // Four squares share the screen width minus 47dp. On a 1080px screen at density 3 that is
        // (1080 - 141) / 4 = 234px after integer division. It is computed once per adapter.
        imageSize = (int) (AppStructure.getInstance().getScreenWidth() - 47 * AppStructure.getInstance().getScreenDensity()) / 4;
    }

    @Override
    public void convert(IViewHolder holder, ImageInfo item, int position) {
        SimpleDraweeView imageView = (SimpleDraweeView) holder.getView(R.id.yi_image);
        // The image's parent in the row layout must be a FrameLayout, or this cast throws.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = imageSize;
        layoutParams.height = imageSize;
        imageView.setLayoutParams(layoutParams);
        // Only the thumbnail URL is loaded here. The larger URLs in ImageInfo are not used by this
        // adapter.
        imageView.setImageURI(item.getThumbnailUrl());
    }
}
