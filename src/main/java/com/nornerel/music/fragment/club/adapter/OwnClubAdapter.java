/*
 * Binds each club the user owns to a dashboard row: logo, name, and totals of members, posts and
 * tasks. When the item carries an event, the row also shows new member, post and task counts, each
 * red above zero and grey at zero. A badge shows when the group has a pending hot event of either
 * of two kinds. Four tap areas open the club home: the info area with no extra argument, and the
 * member, post and task areas with 2, 0 and 1.
 */
package com.nornerel.music.fragment.club.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;
import com.nornerel.music.base.SingleClickListener;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.data.entity.club.OwnClub;
import com.nornerel.music.fragment.club.ClubHomeFragment;
import com.nornerel.music.helper.upan.UPanHelper;
import com.nornerel.music.util.HotEventUtil;
import com.nornerel.music.view.badge.BadgeTextView;

import java.util.List;

public class OwnClubAdapter extends QuickAdapter<OwnClub> {

    public OwnClubAdapter(Context context, List<OwnClub> items, int layoutId, Object... params) {
        super(context, items, layoutId, params);
    }

    @Override
    public void convert(IViewHolder viewHolder, final OwnClub item, int position) {
        ((SimpleDraweeView) viewHolder.getView(R.id.yi_club_logo)).setImageURI(
                Uri.parse(UPanHelper.getInstance().getUserAvatarUrl(item.getGroup()
                        .getLogo())));

        viewHolder.setText(R.id.yi_club_name, item.getGroup().getName());

        viewHolder.setText(R.id.yi_member_count, String.valueOf(item.getGroup().getMemberCount()))
                .setText(R.id.yi_post_count, String.valueOf(item.getGroup().getPostCount()))
                .setText(R.id.yi_task_count, String.valueOf(item.getGroup().getTaskCount()));
        // With a null event, none of the new-count views are set in this bind.
        if (item.getEvent() != null) {
            // New members are shown only for groups whose isVerify is true; otherwise the whole
            // new-user block is hidden.
            if (item.getGroup().isVerify()) {
                // Counts above zero use rgb(247,76,50) and zero uses rgb(204,204,204); for
                // example, 3 new members shows "3" in red, while 0 shows "0" in grey.
                viewHolder.setTextColor(R.id.yi_new_user_count, item.getEvent().getMember() > 0 ? Color.rgb(247, 76, 50) : Color.rgb(204, 204, 204));
                viewHolder.setText(R.id.yi_new_user_count, String.valueOf(item.getEvent().getMember()))
                        .setVisibility(R.id.yi_new_user, View.VISIBLE);
            } else {
                viewHolder.setVisibility(R.id.yi_new_user, View.GONE);
            }
            // Post and task counts follow the same red and grey rule and are shown whether or not
            // the group is verified.
            viewHolder.setText(R.id.yi_new_post_count, String.valueOf(item.getEvent().getPost()))
                    .setTextColor(R.id.yi_new_post_count, item.getEvent().getPost() > 0 ? Color.rgb(247, 76, 50) : Color.rgb(204, 204, 204));
            viewHolder.setText(R.id.yi_new_task_count, String.valueOf(item.getEvent().getTask()))
                    .setTextColor(R.id.yi_new_task_count, item.getEvent().getTask() > 0 ? Color.rgb(247, 76, 50) : Color.rgb(204, 204, 204));
        }
        BadgeTextView badgeTextView = (BadgeTextView) viewHolder.getView(R.id.yi_badge);

        // The badge shows if a hot event of kind 32 or 33 exists for this group id. The else
        // branch hides it, so a recycled row loses a badge left from its previous club.
        if (HotEventUtil.hasHotEvent(getContext(), new int[]{32, 33}, item.getGroup().getId
                ())) {
            badgeTextView.showBadge();
        } else {
            badgeTextView.hideBadge();
        }
        // Each tap area wraps its launch in SingleClickListener.
        viewHolder.setOnClickListener(R.id.yi_group_info, new SingleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClubHomeFragment.launch(getContext(), item.getGroup().getId(), item.getGroup().getName());
            }
        }));
        viewHolder.setOnClickListener(R.id.yi_group_member, new SingleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same launch as the info area plus the argument 2; the post area passes 0 and the
                // task area passes 1.
                ClubHomeFragment.launch(getContext(), item.getGroup().getId(), item.getGroup().getName(), 2);
            }
        }));
        viewHolder.setOnClickListener(R.id.yi_group_post, new SingleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClubHomeFragment.launch(getContext(), item.getGroup().getId(), item.getGroup().getName(), 0);
            }
        }));
        viewHolder.setOnClickListener(R.id.yi_group_task, new SingleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClubHomeFragment.launch(getContext(), item.getGroup().getId(), item.getGroup().getName(), 1);
            }
        }));
    }
}
