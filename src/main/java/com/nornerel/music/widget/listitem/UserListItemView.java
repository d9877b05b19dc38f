/*
 * Fills a user row with avatar, name, extra info and a badge that depends on isV, plus optional
 * follow and delete buttons. Whether each button appears is decided in bindData from enableFollow,
 * the login cache and whether onMenuClickListener is set. Those settings must therefore be in
 * place before binding. The avatar and follow listeners are read when a click happens, so they can
 * be set at any time.
 */
package com.nornerel.music.widget.listitem;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.helper.upan.UPanHelper;
import com.nornerel.music.model.user.UserItem;
import com.nornerel.music.widget.follow.FollowButtonWidget;

public class UserListItemView extends BaseListItem<UserItem> {

    private OnUserAvatarClickListener onUserAvatarClickListener;

    private OnFollowClickListener onFollowClickListener;

    private OnMenuClickListener onMenuClickListener;

    /**
     * Defaults to false, which hides the follow button. It is read only in bindData.
     */
    private boolean enableFollow = false;

    public UserListItemView(Context context) {
        this(context, null);
    }

    public UserListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindData(UserItem data) {
        super.bindData(data);
        if (data == null) {
            return;
        }
        if (viewFinder == null) {
            return;
        }
        ((SimpleDraweeView) viewFinder.getView(R.id.widget_avatar))
                .setImageURI(Uri.parse(UPanHelper.getInstance().getUserAvatarUrl(data.getUserAvatar())));
        // The badge view is VISIBLE only when isV() is true and GONE otherwise.
        viewFinder.setText(R.id.widget_user_name, data.getUserName())
                .setText(R.id.widget_ext_info, data.getExtInfo())
                .setVisibility(R.id.widget_v, data.isV() ? View.VISIBLE : View.GONE);
        // The listener field is read at click time, so setting it after binding still takes
        // effect.
        viewFinder.setOnClickListener(R.id.widget_avatar, new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onUserAvatarClickListener != null) {
                    onUserAvatarClickListener.onUserClick();
                }
            }
        });

        // The logged-in user cannot follow himself
        boolean showFollow = enableFollow
                && LoginCache.getInstance().getLoginUserId() != data.getUserId();

        // When enableFollow is false the button is hidden, whatever the ids are.
        if (showFollow) {
            final FollowButtonWidget followButton =
                    (FollowButtonWidget) viewFinder.getView(R.id.widget_follow_btn);
            // The button starts from the model's followed flag, so a recycled row shows this
            // user's state.
            followButton.setFollowed(data.isFollowed());
            followButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button toggles only when a listener exists. The listener receives the
                    // opposite of the model's flag, for example false leads to onFollowClick(id,
                    // true). The model itself is not changed here.
                    if (onFollowClickListener != null) {
                        followButton.toggle();
                        onFollowClickListener.onFollowClick(getData().getUserId(), !getData().isFollowed());
                    }
                }
            });
            followButton.setVisibility(View.VISIBLE);
        } else {
            viewFinder.setVisibility(R.id.widget_follow_btn, View.GONE);
        }

        // Checked once at bind time. A listener set later shows the delete button only after the
        // next bindData.
        if (onMenuClickListener != null) {
            viewFinder.setVisibility(R.id.widget_del_btn, View.VISIBLE)
                    .setOnClickListener(R.id.widget_del_btn, new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onMenuClickListener.onDel();
                        }
                    });
        } else {
            viewFinder.setVisibility(R.id.widget_del_btn, View.GONE);
        }
    }

    @Override
    protected int getWidgetLayout() {
        return R.layout.widget_user_list_item_info;
    }

    /**
     * Must be called before bindData to affect the follow button.
     */
    public void setEnableFollow(boolean enableFollow) {
        this.enableFollow = enableFollow;
    }

    public void setOnUserAvatarClickListener(OnUserAvatarClickListener onUserAvatarClickListener) {
        this.onUserAvatarClickListener = onUserAvatarClickListener;
    }

    public void setOnFollowClickListener(OnFollowClickListener onFollowClickListener) {
        this.onFollowClickListener = onFollowClickListener;
    }

    public void setOnMenuClickListener(OnMenuClickListener onMenuClickListener) {
        this.onMenuClickListener = onMenuClickListener;
    }

    public interface OnUserAvatarClickListener {

        void onUserClick();
    }

    public interface OnFollowClickListener {

        /**
         * The id is the user's id, and isFollow is the state the tap asks for.
         */
        void onFollowClick(int id, boolean isFollow);
    }

    public interface OnMenuClickListener {

        void onDel();
    }
}
