/*
 * Renders a comment post row: author name, friendly time, a text line and an optional audio
 * player, and controls that player from taps. Unlike the other rows, the IPlayController methods
 * write the new state into the bound post's Player and then call updateView, which redraws the
 * widget from that state. The data therefore decides what the widget shows. bindData sets text and
 * player visibility from the post's status and type. The tap handler reads the stored state to
 * choose pause, resume or prepare, and notifies an optional OnAudioActionListener.
 */
package com.nornerel.music.widget.listitem;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.nornerel.music.R;
import com.nornerel.music.beans.CommentCreator;
import com.nornerel.music.beans.TextImagePost;
import com.nornerel.music.model.Player;
import com.nornerel.music.util.DateUtils;
import com.nornerel.music.widget.ListPlayerView;

public class CommentListItemPostView extends BaseListItem<CommentCreator.CommentPost> implements IPlayController {
    private OnAudioActionListener onAudioActionListener;
    private ListPlayerView listPlayerView;
    private View.OnClickListener playerViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps are ignored until a post with a player is bound and the player widget has been
            // looked up.
            if (getData() == null || getData().getPlayer() == null || listPlayerView == null)
                return;
            switch (getData().getPlayer().getState()) {
                case PLAY:
                    pause();
                    if (onAudioActionListener != null) {
                        onAudioActionListener.onPause();
                    }
                    break;
                case PAUSE:
                    start();
                    if (onAudioActionListener != null) {
                        onAudioActionListener.onPlay();
                    }
                    break;
                case STOP:
                    buffering();
                    if (onAudioActionListener != null) {
                        // The STOP branch has already set the state to BUFFERING before the
                        // listener is asked to prepare by URL and key, so a second tap while
                        // loading reaches the default branch and does nothing.
                        onAudioActionListener.prepare(getData().getPlayer().getUrl(), getData().getPlayer().getKey());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public CommentListItemPostView(Context context) {
        super(context);
    }

    public CommentListItemPostView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentListItemPostView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindData(CommentCreator.CommentPost data) {
        super.bindData(data);
        if (data == null)
            return;
        if (viewFinder == null)
            return;

        viewFinder.setText(R.id.widget_user_name, data.getCreator().getName())
                .setText(R.id.widget_cmt_time, DateUtils.friendlyTime(data.getTime()));

        // The whole row is hidden only when the text is empty and a player exists with an empty
        // URL; with a null player the row stays visible.
        if (TextUtils.isEmpty(data.getContent().getText()) && data.getPlayer() != null && TextUtils.isEmpty(data.getPlayer().getUrl())) {
            this.setVisibility(GONE);
        } else {
            this.setVisibility(VISIBLE);
        }

        //处理帖子回复
        String contentText = "";
        // Status 1 is the only branch that can show the player; any other status shows the raw
        // content text and hides the player.
        if (data.getStatus() == 1) {
            if (data.getType() == 4) {
                // text-image content: show the first non-blank text item
                TextImagePost.ContentBean textImagei = new TextImagePost.ContentBean();
                // For type 4 the content text is a JSON array of items. The loop takes the first
                // item of type "text" (in any case) whose value is not blank. For items [image,
                // text "  ", text "hi"] the result is "hi"; an array without such an item leaves
                // the text empty.
                textImagei.setList(JSON.parseArray(data.getContent().getText(), TextImagePost.Item.class));
                if (textImagei.getList() != null && !textImagei.getList().isEmpty()) {
                    for (TextImagePost.Item item : textImagei.getList()) {
                        if (item.getType().equalsIgnoreCase("text") && !TextUtils.isEmpty(item.getValue()) && !TextUtils.isEmpty(item.getValue().trim())) {
                            contentText = item.getValue();
                            break;
                        }
                    }
                }
            } else {
                contentText = data.getContent().getText();
            }

            if (data.getPlayer() != null && !TextUtils.isEmpty(data.getPlayer().getUrl())) {
                // The player widget is looked up once and cached, while the click listener is
                // reattached on every bind.
                if (listPlayerView == null) {
                    listPlayerView = viewFinder.getView(R.id.widget_cmt_player);
                }
                listPlayerView.setOnClickListener(playerViewClickListener);
                setPlayerViewState(data.getPlayer().getState());
                // The duration is scaled by 1000 as a long, so 30 becomes 30000.
                listPlayerView.setDuration(data.getPlayer().getDuration() * 1000L);
                viewFinder.setVisibility(R.id.widget_cmt_player, VISIBLE);
            } else {
                viewFinder.setVisibility(R.id.widget_cmt_player, GONE);
            }

        } else {
            contentText = data.getContent().getText();
            viewFinder.setVisibility(R.id.widget_cmt_player, GONE);
        }


        // An empty result, including an all-blank type 4 post, hides the content line instead of
        // showing an empty one.
        if (!TextUtils.isEmpty(contentText)) {
            viewFinder.setText(R.id.widget_cmt_content, contentText).setVisibility(R.id.widget_cmt_content, VISIBLE);
        } else {
            viewFinder.setVisibility(R.id.widget_cmt_content, GONE);
        }

    }

    @Override
    public void updateView(CommentCreator.CommentPost data) {
        super.updateView(data);
        // Redraws only the player state; text and visibility stay as bindData set them, and
        // nothing happens before the widget is looked up or when there is no player.
        if (listPlayerView == null)
            return;
        if (data.getPlayer() == null)
            return;
        setPlayerViewState(data.getPlayer().getState());
    }

    private void setPlayerViewState(Player.PlayerState state) {
        if (listPlayerView == null)
            return;
        switch (state) {
            case STOP:
                listPlayerView.stop();
                break;
            case PAUSE:
                listPlayerView.pause();
                break;
            case BUFFERING:
                listPlayerView.buffering();
                break;
            case PLAY:
                listPlayerView.play();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getWidgetLayout() {
        return R.layout.widget_comment_item_post;
    }

    public void setOnAudioActionListener(OnAudioActionListener onAudioActionListener) {
        this.onAudioActionListener = onAudioActionListener;
    }

    /**
     * Each control method changes the model state and redraws through updateView; with no bound
     * post or no player it does nothing.
     */
    @Override
    public void buffering() {
        if (getData() != null && getData().getPlayer() != null) {
            getData().getPlayer().setState(Player.PlayerState.BUFFERING);
            updateView(getData());
        }
    }

    @Override
    public void pause() {
        if (getData() != null && getData().getPlayer() != null) {
            getData().getPlayer().setState(Player.PlayerState.PAUSE);
            updateView(getData());
        }
    }

    @Override
    public void stop() {
        if (getData() != null && getData().getPlayer() != null) {
            getData().getPlayer().setState(Player.PlayerState.STOP);
            updateView(getData());
        }
    }

    @Override
    public void start() {
        if (getData() != null && getData().getPlayer() != null) {
            getData().getPlayer().setState(Player.PlayerState.PLAY);
            updateView(getData());
        }
    }
}
