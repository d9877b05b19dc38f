/*
 * Binds users to teacher rows: avatar and name from the user info, a flag, employer and subject
 * from the teacher data, and a follow button. Tapping follow flips the button at once and sends an
 * add-or-cancel request. On a non-null reply, the row's relation is updated only if the reply
 * matches the requested state. A UserFollowDataChangedEvent is posted after any non-null reply so
 * other listeners can refresh.
 */
package com.nornerel.music.fragment.user.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;
import com.nornerel.music.base.BaseResponse;
import com.nornerel.music.base.RequestHandler;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.beans.UserInfoDetail;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.event.UserFollowDataChangedEvent;
import com.nornerel.music.helper.upan.UPanHelper;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.widget.follow.FollowButtonWidget;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TeacherListAdapter extends QuickAdapter<UserInfoDetail> {

    public TeacherListAdapter(Context context, List<UserInfoDetail> data, int layoutResId) {
        super(context, data, layoutResId);
    }

    @Override
    public void convert(final IViewHolder helper, final UserInfoDetail item, final int position) {
        // Each branch sets visibility both ways because recycled row views keep whatever the
        // previous item left.
        if (item.getUserInfo() != null) {
            ((SimpleDraweeView) helper.getView(R.id.yi_avatar)).
                    setImageURI(Uri.parse(UPanHelper.getInstance().getUserAvatarUrl(item.getUserInfo().getAvatar())));
            helper.setText(R.id.yi_name, item.getUserInfo().getName())
                    .setVisibility(R.id.yi_name, View.VISIBLE);
        } else {
            helper.setVisibility(R.id.yi_name, View.GONE);
        }

        if (item.getTeacher() != null) {
            // The flag shows only for teachers whose level is 2; any other level hides it.
            helper.setVisibility(R.id.yi_flag, (item.getTeacher() != null && item.getTeacher().getLevel() == 2) ? View.VISIBLE : View.GONE)
                    .setText(R.id.yi_info, "教师  " + item.getTeacher().getEmployer())
                    .setText(R.id.yi_major, item.getTeacher().getSubject())
                    .setVisibility(R.id.yi_info, View.VISIBLE)
                    .setVisibility(R.id.yi_major, View.VISIBLE);
        } else {
            helper.setVisibility(R.id.yi_flag, View.GONE)
                    .setVisibility(R.id.yi_info, View.GONE)
                    .setVisibility(R.id.yi_major, View.GONE);
        }

        // The follow button appears only when a relation and user info exist, a user is logged
        // in, and the row is not that user.
        if (item.getRelation() != null && item.getUserInfo() != null && LoginCache.getInstance().isLogin() && item.getUserInfo().getId() != LoginCache.getInstance().getLoginUserId()) {
            final FollowButtonWidget followButton = helper.getView(R.id.yi_follow_btn);
            followButton.setFollowed(item.getRelation().isFollowing());
            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button flips before any reply. The request asks for the opposite of the
                    // stored relation, which has not changed yet; for example, a stored
                    // following=true sends follow=false.
                    followButton.toggle();
                    postData(position, item.getUserInfo().getId(), !item.getRelation().isFollowing());
                }
            });
            helper.setVisibility(R.id.yi_follow_btn, View.VISIBLE);
        } else {
            helper.setVisibility(R.id.yi_follow_btn, View.GONE);
        }
    }

    /**
     * follow is the requested state. It is sent as the string "true" or "false" and compared with
     * the reply.
     */
    private void postData(final int position, int focusUserId, final boolean follow) {
        Request_ykb.addOrCancelFocus(String.valueOf(focusUserId), follow ? "true" : "false", new RequestHandler() {

            @Override
            public void onSuccess(BaseResponse response) {
                if (response == null) {
                    return;
                }
                // The stored relation changes only when the reply's data, read as a boolean,
                // equals the requested state. Otherwise the button keeps its toggled look until
                // the row is rebound.
                if (Boolean.valueOf(response.getData()) == follow) {
                    getItem(position).getRelation().setFollowing(follow);
                }
                // Posted even when the states did not match, so listeners refresh on every
                // non-null reply.
                EventBus.getDefault().post(new UserFollowDataChangedEvent());
            }

            // Nothing is done here: the button stays toggled and the stored relation keeps its old
            // value.
            @Override
            public void onFailure(int errorType, int errorCode, String errorMessage) {
            }
        });
    }

}
