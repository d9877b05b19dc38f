/*
 * Shows a full-screen text input dialog whose TextCommentView reports its actions back to the
 * dialog. show(String) opens the window, fills in default text and raises the keyboard. Submit,
 * cancel, hide and a tap on the v_take_position view each lower the keyboard, tell the optional
 * OnInputListener, then hide the window.
 */
package com.nornerel.music.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.util.InputMethodUtils;
import com.nornerel.music.widget.cmt.OnCommentActionListener;
import com.nornerel.music.widget.cmt.TextCommentView;

/**
 * Reusable input dialog: every close path except dismiss() ends in super.hide(), so the window and
 * its view survive and show(String) can open it again.
 */
public class InputDialog extends Dialog implements OnCommentActionListener {
    private TextCommentView inputTxt;
    private OnInputListener onInputListener;

    public InputDialog(Context context) {
        super(context, R.style.AppTheme_InputTheme);
    }


    public void setOnInputCompeltedListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_input);

        setCanceledOnTouchOutside(true);

        int screenWidth = AppStructure.getInstance().getScreenWidth();
        int screenHeight = AppStructure.getInstance().getScreenHeight();

        // The window is given the full screen size from AppStructure, so the dialog covers the
        // screen rather than taking its theme's size.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = screenWidth;
        params.height = screenHeight;
        getWindow().setAttributes(params);

        // Tapping this view counts as a hide, so the listener gets onHide with whatever has been
        // typed so far.
        findViewById(R.id.v_take_position).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onHide();
            }
        });

        inputTxt = (TextCommentView) findViewById(R.id.input);
        inputTxt.setOnCommentActionListener(this);
    }

    /**
     * Returns null when the view has not been created yet or holds no text, so onHide listeners
     * must accept null.
     */
    private String getInputString() {
        if (inputTxt != null && inputTxt.getText() != null) {
            return inputTxt.getText().toString();
        }

        return null;
    }

    public void setInputTxt(String defaultText) {
        if (inputTxt != null) {
            inputTxt.setDefaultText(defaultText);
        }
        InputMethodUtils.showMethod(getContext(), inputTxt);
    }


    @Override
    public void onCancel() {
        InputMethodUtils.hideMethod(getContext(), inputTxt);
        if (onInputListener != null) {
            onInputListener.onCancel();
        }
        super.hide();
    }

    @Override
    public void onTips(String tips) {
    }

    public void onHide() {
        InputMethodUtils.hideMethod(getContext(), inputTxt);
        if (onInputListener != null) {
            onInputListener.onHide(getInputString());
        }
        // This must be super.hide(): hide() is overridden to call onHide, so calling it here would
        // recurse without end.
        super.hide();
    }

    @Override
    public void onTextSubmit(String text) {
        InputMethodUtils.hideMethod(getContext(), inputTxt);
        if (onInputListener != null) {
            onInputListener.onSubmit(text);
        }
        super.hide();
    }

    @Override
    public void onAudioSubmit(String path, long during) {

    }

    public void show(String defaultText) {
        // super.show() must come first because onCreate runs on the first show and creates
        // inputTxt; filling the text before that would skip the default text on the first open.
        super.show();
        setInputTxt(defaultText);
    }

    /**
     * 隐藏 用户输入对话框
     */
    public void hide() {
        onHide();
    }

    /**
     * cancel() only hides the dialog through onCancel; dismiss() hides the keyboard and really
     * dismisses it.
     */
    public void cancel() {
        // setCanceledOnTouchOutside(true) makes the platform call cancel() on an outside touch, so
        // such touches also reach onCancel and only hide the dialog.
        onCancel();
    }

    public void dismiss() {
        InputMethodUtils.hideMethod(getContext(), inputTxt);
        super.dismiss();
    }

    public interface OnInputListener {

        public void onHide(String content);

        public void onCancel();

        public void onSubmit(String content);
    }

}
