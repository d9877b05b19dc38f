/*
 * A two-button message dialog built on BaseDialog. onCreateView inflates the message layout.
 * onViewCreated finds the title, content and two action views and makes the dialog their click
 * handler. onClick then tells one registered listener which action was pressed, as index 0 or 1.
 * The text setters write into those views and have no effect until onViewCreated has assigned
 * them.
 */
package com.nornerel.music.widget;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornerel.music.R;

public class MessageDialog extends BaseDialog implements View.OnClickListener{

    protected TextView mMessageTitle;
    protected TextView mMessageContent;
    protected TextView mActionButton1;
    protected TextView mActionButton2;
    protected OnMessageActionClickListener mOnMessageActionClickListener;

    public MessageDialog(Context context) {
        super(context);
    }

    public MessageDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup layoutWrapper) {
        return inflater.inflate(R.layout.dialog_message, layoutWrapper);
    }

    @Override
    protected void onViewCreated(View view) {
        // These lookups use the dialog's findViewById and return null for any id the inflated
        // layout lacks, which is why every later use of these fields is null-checked.
        mActionButton1 = (TextView) findViewById(R.id.yi_dialog_message_button1);
        mActionButton2 = (TextView) findViewById(R.id.yi_dialog_message_button2);
        mMessageTitle = (TextView) findViewById(R.id.yi_dialog_message_title);
        mMessageContent = (TextView) findViewById(R.id.yi_dialog_message_content);
        if (mActionButton1 != null) {
            mActionButton1.setOnClickListener(this);
        }
        if (mActionButton2 != null) {
            mActionButton2.setOnClickListener(this);
        }
    }

    /**
     * Each setter comes in a text form and a string-resource form. When the target view is null,
     * the value is dropped, not stored for later.
     */
    public void setMessageTitle(CharSequence title) {
        if (mMessageTitle != null) {
            mMessageTitle.setText(title);
        }
    }

    public void setMessageTitle(@StringRes int resId) {
        if (mMessageTitle != null) {
            mMessageTitle.setText(resId);
        }
    }

    public void setMessageContent(CharSequence message) {
        if (mMessageContent != null) {
            mMessageContent.setText(message);
        }
    }

    public void setMessageContent(@StringRes int resId) {
        if (mMessageContent != null) {
            mMessageContent.setText(resId);
        }
    }

    public void setActionButton1(CharSequence text) {
        if (mActionButton1 != null) {
            mActionButton1.setText(text);
        }
    }

    public void setActionButton1(@StringRes int resId) {
        if (mActionButton1 != null) {
            mActionButton1.setText(resId);
        }
    }

    public void setActionButton2(CharSequence text) {
        if (mActionButton2 != null) {
            mActionButton2.setText(text);
        }
    }

    public void setActionButton2(@StringRes int resId) {
        if (mActionButton2 != null) {
            mActionButton2.setText(resId);
        }
    }

    public void setOnMessageActionClickListener(OnMessageActionClickListener onMessageActionClickListener) {
        this.mOnMessageActionClickListener = onMessageActionClickListener;
    }

    @Override
    public void onClick(View v) {
        // The clicked view is matched by identity. Button 1 reports index 0 and button 2 reports
        // index 1. If no listener is set, the click is ignored.
        if (mActionButton1 != null && mActionButton1 == v) {
            if (mOnMessageActionClickListener != null) {
                mOnMessageActionClickListener.onMessageActionClicked(this, mActionButton1, 0);
            }
        } else if (mActionButton2 != null && mActionButton2 == v) {
            if (mOnMessageActionClickListener != null) {
                mOnMessageActionClickListener.onMessageActionClicked(this, mActionButton2, 1);
            }
        }
    }

    public interface OnMessageActionClickListener {
        /**
         * finalSelectedItem carries the zero-based index of the pressed action, and which is the
         * view that was pressed.
         */
        void onMessageActionClicked(MessageDialog dialog, TextView which, int finalSelectedItem);
    }

    @Override
    protected int getWindowAnimations() {
        // The fade style is applied through BaseDialog's window animation hook.
        return R.style.dialog_anim_fade;
    }
}
