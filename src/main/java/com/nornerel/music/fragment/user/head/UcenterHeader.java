/*
 * Fills the personal-center header inflated from layout_ucenter_head with one user's avatar, name,
 * a role-dependent detail line and follow counts. The view fields are assigned by
 * UcenterHeader_ViewBinding, so bindingData must run while that binding is in place. The role
 * parsed from base.roleId decides whether teacher details or a role name with an area is shown.
 */
package com.nornerel.music.fragment.user.head;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;
import com.nornerel.music.base.head.AbsBaseHeader;
import com.nornerel.music.beans.UserRole;
import com.nornerel.music.cache.AreaCache;
import com.nornerel.music.helper.upan.UPanHelper;
import com.nornerel.music.network.ResponseEntity_New;
import com.nornerel.music.widget.FollowButton;

/**
 * 个人中心用户信息
 */
public class UcenterHeader extends AbsBaseHeader<ResponseEntity_New.UserInfoResponse> {
    @BindView(R.id.yi_back)
    ImageView backBtn;
    @BindView(R.id.yi_avatar)
    SimpleDraweeView avatarView;
    @BindView(R.id.yi_name)
    TextView nameView;
    @BindView(R.id.yi_v)
    ImageView vFlagView;
    @BindView(R.id.yi_ext_info)
    TextView extInfoView;
    @BindView(R.id.yi_teacher_ext)
    TextView teacherExtView;
    @BindView(R.id.yi_follow_btn)
    FollowButton followBtn;
    @BindView(R.id.yi_following_count)
    TextView followingCountView;
    @BindView(R.id.yi_followed_count)
    TextView followedCountView;

    @Override
    public int inflateViewId() {
        return R.layout.layout_ucenter_head;
    }

    /**
     * A null response returns at once and leaves the previous contents on screen.
     */
    @Override
    public void bindingData(ResponseEntity_New.UserInfoResponse response) {
        if(response == null){
            return;
        }
        avatarView.setImageURI(Uri.parse(UPanHelper.getInstance().getUserAvatarUrl(response.base.avatar)));
        nameView.setText(response.base.name);
        // 用户角色
        UserRole userRole = UserRole.valueOf(Integer.valueOf(response.base.roleId));
        switch (userRole){
            case TEACHER:
                // Without teacher details the teacher views are skipped and the follow counts are
                // still set below.
                if (response.teacher == null)
                    break;
                // The verified flag shows only when the teacher level parses to 2.
                vFlagView.setVisibility(Integer.valueOf(response.teacher.level) == 2 ? View.VISIBLE : View.GONE);
                teacherExtView.setVisibility(View.VISIBLE);
                teacherExtView.setText(response.teacher.introduction);
                extInfoView.setText(response.teacher.employer + "\t" + response.teacher.subject);
                break;
            case EXAMER:
            case COMPANY:
            case HOBBYISTS:
                //个人爱好/普通爱好者/考级考生/机构 ————地区：绵阳 黄冈(选填)
                vFlagView.setVisibility(View.GONE);
                teacherExtView.setVisibility(View.GONE);
                extInfoView.setText(UserRole.getUserRoleName(userRole.getValue()) + "\t" + AreaCache.getInstance().getAreaNameById(Integer.valueOf(response.base.province), Integer.valueOf(response.base.city)));
                break;
        }
        // 关注信息
        if(response.dynamic != null){
            followingCountView.setText(response.dynamic.follow);
            followedCountView.setText(response.dynamic.follower);
        }else{
            followingCountView.setText("0");
            followedCountView.setText("0");
        }
    }
}
