/*
 * Binds each club the user joined to a row with logo, name, description, and member, post and task
 * counts. Tapping the row opens that club's home screen.
 */
package com.nornerel.music.fragment.club.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;
import com.nornerel.music.base.SingleClickListener;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.data.entity.club.MyJoinedClub;
import com.nornerel.music.fragment.club.ClubHomeFragment;
import com.nornerel.music.helper.upan.UPanHelper;

import java.util.List;

public class MyJoinedClubAdapter extends QuickAdapter<MyJoinedClub> {

    public MyJoinedClubAdapter(Context context, List<MyJoinedClub> items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    public void convert(IViewHolder viewHolder, final MyJoinedClub item, int position) {
        ((SimpleDraweeView) viewHolder.getView(R.id.yi_club_logo)).setImageURI(Uri.parse(UPanHelper.getInstance().getUserAvatarUrl(item.getGroup
                ().getLogo())));
        // Each count is shown as plain decimal text; for example, 7 posts becomes "7".
        viewHolder.setText(R.id.yi_club_name, item.getGroup().getName())
                .setText(R.id.yi_club_description, item.getGroup().getDescription())
                .setText(R.id.yi_club_member_count, String.valueOf(item.getGroup().getMemberCount()))
                .setText(R.id.yi_club_post_count, String.valueOf(item.getGroup().getPostCount()))
                .setText(R.id.yi_club_task_count, String.valueOf(item.getGroup().getTaskCount()));

        // The plain listener that launches the club home with the group's id and name is wrapped
        // in SingleClickListener before being set on the row.
        viewHolder.getConvertView().setOnClickListener(new SingleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClubHomeFragment.launch(getContext(), item.getGroup().getId(), item.getGroup().getName());
            }
        }));
    }
}
