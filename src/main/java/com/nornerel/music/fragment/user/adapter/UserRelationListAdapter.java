/*
 * Lists users in a follow relation and lets the logged-in user follow or unfollow them from each
 * row. Binding decides per row whether the follow control is enabled, and a click sends the
 * request, updates the row's followed flag on a matching reply and broadcasts a follow-change
 * event.
 */
package com.nornerel.music.fragment.user.adapter;

import android.content.Context;

import com.nornerel.music.R;
import com.nornerel.music.base.BaseResponse;
import com.nornerel.music.base.RequestHandler;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.event.UserFollowDataChangedEvent;
import com.nornerel.music.model.user.UserItem;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.util.UserUtils;
import com.nornerel.music.widget.listitem.UserListItemView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserRelationListAdapter extends QuickAdapter<UserItem> {

    /**
     * Together with type, marks a list of the logged-in user's own relations; with type 2 that
     * list gets no follow buttons.
     */
    private boolean isSelf = false;
    private int type;

    public UserRelationListAdapter(Context ctx, List<UserItem> data, int itemLayoutId, boolean self, int type) {
        super(ctx, data, itemLayoutId);
        this.isSelf = self;
        this.type = type;
    }

    @Override
    public void convert(IViewHolder helper, final UserItem item, final int position) {
        UserListItemView view = (UserListItemView) helper.getView(R.id.yi_user_relation_item);
        if (LoginCache.getInstance().isLogin()) {
            // Follow is disabled for the user's own list of type 2 and for the logged-in user's
            // own row; logged-out users never get it.
            if (isSelf && type == 2 || LoginCache.getInstance().isLogin()
                    && item.getUserId() == LoginCache.getInstance().getLoginUserId()) {
                view.setEnableFollow(false);
            } else {
                view.setEnableFollow(true);
                view.setOnFollowClickListener(new UserListItemView.OnFollowClickListener() {
                    @Override
                    public void onFollowClick(int userId, boolean follow) {
                        postData(position, userId, follow);
                    }
                });
            }
        } else {
            view.setEnableFollow(false);
        }
        view.bindData(item);
        view.setOnUserAvatarClickListener(new UserListItemView.OnUserAvatarClickListener() {
            @Override
            public void onUserClick() {
                UserUtils.openUCenter(getContext(), item);
            }
        });
    }

    /**
     * The position is captured at bind time, so the reply updates whichever item sits there when
     * it arrives.
     */
    private void postData(final int position, int targetUserId, final boolean follow) {
        Request_ykb.addOrCancelFocus(String.valueOf(targetUserId), follow ? "true" : "false", new RequestHandler() {
            @Override
            public void onSuccess(BaseResponse data) {
                if (data == null) return;
                // The reply data is parsed as a boolean, and the item changes only when it equals
                // the requested follow state.
                if (Boolean.valueOf(data.getData()) == follow) {
                    getItem(position).setFollowed(follow);
                }
                // The event is posted for every non-null reply, even when the flag was not
                // changed.
                EventBus.getDefault().post(new UserFollowDataChangedEvent());
            }


            @Override
            public void onFailure(int code, int status, String msg) {

            }
        });
    }
}
