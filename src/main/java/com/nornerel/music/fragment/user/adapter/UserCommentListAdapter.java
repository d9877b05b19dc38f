/*
 * Shows a user's comments in a list and plays the audio attached to a comment or to its post
 * through a bound AudioPlayService. Each row is a MyCommentListItemView that reports check and
 * play, pause or stop events back to this adapter. The adapter passes those events to the service
 * binder and stores the matching Player state on the checked row's data, then refreshes. The
 * constructor binds the service, and release() resets the binder and unbinds it. In manager mode a
 * row's delete menu opens a confirm dialog, which stops playback, animates the row out, removes it
 * from the data and sends the delete request.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nornerel.music.R;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.beans.Comment;
import com.nornerel.music.beans.CommentCreator;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Post;
import com.nornerel.music.fragment.comment.CommentDetailFragment;
import com.nornerel.music.model.Player;
import com.nornerel.music.services.AudioPlayService;
import com.nornerel.music.util.Logger;
import com.nornerel.music.widget.MessageDialog;
import com.nornerel.music.widget.listitem.MyCommentListItemView;
import com.nornerel.music.widget.listitem.OnAudioActionListener;
import com.nornerel.music.widget.listitem.OnListViewItemCheckedListener;
import com.nornerel.music.widget.listitem.UserListItemView;

import java.util.List;

public class UserCommentListAdapter extends QuickAdapter<CommentCreator> implements
        OnAudioActionListener, OnListViewItemCheckedListener {
    /**
     * Used to mark the checked row; when it is null, onItemChecked ignores every check event.
     */
    private ListView             listView;
    /**
     * -1 means no row has been checked yet; all audio callbacks update the state of this row.
     */
    private int                  checkedItemPosition = -1;
    /**
     * True when the checked audio belongs to the row's post rather than its comment;
     * updateView(int, int) uses it to pick which Player gets the state.
     */
    private boolean              isChildChecked;
    private boolean              managerMode         = false;
    private int                  deleteCount         = 0;
    private RequestSubscriber<RequestResult<Integer>>
                                 requestResultRequestSubscriber;

    private MessageDialog        messageDialog;

    public UserCommentListAdapter(Context context, List<CommentCreator> list, int layoutResId,
            ListView listView) {
        super(context, list, layoutResId);
        this.listView = listView;
        bindAudioService();
    }

    public UserCommentListAdapter(Context context, List<CommentCreator> list, int layoutResId,
            ListView listView, boolean managerMode) {
        this(context, list, layoutResId, listView);
        this.managerMode = managerMode;
        this.bindAudioService();
    }

    @Override
    public void convert(final IViewHolder helper, final CommentCreator item, int position) {
        // Rows are recycled and the remove animator shrinks, slides, fades and hides its view, so
        // these values are restored before a view is reused.
        helper.getConvertView().getLayoutParams().height = AbsListView.LayoutParams.WRAP_CONTENT;
        helper.getConvertView().setTranslationX(0);
        helper.getConvertView().setAlpha(1);
        helper.getConvertView().setVisibility(View.VISIBLE);
        MyCommentListItemView commentListItemView = (MyCommentListItemView) helper
                .getView(R.id.yi_comment_item);
        // The delete listener is attached only in manager mode, so other rows have no delete
        // action.
        if (this.managerMode) {
            commentListItemView.setOnMenuClickListener(new UserListItemView.OnMenuClickListener() {
                @Override
                public void onDel() {
                    showDeleteConfirmDialog(helper, item);
                }
            });
        }
        commentListItemView.bindData(item);
        commentListItemView.setOnAudioActionListener(this);
        commentListItemView.setOnListViewItemCheckedListener(this);

        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 评论详情
                // 删除的评论不能点击
                if (item.getPost().getStatus() == 1) {
                    // An Activity context uses the Activity overload of launch, and any other
                    // context uses the Context overload.
                    if (getContext() instanceof Activity) {
                        CommentDetailFragment.launch((Activity) getContext(), item.getComment()
                                .getId());
                    } else {
                        CommentDetailFragment.launch(getContext(), item.getComment().getId());
                    }
                }
            }
        });
    }

    public int getCheckedItemPosition() {
        return checkedItemPosition;
    }

    @Override
    public void onItemChecked(int checkedPosition, boolean child) {
        if (listView == null) {
            return;
        }
        // If another row, or the other audio part of the same row, was checked before, it gets
        // state 3, the code onStop passes, before the new check is recorded.
        if (checkedItemPosition != -1) {
            if (checkedItemPosition != checkedPosition || isChildChecked != child) {
                updateView(checkedItemPosition, 3);
            }
        }
        isChildChecked = child;
        this.checkedItemPosition = checkedPosition;
        listView.setItemChecked(this.checkedItemPosition, true);
    }

    /**
     * Copies the like count and liked flag onto the first row whose comment id matches. It does
     * nothing for a null comment or an id of zero or less, and refreshes only when a match is
     * found.
     */
    public void updateView(Comment mComment) {
        if (mComment == null || mComment.getId() <= 0) {
            return;
        }
        for (CommentCreator info : mData) {
            if (info.getComment().getId() == mComment.getId()) {
                info.getComment().setLikeCount(mComment.getLikeCount());
                info.getComment().setHasZan(mComment.isHasZan());
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Gives the checked part of the row the new state and sets the other part to STOP, so only one
     * player per row shows activity. For example, with isChildChecked false and playerState 1, the
     * comment's player gets Player.valueOf(1) and the post's player gets STOP.
     */
    public void updateView(int itemPosition, int playerState) {

        if (itemPosition == AdapterView.INVALID_POSITION) {
            return;
        }

        // A position past the end, such as one left over after rows were deleted, is ignored.
        if (itemPosition < getCount()) {
            CommentCreator info = getItem(itemPosition);

            if (info == null) {
                return;
            }

            if (!isChildChecked) {
                if (info.getComment() != null && info.getComment().getPlayer() != null) {
                    info.getComment().getPlayer().setState(Player.valueOf(playerState));
                }

                if (info.getPost() != null && info.getPost().getPlayer() != null) {
                    info.getPost().getPlayer().setState(Player.PlayerState.STOP);
                }

            } else {
                if (info.getComment() != null && info.getComment().getPlayer() != null) {
                    info.getComment().getPlayer().setState(Player.PlayerState.STOP);
                }

                if (info.getPost() != null && info.getPost().getPlayer() != null) {
                    info.getPost().getPlayer().setState(Player.valueOf(playerState));
                }
            }

            notifyDataSetChanged();
        }
    }

    /**
     * 音频服务
     */
    private AudioPlayService.Binder binder = null;

    /**
     * The service is started as well as bound, so it keeps running after this adapter unbinds.
     */
    private void bindAudioService() {
        Intent intent = new Intent(getContext(), AudioPlayService.class);
        getContext().startService(intent);
        getContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Unbinding a connection that is not bound throws, so that exception is swallowed.
     */
    public void release() {
        if (binder != null) {
            binder.reset();
        }
        try {
            getContext().unbindService(serviceConnection);
        } catch (Exception e) {
            // nothing
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The binder stays null until the connection arrives, and the audio callbacks check it
            // before using the service.
            binder = (AudioPlayService.Binder) iBinder;
            Logger.d("音频服务启动");
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Logger.d("音频服务停止");
        }
    };

    @Override
    public void prepare(String url, String title) {
        // Without a connected binder, prepare leaves the row state unchanged, while onPlay,
        // onPause and onStop still update the row.
        if (binder == null) {
            return;
        }
        // The item's url is relative and is joined to the configured prefix.
        binder.setSource(ConfigCache.getInstance().getConfig().getPrefix() + url, title);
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
        if (binder != null && binder.isPrepared()) {
            binder.pause();
        }
        updateView(checkedItemPosition, 2);
    }

    @Override
    public void onStop() {
        if (binder != null) {
            binder.stop();
        }
        updateView(checkedItemPosition, 3);
    }

    /**
     * Pauses the service only; no row state is changed.
     */
    public void onAllPause() {
        if (binder != null && binder.isPrepared()) {
            binder.pause();
        }
    }

    /**
     * 删除评论
     *
     * @param helper
     * @param creator
     */
    private void showDeleteConfirmDialog(final IViewHolder helper, final CommentCreator creator) {
        // The dialog is built once and reused, but its listener is replaced on every call so it
        // acts on the row that was tapped.
        if (messageDialog == null) {
            messageDialog = new MessageDialog(getContext());
            messageDialog.setMessageTitle("提示");
            messageDialog.setMessageContent("您确定要删除该条评论吗？");
            messageDialog.setActionButton1("取消");
            messageDialog.setActionButton2("删除");
        }
        messageDialog.setOnMessageActionClickListener(new MessageDialog.OnMessageActionClickListener() {
            @Override
            public void onMessageActionClicked(MessageDialog dialog, TextView tv,
                    int actionNum) {
                // Action 1 stops playback, removes the row and sends the delete request; every
                // action then dismisses the dialog.
                switch (actionNum) {
                    case 1:
                        onStop();
                        deleteCount--;
                        // The row is removed when the animation ends, whether or not the request
                        // succeeds; a failure only shows a toast.
                        buildListRemoveAnimator(helper, creator).start();
                        Post.deleteComment(creator.getComment().getId(),
                                requestResultRequestSubscriber());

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
     * A single subscriber is reused until it is null or unsubscribed, then it is replaced.
     */
    private RequestSubscriber<RequestResult<Integer>> requestResultRequestSubscriber() {
        if (requestResultRequestSubscriber == null || requestResultRequestSubscriber.isUnsubscribed()) {
            requestResultRequestSubscriber = new RequestSubscriber<RequestResult<Integer>>() {
                @Override
                public void onComplete(RequestResult<Integer> result) {
                    // A null result or a non-zero code is sent to onError, so the user sees the
                    // failure toast.
                    if (result == null || result.getCode() != 0) {
                        onError(new ApiException(result));
                    }
                }

                @Override
                public void onError(ApiException e) {
                    Logger.e("UserCommentListAdapter", e.getMessage());
                    Toast.makeText(getContext(), "删除失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onBefore() {

                }

                @Override
                public void onAfter() {

                }
            };
        }
        return requestResultRequestSubscriber;
    }

    /**
     * Slides the row left by its width and fades it out over 200 ms, while its height collapses
     * over 500 ms. When the set ends, the listener removes the item from the data and refreshes
     * the list.
     */
    public AnimatorSet buildListRemoveAnimator(final IViewHolder holder, final CommentCreator commentCreator) {
        Animator.AnimatorListener listener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(
                    Animator animator) {
// ignore
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Removes the row by object equality with the captured item, not by position.
                getData().remove(commentCreator);
                notifyDataSetChanged();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
// ignore
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
// ignore
            }
        };

        final View itemView = holder.getConvertView();

        AnimatorSet animSet = new AnimatorSet();

        Animator translationX = ObjectAnimator.ofFloat(itemView,
                "translationX",
                new float[]{0, 0 - itemView.getMeasuredWidth()});
        Animator alpha = ObjectAnimator.ofFloat(itemView,
                "alpha",
                new float[]{1, 0});
        ValueAnimator fraction = ValueAnimator.ofFloat(0, 1);

        // The height is measured once before the animation starts. For example, with a height of
        // 120 and fraction 0.25, the row is set to 120 - 30 = 90.
        final int height = itemView.getMeasuredHeight();
        fraction.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                // At the final fraction the view is hidden instead of being given a height of
                // zero.
                if (valueAnimator.getAnimatedFraction() >= 1) {

                    itemView.setVisibility(View.GONE);
                } else {
                    itemView.getLayoutParams().height =
                            height - (int) (height * valueAnimator.getAnimatedFraction());
                    itemView.requestLayout();
                }
            }
        });
        translationX.setDuration(200);
        alpha.setDuration(200);
        fraction.setDuration(500);
        animSet.playTogether(translationX, alpha, fraction);
        // The listener is added to the whole set, so removal waits for the longest animator, the
        // 500 ms collapse.
        animSet.addListener(listener);
        return animSet;
    }
}
