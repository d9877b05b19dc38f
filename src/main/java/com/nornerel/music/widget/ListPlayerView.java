/*
 * Builds a small row player from an inflated layout: a container, a ListPlayerButton that shows
 * play state, and a TextView for the duration. The container and button sizes come from XML
 * attributes with pixel defaults. They are read once in the three-argument constructor, before the
 * layout is built. The control methods only change the button's state; nothing here plays audio.
 */
package com.nornerel.music.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornerel.music.R;
import com.nornerel.music.util.DateUtils;
import com.nornerel.music.util.Logger;
import com.nornerel.music.view.ListPlayerButton;
import com.nornerel.music.view.ListPlayerButton.PlayerState;

public class ListPlayerView extends LinearLayout {
    /**
     * These defaults are raw pixels, because getDimensionPixelSize returns the default unchanged
     * when the attribute is absent. For example, with no listPlayerView_width set, the container
     * is 120 px wide.
     */
    private int mWidth = 120;
    private int mHeight = 30;
    private int btnSize = 16;
    private Context mContext;
    private ListPlayerButton mStateBtn;
    private TextView mDurationView;

    public ListPlayerView(Context context) {
        this(context, null);
    }

    public ListPlayerView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public ListPlayerView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        this.mContext = context;
        TypedArray a = context.obtainStyledAttributes(attr, R.styleable.ListPlayerView);
        mWidth = a.getDimensionPixelSize(R.styleable.ListPlayerView_listPlayerView_width, mWidth);
        mHeight = a.getDimensionPixelSize(R.styleable.ListPlayerView_listPlayerView_height, mHeight);
        btnSize = a.getDimensionPixelSize(R.styleable.ListPlayerView_listPlayerView_btnSize, btnSize);
        a.recycle();
        initWidget();

    }

    private void initWidget() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View rootView = inflater.inflate(R.layout.widget_list_player, null);
        removeAllViews();
        final View container = rootView.findViewById(R.id.play_container);
        // The cast assumes play_container's parent in widget_list_player is a LinearLayout; the
        // child has params because that parent supplied them during inflation.
        LinearLayout.LayoutParams playLayoutParams = (LinearLayout.LayoutParams) container.getLayoutParams();
        playLayoutParams.width = mWidth;
        playLayoutParams.height = mHeight;
        container.setLayoutParams(playLayoutParams);
        // Inflating with a null root dropped the root's own layout attributes, so its params are
        // built here by hand before addView.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        addView(rootView, params);

        mStateBtn = (ListPlayerButton) rootView.findViewById(R.id.player_state);
        ViewGroup.LayoutParams btnLayoutParams = mStateBtn.getLayoutParams();
        // The button is made square, with btnSize on each side.
        btnLayoutParams.height = btnSize;
        btnLayoutParams.width = btnSize;
        mStateBtn.setLayoutParams(btnLayoutParams);
        mDurationView = (TextView) rootView.findViewById(R.id.duration);
    }


    public PlayerState getState() {
        return mStateBtn.getState();
    }

    public void setState(PlayerState state) {
        mStateBtn.setState(state);
    }

    public void play() {
        mStateBtn.setState(PlayerState.STATE_PLAYING);
    }

    /**
     * pause and stop both map to STATE_STOP, so getState cannot tell them apart.
     */
    public void pause() {
        mStateBtn.setState(PlayerState.STATE_STOP);
    }

    public void buffering() {
        mStateBtn.setState(PlayerState.STATE_BUFFERING);
    }

    public void stop() {
        mStateBtn.setState(PlayerState.STATE_STOP);
    }

    public void setDuration(long duration) {
        Logger.i("ListPlayerView", "" + duration);
        Logger.i("ListPlayerView", DateUtils.convertShortMS(duration));
        // The value goes to DateUtils.convertShortMS unchanged, so callers must pass the unit that
        // method expects.
        mDurationView.setText(DateUtils.convertShortMS(duration));
    }

}
