/*
 * Renders a solfege post as text, a stave image sized to the screen width, and a ListPlayerView
 * whose look follows the post's player state. bindData fills these views and replays the saved
 * state onto the player. Taps on the player read the model's current state, change only the
 * player's display and report the step to onAudioActionListener. The IPlayController methods let
 * outside code drive the same playerView.
 */
package com.nornerel.music.widget.listitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.beans.SolfegePost;
import com.nornerel.music.helper.image.FrescoUtils;
import com.nornerel.music.helper.upan.UPanHelper;
import com.nornerel.music.model.Player;
import com.nornerel.music.widget.ListPlayerView;

public class SolfegeItemContentView extends ItemContentView<SolfegePost> implements IPlayController {

    private OnAudioActionListener onAudioActionListener;

    private OnListViewItemCheckedListener onListViewItemCheckedListener;

    /**
     * Assigned in bindData. Until then it is null, so setPlayerViewState and the IPlayController
     * methods do nothing.
     */
    private ListPlayerView playerView;

    public SolfegeItemContentView(Context context) {
        super(context);
    }

    public SolfegeItemContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SolfegeItemContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindData(SolfegePost data) {
        super.bindData(data);

        if (data == null) {
            return;
        }
        if (viewFinder == null) {
            return;
        }
        viewFinder.setText(R.id.widget_solfege_text, data.getContent().getText());
        // The image width is the screen width minus 10 density-scaled units on each side,
        // truncated to int. For example, 1080 px at density 3 gives 1080 - 60 = 1020.
        FrescoUtils.setControllerListener(
                (SimpleDraweeView) viewFinder.getView(R.id.widget_solfege_image),
                UPanHelper.getInstance().getLargeImageUrl(data.getContent().getStave()),
                (int) (AppStructure.getInstance().getScreenWidth() - 2
                        * 10 * AppStructure.getInstance().getScreenDensity()));
        playerView = (ListPlayerView) viewFinder.getView(R.id.widget_content_player);
        // The duration is converted from seconds to milliseconds, for example 90 to 90000. The
        // long literal keeps the product as a long.
        playerView.setDuration(data.getPlayer().getDuration() * 1000L);
        // Re-applying the stored state makes a recycled view show the current post's state, not
        // the previous one's.
        setPlayerViewState(data.getPlayer().getState());
        playerView.setOnClickListener(playerViewClickListener);
    }

    private void setPlayerViewState(Player.PlayerState state) {
        if (playerView == null) {
            return;
        }

        // Only these four states change the player. Any other value leaves its display as it was.
        switch (state) {
            case STOP:
                playerView.stop();
                break;
            case PAUSE:
                playerView.pause();
                break;
            case PLAY:
                playerView.play();
                break;
            case BUFFERING:
                playerView.buffering();
                break;
            default:
                break;
        }
    }

    private OnClickListener playerViewClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // The state comes from the model at tap time. This handler changes only the display
            // and never writes the model's state.
            switch (getData().getPlayer().getState()) {
                case STOP:
                    // From STOP, the tap shows buffering and then asks the listener to prepare the
                    // post's url and key.
                    buffering();
                    if (onAudioActionListener != null) {
                        onAudioActionListener
                                .prepare(getData().getPlayer().getUrl(), getData().getPlayer().getKey());
                    }
                    break;
                // PAUSE moves to play and PLAY moves to pause, each with a matching callback.
                // BUFFERING falls to the default case, so taps while buffering do nothing.
                case PAUSE:
                    start();
                    if (onAudioActionListener != null) {
                        onAudioActionListener.onPlay();
                    }
                    break;
                case PLAY:
                    pause();
                    if (onAudioActionListener != null) {
                        onAudioActionListener.onPause();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void updateView(SolfegePost data) {
        super.updateView(data);
    }

    @Override
    protected int getWidgetLayout() {
        return R.layout.widget_solfege_list_item;
    }

    public void setOnAudioActionListener(OnAudioActionListener onAudioActionListener) {
        this.onAudioActionListener = onAudioActionListener;
    }

    public void setOnListViewItemCheckedListener(OnListViewItemCheckedListener onListViewItemCheckedListener) {
        this.onListViewItemCheckedListener = onListViewItemCheckedListener;
    }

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

    /**
     * Maps the IPlayController name start onto the player's play method.
     */
    @Override
    public void start() {
        if (playerView != null) {
            playerView.play();
        }
    }
}
