/*
 * A tap-to-play control for one bundled audio clip that shows a static play icon, which turns into
 * a looping frame animation while the clip plays. The constructor reads an icon size. initWidget
 * then inflates the layout, sizes the button and installs a click handler that creates the
 * MediaPlayer on the first tap and toggles play and pause. Completion, pause, any exception during
 * the toggle and detaching from the window all return the icon to its static image, and detaching
 * also releases the player.
 */
package com.nornerel.music.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nornerel.music.R;

/**
 * 标准播放视图
 */
public class StanderAudioView extends RelativeLayout {

    private ImageView audioPlayBtn;

    private AnimationDrawable playAnimation;

    private MediaPlayer mediaPlayer;

    private int iconSize;

    private Context context;

    public StanderAudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Default size, replaced by the iconSize dimension when it is set in XML.
        iconSize = (int)(19 * getResources().getDisplayMetrics().density);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StanderAudioView);
        // At density 3 the default is 57 px; a value set in XML is converted from its unit to
        // whole pixels.
        iconSize = a.getDimensionPixelSize(R.styleable.StanderAudioView_standerAudioView_iconSize, iconSize);
        a.recycle();
        initWidget();
    }

    public StanderAudioView(Context context) {
        this(context, null);
    }

    public StanderAudioView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initWidget() {
        View view = LayoutInflater.from(context).inflate(R.layout.widget_stander_audio_view, null);
        removeAllViews();
        audioPlayBtn = (ImageView)view.findViewById(R.id.widget_play_btn);
        // The cast requires the button's parent in the inflated layout to be a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)audioPlayBtn.getLayoutParams();
        lp.width = iconSize;
        lp.height = iconSize;
        audioPlayBtn.setLayoutParams(lp);
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The player is made once and kept; its completion listener restores the icon when
                // the clip ends.
                if (null == mediaPlayer) {
                    mediaPlayer = MediaPlayer.create(context, R.raw.stander);
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            stopAnimation();
                        }
                    });
                }
                try {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        stopAnimation();
                    } else {
                        // The animation starts before playback so the icon changes right away.
                        playAnimation();
                        mediaPlayer.start();
                    }
                } catch (Exception e) {
                    stopAnimation();
                }
            }
        });
        addView(view);
    }

    /**
     * 播放动画
     */
    private void playAnimation() {
        if (null == playAnimation) {
            playAnimation = new AnimationDrawable();
            int imageResId = 0;
            Drawable drawable = null;
            // Frames are looked up by name as play_1 to play_3 in mipmap, each held 300 ms and
            // looping; a missing name gives id 0, which getDrawable rejects.
            for (int i = 1; i <= 3; i++) {
                imageResId =
                    getResources().getIdentifier("play_" + i, "mipmap", getContext().getPackageName());
                drawable = getResources().getDrawable(imageResId);
                playAnimation.addFrame(drawable, 300);
            }
            playAnimation.setOneShot(false);
        }
        // The image is cleared so it does not cover the animation set as the background.
        audioPlayBtn.setImageDrawable(null);
        audioPlayBtn.setBackgroundDrawable(playAnimation);
        playAnimation.start();
    }

    private void stopAnimation() {
        if (null != playAnimation) {
            playAnimation.stop();
        }
        if (null != audioPlayBtn) {
            audioPlayBtn.setImageResource(R.drawable.stander_play_btn);
            audioPlayBtn.setBackgroundDrawable(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (null != mediaPlayer) {
            mediaPlayer.stop();
            mediaPlayer.release();
            // Nulling the field makes the next tap after reattachment create a new player.
            mediaPlayer = null;
        }
        stopAnimation();
        super.onDetachedFromWindow();
    }

}
