/*
 * Shows a fade-animated alert from the dialog_alert layout with a title, a content text and one
 * action button. onViewCreated finds the three TextViews and makes this dialog the button's click
 * handler. Every setter checks its view for null, so a call made before the views are found has no
 * effect and is not applied later.
 */
package com.nornerel.music.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornerel.music.R;

/**
 * 提示窗，可点击
 */
public class AlertDialog extends BaseDialog implements View.OnClickListener {

    protected TextView mActionButton;
    protected TextView mTitle;

    protected TextView mContent;

    /**
     * Optional; when unset, tapping the action button does nothing here.
     */
    private OnAlertActionClickListener onAlertActionClickListener;

    public AlertDialog(Context context) {
        super(context);
    }

    public AlertDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.dialog_alert, parent);
    }

    @Override
    protected void onViewCreated(View root) {
        mActionButton = (TextView) findViewById(R.id.yi_dialog_message_button);
        mTitle = (TextView) findViewById(R.id.yi_dialog_message_title);
        mContent = (TextView) findViewById(R.id.yi_dialog_message_content);

        // A layout without the button leaves the dialog with no click handling instead of failing.
        if (mActionButton != null)
            mActionButton.setOnClickListener(this);
    }

    public void setTitle(String title) {
        if (mTitle != null) {
            mTitle.setText(title);
        }
    }

    public void setContent(String content) {
        if (mContent != null) {
            mContent.setText(content);
        }
    }

    public void setActionText(String text) {
        if (mActionButton != null)
            mActionButton.setText(text);

    }

    public void setOnAlertActionClickListener(OnAlertActionClickListener onAlertActionClickListener) {
        this.onAlertActionClickListener = onAlertActionClickListener;
    }

    @Override
    public void onClick(View v) {
        // The identity check lets only clicks from the action button through, and the listener
        // receives this dialog.
        if (mActionButton != null && mActionButton == v) {
            if (onAlertActionClickListener != null)
                onAlertActionClickListener.onAlertActionClicked(this);
        }
    }

    @Override
    protected int getWindowAnimations() {
        return R.style.dialog_anim_fade;
    }

    public interface OnAlertActionClickListener {

        public void onAlertActionClicked(AlertDialog dialog);
    }
}
