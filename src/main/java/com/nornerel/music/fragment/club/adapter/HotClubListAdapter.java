/*
 * Binds each HotClub to a row with its logo, name, description, and joined tag, and opens that
 * club's home screen when the row is tapped.
 */
package com.nornerel.music.fragment.club.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.data.entity.club.HotClub;
import com.nornerel.music.fragment.club.ClubHomeFragment;
import com.nornerel.music.helper.upan.UPanHelper;

import java.util.List;

@Deprecated
public class HotClubListAdapter extends QuickAdapter<HotClub> {

    public HotClubListAdapter(Context context, List<HotClub> items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    public void convert(IViewHolder viewHolder, final HotClub item, int position) {
        ((SimpleDraweeView) viewHolder.getView(R.id.yi_group_item_logo)).setImageURI(Uri.parse(UPanHelper.getInstance().getUserAvatarUrl(item.getClub().getLogo
                ())));
        // The joined tag is set to VISIBLE or GONE on every bind, so a recycled row never keeps
        // another club's tag.
        viewHolder.setText(R.id.yi_group_item_name, item.getClub().getName())
                .setText(R.id.yi_group_item_description, item.getClub().getDescription())
                .setVisibility(R.id.yi_group_item_joined_tag, item.isJoined() ? View.VISIBLE : View.GONE);
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the club home with the club's id and name taken from the bound item.
                ClubHomeFragment.launch(getContext(), item.getClub().getId(), item.getClub().getName());
            }
        });
    }
}
