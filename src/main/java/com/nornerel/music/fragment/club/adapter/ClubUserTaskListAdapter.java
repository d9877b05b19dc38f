/*
 * Binds each member's progress on one club task: avatar, name, and a progress bar. Every row's bar
 * uses the shared task's count as its maximum and the member's done count as its value. Tapping
 * the avatar opens the member's user center.
 */
package com.nornerel.music.fragment.club.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.data.entity.club.ClubTask;
import com.nornerel.music.data.entity.club.UserTaskItem;
import com.nornerel.music.helper.upan.UPanHelper;
import com.nornerel.music.util.UserUtils;
import com.nornerel.music.widget.ClubTaskProgress;

import java.util.List;

public class ClubUserTaskListAdapter extends QuickAdapter<UserTaskItem> {

    /**
     * The single task all rows are measured against. It must be non-null before the first bind
     * because convert reads its count.
     */
    private ClubTask clubTask;

    public ClubUserTaskListAdapter(Context context, List<UserTaskItem> items, int layoutId, ClubTask clubTask) {
        super(context, items, layoutId);
        this.clubTask = clubTask;
    }

    @Override
    public void convert(IViewHolder viewHolder, final UserTaskItem item, int position) {
        ((SimpleDraweeView) viewHolder.getView(R.id.yi_club_task_member_logo)).setImageURI(Uri.parse(UPanHelper.getInstance().getUserAvatarUrl
                (item.getUserInfo().getAvatar())));
        viewHolder.setText(R.id.yi_club_task_member_name, item.getUserInfo().getName());
        ClubTaskProgress clubTaskProgress = (ClubTaskProgress) viewHolder.getView(R.id.yi_club_task_member_progress);
        // For example, a task count of 10 and a done count of 4 fill the bar to 4 of 10.
        clubTaskProgress.setMaxProgress(clubTask.getCount());
        clubTaskProgress.setProgress(item.getDoneCount());
        viewHolder.setOnClickListener(R.id.yi_club_task_member_logo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserUtils.openUCenter(getContext(), item.getUserInfo());
            }
        });
    }
}
