/*
 * Backs the list of picked images in ImageAddFragment. Each cell loads the item's miniPath
 * thumbnail and shows a delete button, except the fragment's add-item entry, which is recognised
 * by an equal miniPath and has its delete button hidden. Tapping delete removes that item from the
 * adapter's data and then calls the fragment's addImageBtn.
 */
package com.nornerel.music.fragment.post.adapter;

import android.view.View;

import com.lzy.imagepicker.bean.ImageItem;
import com.nornerel.music.R;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.fragment.post.ImageAddFragment;

import java.util.List;

public class AddImageAdapter extends QuickAdapter<ImageItem> {

    private ImageAddFragment publishNewPostFragment;

    public AddImageAdapter(ImageAddFragment publishNewPostFragment,
                           List<ImageItem> data, int layoutId, Object... params) {
        super(publishNewPostFragment.getContext(), data, layoutId, params);
        this.publishNewPostFragment = publishNewPostFragment;
    }

    @Override
    public void convert(IViewHolder holder,
        final ImageItem item, int position) {
        holder.displayList(getContext(), R.id.comment_upload,
                item.miniPath, R.drawable.gray_drawable);
        holder.setVisibility(
                R.id.comment_upload_delete,
                item.miniPath.equals(publishNewPostFragment.getAddItem().miniPath) ? View.GONE
                        : View.VISIBLE);
        holder.setOnClickListener(R.id.comment_upload_delete,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removal runs first, so addImageBtn is called after this item has left
                        // the adapter's data.
                        remove(item);
                        publishNewPostFragment.addImageBtn();
                    }
                });
    }
}
