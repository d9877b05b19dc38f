/*
 * Binds club members to list rows with avatar, name, and a subtitle. For teachers the subtitle is
 * the employer; for everyone else it is the role name plus area. The viewer's club role, given at
 * construction, decides per row whether a remove button or a follow button appears; the viewer's
 * own row shows neither. Remove and follow taps go to two optional listeners set after
 * construction. The follow toggle updates the member's relation in place before reporting. Tapping
 * the avatar or the row opens the member's user center.
 */
package com.nornerel.music.fragment.club.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.beans.UserInfoDetail;
import com.nornerel.music.beans.UserRole;
import com.nornerel.music.cache.AreaCache;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.data.entity.club.ClubMember;
import com.nornerel.music.data.entity.club.ClubUserRole;
import com.nornerel.music.helper.upan.UPanHelper;
import com.nornerel.music.util.UserUtils;
import com.nornerel.music.widget.follow.FollowButtonWidget;

import java.util.List;

public class ClubUserListAdapter extends QuickAdapter<ClubMember> {

    /**
     * The viewing user's role in this club. Only CREATOR and ADMIN grant any remove rights in
     * convert.
     */
    private ClubUserRole role;
    private OnRemoveMemberClickListener onRemoveMemberClickListener;
    private OnFollowClickListener onFollowClickListener;
    private int clubCreatorId;

    public ClubUserListAdapter(Context context, List<ClubMember> items, int layoutId, int clubCreatorId, ClubUserRole role) {
        super(context, items, layoutId, clubCreatorId);
        this.clubCreatorId = clubCreatorId;
        this.role = role;
    }

    @Override
    public void convert(IViewHolder viewHolder, final ClubMember item, final int position) {
        ((SimpleDraweeView) viewHolder.getView(R.id.yi_club_member_logo)).setImageURI(Uri.parse(UPanHelper.getInstance().getUserAvatarUrl(item.getUserInfo().getAvatar())));
        viewHolder.setOnClickListener(R.id.yi_club_member_logo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserUtils.openUCenter(getContext(), item.getUserInfo());
            }
        });
        viewHolder.setText(R.id.yi_club_member_name, item.getUserInfo().getName());
        // The member's platform role, derived from the role id; TEACHER selects the employer
        // subtitle and allows the V badge.
        UserRole userType = UserRole.valueOf(item.getUserInfo().getRoleId());
        if (userType == UserRole.TEACHER) {
            viewHolder.setText(R.id.yi_club_member_info, "教师  " + item.getTeacher().getEmployer());
        } else {
            viewHolder.setText(R.id.yi_club_member_info, UserRole.getUserRoleName(item.getUserInfo().getRoleId()) + "  " + AreaCache.getInstance().getAreaNameById(item
                    .getUserInfo().getProvince(), item.getUserInfo().getCity()));
        }
        // The V badge shows only for teachers whose level is 2.
        viewHolder.setVisibility(R.id.yi_club_member_v, userType == UserRole.TEACHER && item.getTeacher().getLevel() == 2);
        // Compares the member's id with the logged-in user's id. A true result leaves canRemove
        // false and hides the follow button as well.
        boolean isSelf = item.getUserInfo().getId() == LoginCache.getInstance().getLoginUserId();

        // 群主可移除非群主成员，管理员可移除普通成员
        boolean canRemove = false;
        if (!isSelf) {
            ClubUserRole memberRole = ClubUserRole.valueOf(item.getAuthor());
            // Any viewer role other than CREATOR or ADMIN matches no case, so canRemove stays
            // false. For example, an ADMIN viewing another ADMIN fails the check, so that row
            // shows a follow button instead.
            switch (role) {
                case CREATOR:
                    if (memberRole != ClubUserRole.CREATOR) {
                        canRemove = true;
                    }
                    break;
                case ADMIN:
                    if (memberRole != ClubUserRole.CREATOR && memberRole != ClubUserRole.ADMIN) {
                        canRemove = true;
                    }
                    break;
            }
        }
        canRemove &= !isSelf;
        viewHolder.setVisibility(R.id.yi_club_member_action_btn, canRemove);
        final FollowButtonWidget followButtonWidget = (FollowButtonWidget) viewHolder.getView(R.id.yi_follow_btn);
        // The remove and follow buttons are mutually exclusive: follow appears only for someone
        // else's row that cannot be removed.
        viewHolder.setVisibility(R.id.yi_follow_btn, !isSelf && !canRemove);

        if (canRemove) {
            viewHolder.setOnClickListener(R.id.yi_club_member_action_btn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onRemoveMemberClickListener != null) {
                        // Passes the position captured at bind time together with the member, so
                        // the callback receives the index the row had when last bound.
                        onRemoveMemberClickListener.remove(position, item);
                    }
                }
            });
        } else if (!isSelf) {
            // A null relation is drawn as not followed.
            followButtonWidget.setFollowed(item.getRelation() != null && item.getRelation().isFollowing());
            followButtonWidget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A missing relation, drawn as not followed, starts as a new not-followed one.
                    if (item.getRelation() == null) {
                        item.setRelation(new UserInfoDetail.Relation());
                    }
                    // The model is flipped and the widget toggled from the same starting state.
                    // For example, following=true becomes false, and onFollow then receives false.
                    item.getRelation().setFollowing(!item.getRelation().isFollowing());
                    followButtonWidget.toggle();
                    if (onFollowClickListener != null) {
                        // 关注与取消关注
                        onFollowClickListener.onFollow(item.getUserInfo().getId(), item.getRelation().isFollowing());
                    }
                }
            });
        }

        // The whole row opens the user center by id, while the avatar tap passes the full user
        // info.
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UserUtils.openUCenter(getContext(), item.getUserInfo().getId());
            }
        });
    }

    /**
     * May be left null; remove taps then do nothing.
     */
    public void setOnRemoveMemberClickListener(OnRemoveMemberClickListener onRemoveMemberClickListener) {
        this.onRemoveMemberClickListener = onRemoveMemberClickListener;
    }

    /**
     * May be left null; follow taps then still change the local relation and button, but report
     * nothing.
     */
    public void setOnFollowClickListener(OnFollowClickListener onFollowClickListener) {
        this.onFollowClickListener = onFollowClickListener;
    }

    /**
     * 移除群成员点击回调
     */
    public interface OnRemoveMemberClickListener {

        /**
         * index is the adapter position from the last bind of that row.
         */
        void remove(int index, ClubMember item);
    }

    /**
     * 关注与取消关注用户回调
     */
    public interface OnFollowClickListener {

        /**
         * follow is the new state: true means the user should now be followed.
         */
        void onFollow(int followUserId, boolean follow);
    }
}
