/*
 * A comment row that shows either a text body or an audio clip with a play-state button, a
 * duration and a posted time. Every constructor inflates one layout into this LinearLayout and
 * keeps references to its parts. setDuration switches the row to audio mode and sizes the player
 * bar by clip length; setTextView switches it to text mode. Play-state calls change the button
 * only while the player container is visible. Taps on the container go to a single
 * OnAudioClickListener.
 */
package com.nornerel.music.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornerel.music.R;
import com.nornerel.music.util.DateUtils;
import com.nornerel.music.util.DensityUtil;
import com.nornerel.music.util.Logger;
import com.nornerel.music.view.ListPlayerButton;
import com.nornerel.music.view.ListPlayerButton.PlayerState;

/**
 * 带文字与音频的评论view
 *
 */
public class PopCommentView extends LinearLayout {

    public PopCommentView(Context context) {
        this(context, null);
    }

    public PopCommentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopCommentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWidget();
    }

    /**
     * The two clip lengths, in milliseconds, bound the width scaling in setDuration.
     * MIN_PLAYER_WIDTH and MAX_PLAYER_WIDTH are the matching bar widths in dp.
     */
    static final int MAX_DURATION = 60000;//单位毫秒
    static final int MIN_DURATION = 1000;
    static final int MIN_PLAYER_WIDTH = 86;//单位dp
    static final int MAX_PLAYER_WIDTH = 214;//单位dp

    private View playContainer;
    private View audioView;
    private TextView textView;
    private ListPlayerButton mStateBtn;
    private TextView mDurationView, mTimeView;
    private OnAudioClickListener onAudioClickListener;

    private void initWidget() {
        // The layout is inflated without a parent and then added with explicit params: full width,
        // content height, vertically centred. removeAllViews first clears any existing children so
        // only this layout remains.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.widget_pop_comment_view, null);

        removeAllViews();
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        addView(rootView, lp);

        audioView = rootView.findViewById(R.id.widget_audio);

        textView = (TextView) rootView.findViewById(R.id.widget_text);

        playContainer = rootView.findViewById(R.id.widget_play_container);
        playContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onAudioClickListener != null) {
                    onAudioClickListener.onClick();
                }
            }
        });
        mStateBtn = (ListPlayerButton) rootView.findViewById(R.id.widget_play_btn);
        mDurationView = (TextView) rootView.findViewById(R.id.widget_duration);
        mTimeView = (TextView) rootView.findViewById(R.id.widget_time);

    }


    /**
     * 获取当前播放状态
     */
    public PlayerState getState() {
        // The play state lives in the ListPlayerButton; this view only reads it from there and
        // forwards changes to it.
        return mStateBtn.getState();
    }

    /**
     * 设置播放状态
     *
     * @param state 播放状态
     */
    public void setState(PlayerState state) {
        mStateBtn.setState(state);
    }

    public void play() {
        // This and the three methods below do nothing while the player container is hidden or
        // gone. pause and stop both map to STATE_STOP.
        if (playContainer.getVisibility() == View.VISIBLE) {
            mStateBtn.setState(PlayerState.STATE_PLAYING);
        }
    }

    public void pause() {
        if (playContainer.getVisibility() == View.VISIBLE) {
            mStateBtn.setState(PlayerState.STATE_STOP);
        }
    }

    public void buffering() {
        if (playContainer.getVisibility() == View.VISIBLE) {
            mStateBtn.setState(PlayerState.STATE_BUFFERING);
        }
    }

    public void stop() {
        if (playContainer.getVisibility() == View.VISIBLE) {
            mStateBtn.setState(PlayerState.STATE_STOP);
        }
    }

    /**
     * Width grows linearly with duration between the bounds, in dp, with integer division before
     * conversion to pixels. For example, 30500 ms gives 86 + 29500 * 128 / 59000 = 86 + 64 = 150
     * dp. Durations above 60000 ms clamp to 214 dp and below 1000 ms to 86 dp.
     */
    public void setDuration(long duration) {
        LayoutParams lp = (LayoutParams) playContainer.getLayoutParams();
        if (duration > MAX_DURATION) {
            lp.width = DensityUtil.dip2px(getContext(), MAX_PLAYER_WIDTH);
        } else if (duration < MIN_DURATION) {
            lp.width = DensityUtil.dip2px(getContext(), MIN_PLAYER_WIDTH);
        } else {
            lp.width = DensityUtil.dip2px(getContext(), MIN_PLAYER_WIDTH +
                    (duration - MIN_DURATION) * (MAX_PLAYER_WIDTH - MIN_PLAYER_WIDTH) / (MAX_DURATION - MIN_DURATION));
        }
        // The height is fixed at 36 dp whatever the duration.
        lp.height = DensityUtil.dip2px(getContext(), 36);
        Logger.i("PopCommentView", "" + lp.width);

        playContainer.setLayoutParams(lp);


        mDurationView.setText(DateUtils.convertShortMS(duration));
        // Showing audio hides the text, so calling setDuration after setTextView leaves the row in
        // audio mode.
        audioView.setVisibility(VISIBLE);
        textView.setVisibility(GONE);
    }

    public void setTime(String time) {
        // A null or empty time leaves the time view's text and visibility unchanged.
        if (!TextUtils.isEmpty(time)) {
            mTimeView.setText(DateUtils.friendlyTime(time));
            mTimeView.setVisibility(View.VISIBLE);
        }
    }

    public void setTextView(String text) {
        // Empty text is ignored and the row keeps its current mode; otherwise the text is shown
        // and the audio part hidden.
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
            audioView.setVisibility(GONE);
        }
    }

    public void setOnAudioClickListener(OnAudioClickListener l) {
        this.onAudioClickListener = l;
    }

    /**
     * The callback carries no arguments; the receiver must know which row it registered on.
     */
    public interface OnAudioClickListener {
        void onClick();
    }
}
