/*
 * Renders an audition post as a text line plus a list player widget, and turns taps on that widget
 * into play, pause or prepare requests. bindData fills in the text, the duration and the player
 * state from the post's Player, then attaches the tap handler. The handler reads the state stored
 * in the data, changes only the widget through the IPlayController methods, and passes the action
 * on to an optional OnAudioActionListener. The widget's new state is not written back to the
 * Player here, so later taps take a different branch only after the data's state changes.
 */
package com.nornerel.music.widget.listitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.nornerel.music.R;
import com.nornerel.music.beans.AuditionPost;
import com.nornerel.music.model.Player;
import com.nornerel.music.widget.ListPlayerView;

public class AuditionItemContentView extends ItemContentView<AuditionPost> implements IPlayController {
    private ListPlayerView playerView;
    private OnAudioActionListener onAudioActionListener;
    /**
     * Tap handling depends on the stored state. PLAY pauses the widget and reports onPause, and
     * PAUSE resumes it and reports onPlay. STOP shows buffering and asks the listener to prepare
     * the audio by URL and key. BUFFERING and any other state do nothing.
     */
    private View.OnClickListener playerViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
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
                        onAudioActionListener.prepare(getData().getPlayer().getUrl(), getData().getPlayer().getKey());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public AuditionItemContentView(Context context) {
        super(context);
    }

    public AuditionItemContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AuditionItemContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindData(AuditionPost data) {
        super.bindData(data);
        // super.bindData runs first, so getData() returns the new post even when the early returns
        // below skip all view work.
        if (data == null)
            return;
        if (viewFinder == null)
            return;
        viewFinder.setText(R.id.widget_audition_text, data.getContent().getText());
        playerView = viewFinder.getView(R.id.widget_content_player);
        // The duration is multiplied by 1000 as a long, so 45 becomes 45000 and the product cannot
        // overflow an int.
        playerView.setDuration(data.getPlayer().getDuration() * 1000L);
        setPlayerViewState(data.getPlayer().getState());
        playerView.setOnClickListener(playerViewClickListener);
    }

    private void setPlayerViewState(Player.PlayerState state) {
        if (playerView == null)
            return;
        switch (state) {
            case STOP:
                playerView.stop();
                break;
            case PAUSE:
                playerView.pause();
                break;
            case BUFFERING:
                playerView.buffering();
                break;
            case PLAY:
                playerView.play();
                break;
            default:
                break;
        }
    }

    @Override
    public void updateView(AuditionPost data) {
        super.updateView(data);
    }

    @Override
    protected int getWidgetLayout() {
        return R.layout.widget_audition_list_item;
    }

    public void setOnAudioActionListener(OnAudioActionListener onAudioActionListener) {
        this.onAudioActionListener = onAudioActionListener;
    }

    /**
     * Each control method is a no-op until bindData has looked up playerView.
     */
    @Override
    public void buffering() {
        if (playerView != null) {
            playerView.buffering();
        }
    }

    @Override
    public void pause() {
        if (playerView != null) {
            playerView.pause();
        }
    }

    @Override
    public void stop() {
        if (playerView != null) {
            playerView.stop();
        }
    }

    @Override
    public void start() {
        if (playerView != null) {
            playerView.play();
        }
    }
}
