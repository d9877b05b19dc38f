/*
 * Hosts a text comment input and an audio comment input behind two tabs, and swaps between them
 * with a ViewSwitcher. A click on either tab goes through setCommentMode, which calls setTab
 * before storing the new mode. setTab updates the tab highlights and notifies the tab-change
 * callback; when it switches to audio, it also takes focus off the text input and hides the
 * keyboard. Listener, cancel-text, recording and permission calls are forwarded to whichever child
 * views are present.
 */
package com.nornerel.music.widget.cmt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import com.nornerel.music.R;
import com.nornerel.music.helper.permissions.OnPermissionGrantedCallback;
import com.nornerel.music.helper.permissions.OnRequestPermissionCallback;
import com.nornerel.music.util.InputMethodUtils;
import com.nornerel.music.view.MyScrollView;
import com.nornerel.music.view.TabView;

public class CommentView extends FrameLayout implements OnPermissionGrantedCallback {

    public static final int MODE_TEXT = 0;
    public static final int MODE_AUDIO = 1;
    /**
     * Public, and read by setTab as the mode currently shown; it must be stored only after setTab
     * runs, or setTab would see the new mode as already active and skip.
     */
    public int commentMode = MODE_TEXT;

    private Context context;
    private OnCommentActionListener onCommentActionListener;
    private LinearLayout tabContainer;
    private TabView tabText;
    private TabView tabAudio;
    private ViewSwitcher viewSwitcher;
    private TextCommentView textCommentView;
    private AudioCommentView audioCommentView;
    private OnTabChangedCallback onTabChangedCallback;

    public CommentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initWidget();
    }

    public CommentView(Context context) {
        this(context, null);
    }

    public CommentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initWidget() {
        View view = LayoutInflater.from(context).inflate(R.layout.widget_comment_view, null);
        removeAllViews();
        // The inflated layout becomes the only child, because removeAllViews clears anything added
        // before it.
        addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        tabContainer = (LinearLayout) view.findViewById(R.id.widget_tab_container);
        tabText = (TabView) view.findViewById(R.id.widget_tab_text);
        tabAudio = (TabView) view.findViewById(R.id.widget_tab_audio);
        viewSwitcher = (ViewSwitcher) view.findViewById(R.id.widget_tab_switcher);
        textCommentView = (TextCommentView) view.findViewById(R.id.widget_text_view);
        audioCommentView = (AudioCommentView) view.findViewById(R.id.widget_audio_view);

        tabText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCommentMode(MODE_TEXT);
            }
        });

        tabAudio.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCommentMode(MODE_AUDIO);
            }
        });

        setTab(commentMode);
    }

    private void setTab(int mode) {
        // Nothing happens when the views are missing or the requested mode is already current, so
        // a repeated click on the selected tab neither notifies the callback nor moves the
        // switcher again.
        if (tabContainer == null
                || viewSwitcher == null || commentMode == mode) {
            return;
        }

        // The callback runs before any view changes and fires for any mode value; a value other
        // than MODE_TEXT or MODE_AUDIO matches no case, so the tabs and switcher stay as they are.
        if (onTabChangedCallback != null) {
            onTabChangedCallback.onChanged(mode);
        }
        switch (mode) {
            case MODE_TEXT:
                tabText.setTabSelected(true);
                tabAudio.setTabSelected(false);
                viewSwitcher.showPrevious();
                break;

            case MODE_AUDIO:
                tabText.setTabSelected(false);
                tabAudio.setTabSelected(true);
                viewSwitcher.showNext();
                // Leaving text mode takes focus off the input and hides the soft keyboard, so the
                // keyboard does not stay up once the text input is switched away.
                textCommentView.getFocusedView().clearFocus();
                InputMethodUtils.hideMethod(context, textCommentView.getFocusedView());
                break;
        }
    }

    public void setCancelText(String cancelText) {
        if (textCommentView != null) {
            textCommentView.setCancelText(cancelText);
        }
        if (audioCommentView != null) {
            audioCommentView.setCancelText(cancelText);
        }
    }

    public void setCommentMode(int commentMode) {
        setTab(commentMode);
        // Stored after setTab because setTab compares against the previous mode; e.g. going from 0
        // to 1, setTab sees 0 != 1 and switches, and only then does the field become 1.
        this.commentMode = commentMode;
    }

    public String getText() {
        return textCommentView.getText();
    }

    public void setDefaultText(String defaultText) {
        textCommentView.setDefaultText(defaultText);
    }

    /**
     * Both child views get the same listener, so text and audio submissions reach one handler.
     */
    public void setOnCommentActionListener(OnCommentActionListener listener) {
        this.onCommentActionListener = listener;
        textCommentView.setOnCommentActionListener(onCommentActionListener);
        audioCommentView.setOnCommentActionListener(onCommentActionListener);
    }

    public void playRecord() {
        if (audioCommentView != null) {
            audioCommentView.playRecord();
        }
    }

    public void pauseRecord() {
        if (audioCommentView != null) {
            audioCommentView.pauseRecord();
        }
    }

    /**
     * Clears both inputs, returns to text mode and hides the keyboard for whichever child
     * currently holds focus.
     */
    public void reset() {
        if (textCommentView != null) {
            textCommentView.clearText();
        }

        if (audioCommentView != null) {
            audioCommentView.reset();
        }

        setCommentMode(MODE_TEXT);
        InputMethodUtils.hideMethod(getContext(), getFocusedChild());
    }

    public void setTouchParentView(MyScrollView touchParentView) {
        if (audioCommentView != null) {
            audioCommentView.setTouchParentView(touchParentView);
        }
    }

    public void setOnTabChangedCallback(OnTabChangedCallback onTabChangedCallback) {
        this.onTabChangedCallback = onTabChangedCallback;
    }

    public interface OnTabChangedCallback {
        void onChanged(int commentMode);
    }

    /**
     * Permission grants are passed on to the audio view only; the text view takes no part.
     */
    @Override
    public void onGranted() {
        if (audioCommentView != null) {
            audioCommentView.onGranted();
        }
    }

    public void setOnAudioCallback(AudioCommentView.OnAudioCallback callback) {
        // A null callback is ignored, so an earlier audio callback cannot be cleared through this
        // method.
        if (audioCommentView != null && callback != null)
            audioCommentView.setOnAudioCallback(callback);
    }

    public void setOnRequestPermissionCallback(OnRequestPermissionCallback onRequestPermissionCallback) {
        if (audioCommentView != null) {
            audioCommentView.setRequestPermissionCallback(onRequestPermissionCallback);
        }
    }

}
