/*
 * Binds the user's clubs. Each row shows the logo, name, member count, a badge when a group hot
 * event is pending, an owner icon when the user created the club, and a strip of club statuses.
 * Tapping a row first confirms the club's pending hot event, if one is found, and then opens the
 * club home.
 */
package com.nornerel.music.fragment.club.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.data.entity.club.MineClub;
import com.nornerel.music.data.entity.common.HotEvent;
import com.nornerel.music.fragment.club.ClubHomeFragment;
import com.nornerel.music.helper.upan.UPanHelper;
import com.nornerel.music.util.HotEventUtil;
import com.nornerel.music.view.badge.BadgeTextView;
import com.nornerel.music.widget.club.ClubStatusView;

import java.util.List;

@Deprecated
public class MineClubListAdapter extends QuickAdapter<MineClub> {

    public MineClubListAdapter(Context context, List<MineClub> items, int layoutId, Object... params) {
        super(context, items, layoutId, params);
    }

    @Override
    public void convert(IViewHolder viewHolder, final MineClub item, int position) {
        ((SimpleDraweeView) viewHolder.getView(R.id.yi_group_item_logo))
                .setImageURI(Uri.parse(
                        UPanHelper.getInstance().getUserAvatarUrl(item.getClub().getLogo())));

        // The count fills the %d; for example, 25 members gives "25人已加入".
        viewHolder.setText(R.id.yi_group_item_name, item.getClub().getName())
                .setText(R.id.yi_group_item_count, String.format("%d人已加入", item.getClub().getMemberCount()));

        // The name view doubles as a badge view. Showing and hiding are both explicit, so a
        // recycled row never keeps a stale badge.
        BadgeTextView nameView = (BadgeTextView) viewHolder.getView(R.id.yi_group_item_name);
        if (HotEventUtil.hasHotEvent(getContext(), HotEventUtil.GROUP, item
                .getClub().getId())) {
            nameView.showBadge();
        } else {
            nameView.hideBadge();
        }

        ((TextView) viewHolder.getView(R.id.yi_group_item_name))
                .setCompoundDrawablesWithIntrinsicBounds(null, null,
                        item.isCreator() ? getDrawable(R.mipmap.icon_club_owner) : null, null);

        // The status view is bound only when the list is non-null and non-empty; otherwise it is
        // left as it was.
        if (item.getClubStatusList() != null && !item.getClubStatusList().isEmpty()) {
            ClubStatusView clubStatusView = (ClubStatusView) viewHolder.getView(R.id.yi_group_status_items);
            clubStatusView.bindData(item.getClubStatusList());
        }

        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no event of kind 34 exists for the club, nothing is confirmed and the
                // launch still happens.
                HotEvent hotEvent = HotEventUtil.getHotEvent(getContext(), 34, item
                        .getClub().getId());

                if (hotEvent != null) {
                    HotEventUtil.confirmHotEvent(getContext(), hotEvent);
                }
                ClubHomeFragment.launch(getContext(), item.getClub().getId(), item.getClub().getName());
            }
        });

    }
}
