/*
 * Wraps an inflated list_player layout holding a ListPlayerButton, a PlayerLayout bar and a
 * duration label, and turns playback events into updates of all three. Each event method sets the
 * button state and, where needed, resets or fills the bar and rewrites the label. stop and end
 * reuse the length from the last setDuration call, so that call should come first.
 */
package com.nornerel.music.view.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornerel.music.R;
import com.nornerel.music.util.DateUtils;

public class ListPlayerView extends LinearLayout {
    private Context mContext;

    private ListPlayerButton mStateBtn;
    private PlayerLayout playerLayout;
    private TextView mDurationView;
    /**
     * Last value given to setDuration, in milliseconds as PlayerLayout uses it; stop and end read
     * it back.
     */
    private long duration;
    private long progress;
    private float progressDelta;

    public ListPlayerView(Context context) {
        this(context, null);
    }

    public ListPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initWidget();
    }

    private void initWidget() {
        // Inflated without a parent, then added with explicit wrap-content params centred
        // vertically.
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_player, null);
        this.removeAllViews();
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        addView(view, params);

        mStateBtn = view.findViewById(R.id.player_state);
        playerLayout = view.findViewById(R.id.player_layout);
        mDurationView = view.findViewById(R.id.duration);
    }

    public ListPlayerButton.PlayerState getState(){
        return mStateBtn.getState();
    }

    public void setState(ListPlayerButton.PlayerState state) {
        mStateBtn.setState(state);
    }

    /**
     * Starting playback resets the bar to empty.
     */
    public void play(){
        mStateBtn.setState(ListPlayerButton.PlayerState.STATE_PLAYING);
        playerLayout.setProgress(0);
    }

    public void pause(){
        mStateBtn.setState(ListPlayerButton.PlayerState.STATE_STOP);
    }

    public void  buffering(){
        mStateBtn.setState(ListPlayerButton.PlayerState.STATE_BUFFERING);
        playerLayout.setProgress(0);
    }

    /**
     * Both stop and end put the total length back in the label; end also fills the bar by setting
     * progress equal to duration.
     */
    public void stop(){
        mStateBtn.setState(ListPlayerButton.PlayerState.STATE_STOP);
        playerLayout.setProgress(0);
        mDurationView.setText(DateUtils.convertShortMS(duration));
    }

    public void end(){
        mStateBtn.setState(ListPlayerButton.PlayerState.STATE_END);
        playerLayout.setProgress(duration);
        mDurationView.setText(DateUtils.convertShortMS(duration));
    }

    public void setProgress(int p){
        long value = p;
        progress = value;
        playerLayout.setProgress(value);
        // A position of zero leaves the label unchanged, e.g. still showing the total from
        // setDuration.
        if(p > 0){
            mDurationView.setText(DateUtils.convertShortMS(value));
        }
    }

    public void setDuration(long value){
        duration = value;
        playerLayout.setDuration(value);
        mDurationView.setText(DateUtils.convertShortMS(value));
    }

}
