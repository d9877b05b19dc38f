/*
 * Shows club members in a grid, at most ten, each with an avatar, a name cut to four characters
 * and a mark for the creator.
 */
package com.nornerel.music.fragment.club.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.data.entity.club.ClubMember;
import com.nornerel.music.data.entity.club.ClubUserRole;
import com.nornerel.music.helper.upan.UPanHelper;

import java.util.List;

public class ClubMemberGridViewAdapter extends QuickAdapter<ClubMember> {

    public ClubMemberGridViewAdapter(Context context, List<ClubMember> data, int resId, Object... extras) {
        super(context, data, resId, extras);
    }

    @Override
    public void convert(IViewHolder holder, final ClubMember item, int position) {
        SimpleDraweeView draweeView = (SimpleDraweeView) holder.getView(R.id.yi_club_member_logo);
        draweeView.setImageURI(Uri.parse(UPanHelper.getInstance().getUserAvatarUrl(item.getUserInfo().getAvatar())));
        // Takes the first min(length, 4) characters: "Alexander" becomes "Alex", and "Bo" stays
        // "Bo".
        holder.setText(R.id.yi_club_member_name, TextUtils.substring(item.getUserInfo().getName(), 0, Math.min(item.getUserInfo().getName().length(), 4)));
        // The flag is shown only when the member's author value maps to ClubUserRole.CREATOR
        // through valueOf.
        holder.setVisibility(R.id.yi_club_member_flag, ClubUserRole.valueOf(item.getAuthor()) == ClubUserRole.CREATOR);
    }

    @Override
    public int getCount() {
        // With 25 members only the first 10 are shown; with 6, all 6 are.
        return Math.min(super.getCount(), 10);
    }
}
