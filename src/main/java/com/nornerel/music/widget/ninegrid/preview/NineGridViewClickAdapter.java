/*
 * Keeps a context and an image list. On a tap it copies each shown grid cell's pixel size into the
 * matching ImageInfo, then starts ImagePreviewActivity with a copy of the list and the tapped
 * index as extras.
 */
package com.nornerel.music.widget.ninegrid.preview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nornerel.music.widget.ninegrid.ImageInfo;
import com.nornerel.music.widget.ninegrid.NineGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Images of a NineGridView; a tapped image opens ImagePreviewActivity on that image.
 */
public class NineGridViewClickAdapter {

    private Context context;
    private List<ImageInfo> imageInfo;

    public NineGridViewClickAdapter(Context context, List<ImageInfo> imageInfo) {
        this.context = context;
        this.imageInfo = imageInfo;
    }

    public List<ImageInfo> getImageInfo() {
        return imageInfo;
    }

    /**
     * Records each shown cell's size on its image, then opens the preview at index.
     */
    public void onImageItemClick(Context context, NineGridView nineGridView, int index, List<ImageInfo> imageInfo) {
        // The loop stops at the shorter of the list and the grid's child count. For example, with
        // 12 images in 9 cells, indices 0 to 8 get sizes and images 9 to 11 keep their old values.
        for (int i = 0; i < imageInfo.size() && i < nineGridView.getChildCount(); i++) {
            View imageView = nineGridView.getChildAt(i);
            imageInfo.get(i).setImageViewWidth(imageView.getWidth());
            imageInfo.get(i).setImageViewHeight(imageView.getHeight());
        }
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        Bundle bundle = new Bundle();
        // Copied into an ArrayList because putSerializable needs a Serializable, and the List
        // interface is not one.
        bundle.putSerializable(ImagePreviewActivity.IMAGE_INFO, new ArrayList<>(imageInfo));
        bundle.putInt(ImagePreviewActivity.CURRENT_ITEM, index);
        intent.putExtras(bundle);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as an application context.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
