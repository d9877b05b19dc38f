/*
 * Lists a club's training tasks grouped under time headings, each with a type, a count, a remark,
 * a progress arc and a badge for unseen activity. The viewer's role and the club id are fixed at
 * construction. On a tap they decide whether a task opens its detail page or a training screen.
 * Each row works out its heading by comparing itself with the previous item, so the data must
 * already be ordered by time for groups to stay together.
 */
package com.nornerel.music.fragment.club.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nornerel.music.R;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.data.entity.club.ClubTask;
import com.nornerel.music.data.entity.club.ClubUserRole;
import com.nornerel.music.data.entity.club.TrainingTaskType;
import com.nornerel.music.data.entity.common.HotEvent;
import com.nornerel.music.fragment.club.audition.ClubMemberTrainingFragment;
import com.nornerel.music.fragment.club.solfege.ClubMemberTrackTrainingFragment;
import com.nornerel.music.fragment.club.solfege.ClubTaskDetailFragment;
import com.nornerel.music.util.DateUtils;
import com.nornerel.music.util.HotEventUtil;
import com.nornerel.music.view.badge.BadgeTextView;
import com.nornerel.music.widget.ArcProgress;

import java.util.List;

public class ClubTaskListAdapter extends QuickAdapter<ClubTask> {

    /**
     * Role of the viewing user, set at construction and the same for every row.
     */
    private ClubUserRole role;
    private int clubId;

    public ClubTaskListAdapter(Context context, List<ClubTask> data, int resId, int clubId, ClubUserRole role) {
        super(context, data, resId, new Object[0]);
        this.role = role;
        this.clubId = clubId;
    }

    @Override
    public void convert(IViewHolder holder, final ClubTask item, int position) {
        final TrainingTaskType taskType = TrainingTaskType.getTypeOf(item.getType());
        // taskType supplies both the label and its color; the remark line is hidden when the
        // remark is empty or null.
        holder.setText(R.id.yi_task_type, taskType.getName())
                .setTextColor(R.id.yi_task_type, taskType.getColor())
                .setText(R.id.yi_task_count, String.format("共%d条", item.getCount()))
                .setText(R.id.yi_task_remark, item.getRemark())
                .setVisibility(R.id.yi_task_remark, !TextUtils.isEmpty(item.getRemark()));
        // The count view doubles as a badge view, so it is fetched with its concrete type to
        // toggle the badge.
        final BadgeTextView badgeTextView = (BadgeTextView) holder.getView(R.id.yi_task_count);
        badgeTextView.setText(String.format("共%d条", item.getCount()));
        // The badge shows when a hot event of type 32 exists for this club and task.
        if (HotEventUtil.hasHotEvent(getContext(), new int[]{32}, clubId, item.getId())) {
            badgeTextView.showBadge();
        } else {
            badgeTextView.hideBadge();
        }
        ArcProgress progress = (ArcProgress) holder.getView(R.id.yi_task_progress);
        progress.setProgress(item.getProgress());

        TextView groupTitle = (TextView) holder.getView(R.id.yi_task_group_title);
        // A heading shows on the first row and on any row whose timeDiff label differs from the
        // row above. For labels A, A, B, headings appear on rows 0 and 2 only. Case is ignored in
        // the comparison.
        if (position == 0) {
            groupTitle.setText(DateUtils.timeDiff(item.getTime()));
            groupTitle.setVisibility(View.VISIBLE);
        } else {
            String topGroup = DateUtils.timeDiff(mData.get(position - 1).getTime());
            String currentGroup = DateUtils.timeDiff(item.getTime());
            if (!currentGroup.equalsIgnoreCase(topGroup)) {
                groupTitle.setText(currentGroup);
                groupTitle.setVisibility(View.VISIBLE);
            } else {
                groupTitle.setVisibility(View.GONE);
            }
        }

        holder.setOnClickListener(R.id.yi_item_container, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Managers (creator, admin, expert) consume the hot event and open the task
                // detail; members open the training screen for the task type.
                switch (role) {
                    case CREATOR:
                    case ADMIN:
                    case EXPERT:
                        HotEvent hotEvent = HotEventUtil.getHotEvent(getContext(), 32,
                                clubId, item.getId());
                        if (hotEvent != null) {
                            // The badge is hidden directly because the row is not rebound after
                            // the event is confirmed.
                            badgeTextView.hideBadge();
                            HotEventUtil.confirmHotEvent(getContext(), hotEvent);
                        }
                        switch (taskType) {
                            case SOLFEGE:
                            case AUDITION:
                                ClubTaskDetailFragment.launch(getContext(), item);
                                break;
                        }
                        break;
                    case MEMBER:
                        switch (taskType) {
                            case SOLFEGE:
                                ClubMemberTrackTrainingFragment.launch(getContext(), item);
                                break;
                            case AUDITION:
                                ClubMemberTrainingFragment.launch(getContext(), item);
                                break;
                        }
                        break;
                }
            }
        });
    }
}
