/*
 * Bottom bar with a text button and an optional audio button that open CommentActivity for the
 * post id that was set, or hand the click to a listener if one is set. With loginCheck on, which
 * is the default, logged-out users are sent to the register screen instead. Both flags come from
 * XML attributes. While attached, the bar listens for login events, then relabels the text button
 * and turns the audio button on.
 */
package com.nornerel.music.widget.cmt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornerel.music.R;
import com.nornerel.music.activities.common.RegActivity;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.event.LoginSuccessEvent;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentBar extends RelativeLayout {

    /**
     * When false, clicks skip the login check entirely.
     */
    private boolean loginCheck = true;
    private boolean audioCommentAvailable = true;
    private Context context;
    private View containerView;
    private TextView textBtn;
    private ImageView audioBtn;
    /**
     * Stays 0 until setPostId is called; clicks launch with whatever value is there.
     */
    private int postId;

    /**
     * When null, clicks launch CommentActivity themselves; when set, the listener takes over the
     * click.
     */
    private CommentBarOnActionListener onActionListener = null;

    public interface CommentBarOnActionListener {
        void onTextClick();

        void onAudioClick();
    }

    public CommentBar(Context context) {
        this(context, null);
    }

    public CommentBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //获取自定义属性和默认值
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CommentBar);
        // Missing attributes, including the null attrs passed by the one-argument constructor,
        // give the defaults of true.
        loginCheck = array.getBoolean(R.styleable.CommentBar_commentBar_loginCheck, true);
        audioCommentAvailable = array.getBoolean(R.styleable.CommentBar_commentBar_audioCommentAvailable, true);
        array.recycle();
        this.context = context;
        initWidget();
    }

    private void initWidget() {
        initContainerView();
        initCommentText();
        initAudioBtn();
    }

    /**
     * Inflates the layout only once, but always removes and re-adds it. The size is the full
     * screen width by 50dp; for example, at density 3.0 the height is 150 px.
     */
    private void initContainerView() {
        if (containerView == null) {
            containerView = LayoutInflater.from(context).inflate(R.layout.widget_comment_bar, null);
        }
        removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels,
                (int) (50 * getResources().getDisplayMetrics().density));
        addView(containerView, layoutParams);
    }

    private void initCommentText() {
        if (containerView == null) {
            initContainerView();
        }
        if (textBtn == null) {
            textBtn = (TextView) containerView.findViewById(R.id.yi_cmt_text_btn);
        }
        // The label reflects the login state when the bar is built, and is refreshed only by a
        // login event.
        textBtn.setText(LoginCache.getInstance().isLogin() ? "发表评论" : "请登录后发表评论");
        textBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // CommentActivity.launch needs an Activity for startActivityForResult, so in any
                // other context the click does nothing.
                if (!(context instanceof Activity)) {
                    return;
                }
                MobclickAgent.onEvent(getContext(), "comment_switch");
                if (loginCheck) {
                    if (LoginCache.getInstance().isLogin()) {
                        if (onActionListener == null) {
                            CommentActivity.launch((Activity) context, postId,
                                    CommentActivity.CMT_TYPE_TEXT);
                        } else {
                            onActionListener.onTextClick();
                        }
                    } else {
                        context.startActivity(new Intent(context, RegActivity.class));
                    }
                } else {
                    if (onActionListener == null) {
                        CommentActivity.launch((Activity) context, postId,
                                CommentActivity.CMT_TYPE_TEXT);
                    } else {
                        onActionListener.onTextClick();
                    }
                }
            }
        });
    }

    private void initAudioBtn() {
        if (containerView == null) {
            initContainerView();
        }
        if (audioBtn == null) {
            audioBtn = (ImageView) containerView.findViewById(R.id.yi_cmt_audio_btn);
        }
        // Runs again on each setAudioCommentAvailable, hiding the button or showing it and setting
        // a fresh click listener.
        if(audioCommentAvailable) {
            audioBtn.setVisibility(VISIBLE);
            audioBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!(context instanceof Activity)) {
                        return;
                    }
                    MobclickAgent.onEvent(getContext(), "comment_switch");
                    if (loginCheck) {
                        if (LoginCache.getInstance().isLogin()) {
                            if (onActionListener == null) {
                                CommentActivity.launch((Activity) context, postId,
                                        CommentActivity.CMT_TYPE_AUDIO);
                            } else {
                                onActionListener.onAudioClick();
                            }
                        } else {
                            context.startActivity(new Intent(context, RegActivity.class));
                        }
                    } else {
                        if (onActionListener == null) {
                            CommentActivity.launch((Activity) context, postId,
                                    CommentActivity.CMT_TYPE_AUDIO);
                        } else {
                            onActionListener.onAudioClick();
                        }
                    }
                }
            });
        } else {
            audioBtn.setVisibility(GONE);
        }
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    /**
     * Rebuilds the audio button right away so the change takes effect without relayout.
     */
    public void setAudioCommentAvailable(boolean audioCommentAvailable) {
        this.audioCommentAvailable = audioCommentAvailable;
        initAudioBtn();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginSuccessEvent loginSuccessEvent) {
        // Events without a positive user id are ignored.
        if (loginSuccessEvent == null || loginSuccessEvent.getUserId() <= 0) {
            return;
        }
        // Turns audio on whatever the XML attribute said, then relabels the text button from the
        // current login state.
        setAudioCommentAvailable(true);
        textBtn.setText(LoginCache.getInstance().isLogin() ? "发表评论" : "请登录后发表评论");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Paired with the register in onAttachedToWindow, so the bar receives events only while on
        // screen.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    public void setOnActionListener(CommentBarOnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }
}
