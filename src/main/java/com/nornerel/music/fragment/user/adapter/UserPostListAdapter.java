/*
 * Shows a user's posts as list rows, plays a post's audio through a bound background audio
 * service, and can delete posts with an animated removal. The constructors bind the service, so
 * every adapter should later have release() called to unbind it. Each row view reports audio
 * actions and checks back to this adapter, which tracks the one checked position and writes a
 * player state onto that post before refreshing the list. Deleting confirms in a dialog, removes
 * the row once its animation ends, and sends the delete request, reporting only failures.
 */
package com.nornerel.music.fragment.user.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nornerel.music.R;
import com.nornerel.music.activities.MainActivity;
import com.nornerel.music.base.SingleClickListener;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.beans.AuditionPost;
import com.nornerel.music.beans.Post;
import com.nornerel.music.beans.SolfegePost;
import com.nornerel.music.beans.UserInfo;
import com.nornerel.music.cache.Cache;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.cache.exception.CacheException;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.model.Player;
import com.nornerel.music.services.AudioPlayService;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.PostUtils;
import com.nornerel.music.util.UserUtils;
import com.nornerel.music.widget.MessageDialog;
import com.nornerel.music.widget.listitem.CommentListItemView;
import com.nornerel.music.widget.listitem.MyPostListItemView;
import com.nornerel.music.widget.listitem.OnAudioActionListener;
import com.nornerel.music.widget.listitem.OnListViewItemCheckedListener;
import com.nornerel.music.widget.listitem.PostFootView;
import com.nornerel.music.widget.listitem.UserListItemView;

import java.util.List;

public class UserPostListAdapter extends QuickAdapter<Post> implements
        OnAudioActionListener, OnListViewItemCheckedListener {

    /**
     * Position of the row whose audio controls were last used; -1 means none, and updateView
     * ignores -1.
     */
    private int checkedItemPosition = -1;
    private PostFootView.OnZanCallback onZanCallback;
    private boolean portraitClickEnable = true; // 是否启用头像点击
    /**
     * When false, rows get no click, avatar or history handling and convert calls disableAction on
     * them instead.
     */
    private boolean childClickable = true;
    private boolean managerMode = false; // 是否是管理模式
    private MessageDialog messageDialog;
    /**
     * Starts at 0 and is only decremented, once per confirmed delete, so it reads as zero or minus
     * the number of deletes.
     */
    private int deleteCount = 0;
    private RequestSubscriber<RequestResult<Integer>> requestResultRequestSubscriber;

    /**
     * Stays null until the service connection reports in, so every audio call checks it first.
     */
    private AudioPlayService.Binder binder = null;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (AudioPlayService.Binder) service;
            Logger.d("音频服务启动");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.d("音频服务停止");
        }
    }; // 用于音乐的播放

    private boolean enableEmpty = false;

    public UserPostListAdapter(Context ctx, List<Post> data, int itemLayoutId) {
        super(ctx, data, itemLayoutId);
        bindAudioService();
    }

    public UserPostListAdapter(Context ctx, List<Post> data, int itemLayoutId, boolean portraitClickEnable) {
        this(ctx, data, itemLayoutId);
        this.portraitClickEnable = portraitClickEnable;
    }

    public UserPostListAdapter(Context ctx, List<Post> data, int itemLayoutId, boolean portraitClickEnable, boolean childClickable) {
        this(ctx, data, itemLayoutId, portraitClickEnable);
        this.childClickable = childClickable;
    }

    /**
     * Each constructor adds one flag to the previous one, and all of them reach the first, which
     * binds the audio service.
     */
    public UserPostListAdapter(Context ctx, List<Post> data, int itemLayoutId, boolean portraitClickEnable, boolean childClickable, boolean managerMode) {
        this(ctx, data, itemLayoutId, portraitClickEnable, childClickable);
        this.managerMode = managerMode;
    }

    @Override
    public void convert(final IViewHolder helper, final Post item, int position) {
        // Row views are recycled, and one may have been shifted, faded, shrunk or set to GONE by
        // the remove animation, so every bind restores these four values.
        helper.getConvertView().getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        helper.getConvertView().setTranslationX(0f);
        helper.getConvertView().setAlpha(1f);
        helper.getConvertView().setVisibility(View.VISIBLE);

        MyPostListItemView view = (MyPostListItemView) helper.getView(R.id.yi_post_item);
        if (onZanCallback != null) {
            view.setOnZanCallback(onZanCallback);
        }
        // The delete menu is wired only in manager mode.
        if (managerMode) {
            view.setOnMenuClickListener(new UserListItemView.OnMenuClickListener() {
                @Override
                public void onDel() {
                    showDeleteConfirmDialog(helper, item);
                }
            });
        }
        view.bindData(item);

        view.setOnAudioActionListener(this);
        view.setOnListViewItemCheckedListener(this);

        if (childClickable && portraitClickEnable) {
            view.setOnUserAvatarClickListener(new CommentListItemView.OnUserAvatarClickListener() {
                @Override
                public void onUserClick(UserInfo user) {
                    UserUtils.openUCenter(getContext(), user);
                }
            });
        }

        if (childClickable) {
            view.setOnClickListener(new SingleClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows with an id of 0 or below do not respond to clicks.
                    if (item.getId() > 0) {
                        if (getContext() instanceof Activity) {
                            PostUtils.showPostDetail((Activity) getContext(), item.getId(), item.getType());
                        } else {
                            PostUtils.showPostDetail(getContext(), item.getId(), item.getType());
                        }
                        // 启用历史记录
                        if (getContext() instanceof MainActivity &&
                                LoginCache.getInstance().isLogin()) {
                            try {
                                Cache.getInstance().saveHomeIndexCache(getContext(), item.getId(), item);
                                view.setAlpha(0.8f);
                            } catch (CacheException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }));
            // Rebinding reads the same history cache, so visited rows stay dimmed at 0.8 and all
            // others go back to 1.0.
            if (getContext() instanceof MainActivity &&
                    LoginCache.getInstance().isLogin()) {
                try {
                    view.setAlpha(Cache.getInstance().hasHomeIndexCache(getContext(), item.getId()) ? 0.8f : 1.0f);
                } catch (CacheException e) {
                    e.printStackTrace();
                }
            }
        } else {
            view.disableAction();
        }

        helper.setVisibility(R.id.yi_line, position <= getCount() - 1);
    }

    public void setOnZanCallback(PostFootView.OnZanCallback onZanCallback) {
        this.onZanCallback = onZanCallback;
    }

    public int getCheckedItemPosition() {
        return checkedItemPosition;
    }

    @Override
    public void onItemChecked(int prevPosition, boolean removedPrev) {
        if (checkedItemPosition != -1 && checkedItemPosition != prevPosition) {
            updateView(checkedItemPosition, 3);
        }
        checkedItemPosition = prevPosition;
    }

    /**
     * Type 2 posts are cast to SolfegePost and type 3 to AuditionPost; other types keep their
     * player untouched, but the list still refreshes for any valid position.
     */
    public void updateView(int position, int state) {
        if (position == -1) return;
        if (position < getCount()) {
            Post post = getItem(position);
            if (post == null) return;
            switch (post.getType()) {
                case 2:
                    SolfegePost solfegePost = (SolfegePost) post;
                    if (solfegePost != null && solfegePost.getPlayer() != null) {
                        solfegePost.getPlayer().setState(Player.valueOf(state));
                    }
                    break;
                case 3:
                    AuditionPost auditionPost = (AuditionPost) post;
                    if (auditionPost != null && auditionPost.getPlayer() != null) {
                        auditionPost.getPlayer().setState(Player.valueOf(state));
                    }
                    break;
                default:
            }
            notifyDataSetChanged();

        }
    }

    /**
     * Copies the like flag and the like, view and comment counts from a fresh copy onto the list's
     * post with the same id, refreshing only when a match is found.
     */
    public void updateView(Post data) {
        if (data == null || data.getId() <= 0) return;
        for (Post post : mData) {
            if (post.getId() != data.getId()) continue;
            post.setHasZan(data.isHasZan());
            post.setLikeCount(data.getLikeCount());
            post.setViewCount(data.getViewCount());
            post.setCommentCount(data.getCommentCount());
            notifyDataSetChanged();
            break;
        }
    }

    private void bindAudioService() {
        Intent it = new Intent(getContext(), AudioPlayService.class);
        Context ctx = getContext();
        // The service is started as well as bound, so unbinding in release() does not by itself
        // end it.
        ctx.startService(it);
        ctx.bindService(it, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Resets the player, if connected, and unbinds; call it only once per adapter, since the
     * constructor binds only once.
     */
    public void release() {
        if (binder != null) {
            binder.reset();
        }
        getContext().unbindService(serviceConnection);
    }

    @Override
    public void prepare(String audioPath, String title) {
        if (binder == null) return;
        // The playable address is the configured prefix joined to the post's relative audio path.
        binder.setSource(ConfigCache.getInstance().getConfig().getPrefix() + audioPath, title);
        // State 0 is written onto the checked post after a source is set, 1 on play and 3 on stop
        // or pause.
        updateView(checkedItemPosition, 0);
    }

    @Override
    public void onPlay() {
        if (binder != null && binder.isPrepared()) {
            binder.play();
        }
        updateView(checkedItemPosition, 1);
    }

    @Override
    public void onPause() {
        // Pausing is handled as a full stop, so the post ends in state 3.
        onStop();
    }

    @Override
    public void onStop() {
        if (binder != null) {
            binder.stop();
        }
        updateView(checkedItemPosition, 3);
    }

    private void showDeleteConfirmDialog(final IViewHolder helper, final Post item) {
        // The dialog is built once and reused, but its listener is replaced on every call so it
        // acts on the row and post that opened it.
        if (messageDialog == null) {
            messageDialog = new MessageDialog(getContext());
            messageDialog.setMessageTitle("提示");
            messageDialog.setMessageContent("您确定要删除该条帖子吗？");
            messageDialog.setActionButton1("取消");
            messageDialog.setActionButton2("删除");
        }
        messageDialog.setOnMessageActionClickListener(new MessageDialog.OnMessageActionClickListener() {
            @Override
            public void onMessageActionClicked(MessageDialog dialog, TextView actionView, int actionIndex) {
                // Only action index 1 deletes; any other index just closes the dialog.
                switch (actionIndex) {
                    case 1:
                        // Playback is stopped first, so audio from a row that is being removed
                        // does not keep playing.
                        onStop();
                        deleteCount--;
                        // The row is animated out and dropped from the list before the server
                        // answers. A failed delete is only reported by a toast.
                        UserPostListAdapter.this.buildListRemoveAnimator(helper, item).start();
                        com.nornerel.music.domain.Post.deletePost(item.getId(), requestResultRequestSubscriber());
                        break;
                }
                messageDialog.dismiss();
            }
        });
        messageDialog.show();
    }

    public int getDeleteCount() {
        return deleteCount;
    }

    /**
     * One subscriber is reused until it is unsubscribed; only a failure is reported.
     */
    private RequestSubscriber<RequestResult<Integer>> requestResultRequestSubscriber() {
        if (requestResultRequestSubscriber == null || requestResultRequestSubscriber.isUnsubscribed()) {
            requestResultRequestSubscriber = new RequestSubscriber<RequestResult<Integer>>() {
                @Override
                public void onBefore() {

                }

                @Override
                public void onComplete(RequestResult<Integer> response) {
                    // A null response or any nonzero code is sent to onError, which shows the
                    // failure toast.
                    if (response == null || response.getCode() != 0) {
                        onError(new ApiException(response));
                    }
                }

                @Override
                public void onError(ApiException e) {
                    Toast.makeText(getContext(), "删除失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onAfter() {

                }
            };
        }
        return requestResultRequestSubscriber;
    }

    public AnimatorSet buildListRemoveAnimator(IViewHolder holder, final Post post) {
        Animator.AnimatorListener listener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The post is dropped from the data only when the whole set ends, after the row
                // has collapsed.
                getData().remove(post);
                notifyDataSetChanged();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        };
        // Translation and fade run for 150 ms while the height shrinks over 300 ms, all started
        // together.
        final View view = holder.getConvertView();
        AnimatorSet set = new AnimatorSet();
        Animator translator = ObjectAnimator.ofFloat(view, "translationX", new float[]{0f, 0 - view.getMeasuredWidth()});
        Animator alpha = ObjectAnimator.ofFloat(view, "alpha", new float[]{1f, 0f});

        // 收缩目标view
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        // The height is measured once before the animation, so each frame shrinks from the same
        // start; for a 200 px row at fraction 0.25 the height becomes 200 - 50 = 150.
        final int height = view.getMeasuredHeight();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // At the last frame the row is hidden instead of being given zero height.
                if (animator.getAnimatedFraction() >= 1f) {
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = +height - (int) (height * animator.getAnimatedFraction());
                    view.requestLayout();
                }
            }
        });

        translator.setDuration(150);
        alpha.setDuration(150);
        animator.setDuration(300);
        set.playTogether(translator, alpha, animator);
        set.addListener(listener);
        return set;
    }

    public void enableEmpty() {
        this.enableEmpty = true;
    }

    /**
     * Emptiness follows only this flag, so the adapter reports empty after enableEmpty() whatever
     * its data holds, and not before.
     */
    @Override
    public boolean isEmpty() {
        return this.enableEmpty;
    }
}
