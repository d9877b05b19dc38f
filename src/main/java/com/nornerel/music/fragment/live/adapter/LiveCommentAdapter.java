/*
 * Shows live chat comments as name, relative time and text; a blank name falls back to a guest
 * label, and the adapter never reports itself empty.
 */
package com.nornerel.music.fragment.live.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.nornerel.music.R;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.data.entity.live.LiveComment;
import com.nornerel.music.util.DateUtils;

import java.util.List;

public class LiveCommentAdapter extends QuickAdapter<LiveComment> {
    public LiveCommentAdapter(Context context, List<LiveComment> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(IViewHolder iViewHolder, LiveComment iLiveCommentBase, int i) {
        // A null or empty name is shown as "游客".
        iViewHolder.setText(R.id.yi_live_cmt_user_name, TextUtils.isEmpty(iLiveCommentBase.getName()) ? "游客" : iLiveCommentBase.getName());
        iViewHolder.setText(R.id.yi_live_cmt_time, DateUtils.friendlyTime(iLiveCommentBase.getTime()));
        iViewHolder.setText(R.id.yi_live_cmt_content, iLiveCommentBase.getText());
    }

    @Override
    public boolean isEmpty() {
        // Kept false so an AdapterView never swaps in its empty view when there are no comments.
        return false;
    }
}
