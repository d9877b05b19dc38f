/*
 * Lists post comments through CommentListItemView and also serves as each item view's audio-action
 * and item-checked listener. The constructor starts and binds AudioPlayService, and the binder
 * arrives later in onServiceConnected. prepare, onPlay, onPause and onStop drive the binder, then
 * write a numeric state into the Player of the comment checked in the ListView (0 prepare, 1 play,
 * 2 pause, 3 stop) through updateView. onItemChecked moves the checked row and sets the previously
 * checked one to 3. The owner calls release to reset playback and unbind.
 */
package com.nornerel.music.fragment.post.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.ListView;

import com.nornerel.music.R;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.beans.PostComment;
import com.nornerel.music.beans.UserInfo;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.model.Player;
import com.nornerel.music.services.AudioPlayService;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.UserUtils;
import com.nornerel.music.widget.listitem.CommentListItemView;
import com.nornerel.music.widget.listitem.OnAudioActionListener;
import com.nornerel.music.widget.listitem.OnListViewItemCheckedListener;

import java.util.List;

public class PostCommentListAdapter extends QuickAdapter<PostComment> implements
        OnAudioActionListener, OnListViewItemCheckedListener {
    private ListView listView;
    /**
     * -1 means no row is checked. It is kept apart from the ListView's own checked position, which
     * the audio callbacks read instead.
     */
    private int checkedItemPosition = -1;
    /**
     * Null until onServiceConnected runs, so every use checks it first.
     */
    private AudioPlayService.Binder binder = null;
    /**
     * Only the second constructor sets this, and convert installs it only when it is non-null.
     */
    private CommentListItemView.OnAtUserReplyClickListener atUserReplyClickListener;

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.d("音频服务停止");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (AudioPlayService.Binder) service;
            Logger.d("音频服务启动");
        }
    };

    public PostCommentListAdapter(Context context, List<PostComment> data, int layoutId, ListView listView) {
        super(context, data, layoutId);
        this.listView = listView;
        bindAudioService();
    }

    public PostCommentListAdapter(Context context, List<PostComment> data,
                                  int layoutId, ListView listView,
                                  CommentListItemView.OnAtUserReplyClickListener atUserReplyClickListener) {
        super(context, data, layoutId);
        this.listView = listView;
        this.atUserReplyClickListener = atUserReplyClickListener;
        bindAudioService();
    }

    @Override
    public void convert(IViewHolder holder, PostComment item, int position) {
        CommentListItemView itemView = (CommentListItemView) holder.getView(R.id.yi_comment_item_view);
        itemView.bindData(item);

        itemView.setOnAudioActionListener(this);
        itemView.setOnListViewItemCheckedListener(this);
        itemView.setOnUserAvatarClickListener(new CommentListItemView.OnUserAvatarClickListener() {
            @Override
            public void onUserClick(UserInfo user) {
                UserUtils.openUCenter(getContext(), user);
            }
        });
        if (atUserReplyClickListener != null) {
            itemView.setAtUserReplyClickListener(atUserReplyClickListener);
        }
    }

    public int getCheckedItemPosition() {
        return checkedItemPosition;
    }

    /**
     * Converts status through Player.valueOf into the comment's player state and then redraws the
     * whole list. An index of -1, or one not below getCount, is ignored. A comment without a
     * nested comment or player still triggers the redraw.
     */
    public void updateView(int index, int status) {
        if (index == -1) {
            return;
        }
        if (index < getCount()) {
            PostComment item = getItem(index);
            if (item.getComment() != null && item.getComment().getPlayer() != null) {
                item.getComment().getPlayer().setState(Player.valueOf(status));
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public void onItemChecked(int checkedPosition, boolean isChecked) {
        // Without a ListView nothing changes, not even checkedItemPosition.
        if (listView != null) {
            // When the check moves to another row, the old row gets status 3, the same code onStop
            // uses. Checking the same row again leaves it alone.
            if (checkedItemPosition != -1 && checkedItemPosition != checkedPosition) {
                updateView(checkedItemPosition, 3);
            }
            checkedItemPosition = checkedPosition;
            Logger.i("PostCommentListAdapter", String.format("onItemChecked::%s", checkedPosition));
            // Mirrors the choice into the ListView, since prepare, onPlay, onPause and onStop read
            // the checked row from there.
            listView.setItemChecked(checkedPosition, true);
        }
    }

    private void bindAudioService() {
        Intent intent = new Intent(getContext(), AudioPlayService.class);
        // Starting the service before binding lets it keep running after unbindService, instead of
        // living only as long as this binding.
        getContext().startService(intent);
        getContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Call this once. Unbinding a connection that is no longer bound throws
     * IllegalArgumentException.
     */
    public void release() {
        if (binder != null) {
            binder.reset();
        }
        getContext().unbindService(serviceConnection);
    }

    @Override
    public void prepare(String url, String name) {
        // Before the service connects nothing is prepared, and the checked row's state is left
        // unchanged too.
        if (binder == null) {
            return;
        }
        // The comment's url is relative, and the configured prefix goes in front. For example,
        // prefix P and url a.mp3 give Pa.mp3.
        binder.setSource(ConfigCache.getInstance().getConfig().getPrefix() + url, name);
        if (listView.getCheckedItemPosition() != -1) {
            updateView(listView.getCheckedItemPosition(), 0);
        }
    }

    @Override
    public void onPlay() {
        if (binder != null && binder.isPrepared()) {
            binder.play();
        }
        // The checked row is set to state 1 whether or not the binder call ran.
        if (listView.getCheckedItemPosition() != -1) {
            updateView(listView.getCheckedItemPosition(), 1);
        }
    }

    @Override
    public void onPause() {
        if (binder != null && binder.isPrepared()) {
            binder.pause();
        }
        if (listView.getCheckedItemPosition() != -1) {
            updateView(listView.getCheckedItemPosition(), 2);
        }
    }

    @Override
    public void onStop() {
        // Unlike play and pause, stop is sent without checking isPrepared.
        if (binder != null) {
            binder.stop();
        }
        if (listView.getCheckedItemPosition() != -1) {
            updateView(listView.getCheckedItemPosition(), 3);
        }
    }
}
