/*
 * Fills each comment row from a VideoCommentInfo, binding its name, time and text into the row's
 * three TextViews through the QuickAdapter view holder.
 */
package com.nornerel.music.fragment.video.adapter;

import android.content.Context;

import com.nornerel.music.R;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.data.entity.live.VideoCommentInfo;

import java.util.List;

public class VideoCommentAdapter extends QuickAdapter<VideoCommentInfo> {


    public VideoCommentAdapter(Context context, List<VideoCommentInfo> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(IViewHolder holder, VideoCommentInfo comment, int position) {
        // The calls chain because setText returns the holder; the time string is shown as stored,
        // with no formatting here.
        holder.setText(R.id.yi_live_cmt_user_name, comment.getName())
                .setText(R.id.yi_live_cmt_time, comment.getTime())
                .setText(R.id.yi_live_cmt_content, comment.getText());
    }
}
