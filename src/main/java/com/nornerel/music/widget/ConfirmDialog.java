/*
 * Two-button message dialog on top of BaseDialog, with a fade window animation. The layout is
 * inflated inside the base constructor. onViewCreated then finds the title, content and two
 * buttons, and sends both button clicks to this dialog's onClick. onClick reports to one listener
 * with index 0 for the first button and 1 for the second. Setters do nothing for views missing
 * from the layout, and a click does not dismiss the dialog here.
 */
package com.nornerel.music.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornerel.music.R;

/**
 * confirm dialog
 */

public class ConfirmDialog extends BaseDialog implements View.OnClickListener {

    public interface OnMessageActionClickListener {
        /**
         * which is 0 for the first button and 1 for the second; view is the button that was
         * clicked.
         */
        public void onMessageActionClicked(ConfirmDialog confirmDialog, TextView view, int which);
    }

    /**
     * These fields are set in onViewCreated during the base constructor. Because they have no
     * initializers, this class's own field setup does not reset them afterwards.
     */
    protected TextView mActionButton1;

    protected TextView mActionButton2;

    protected TextView mMessageTitle;

    protected TextView mMessageContent;

    private OnMessageActionClickListener mOnMessageActionClickListener;

    public ConfirmDialog(Context context) {
        super(context);
    }

    public ConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // container is null from BaseDialog, so the inflated root is returned unattached.
        return inflater.inflate(R.layout.dialog_confirm, container);
    }

    @Override
    protected void onViewCreated(View view) {
        // Dialog.findViewById searches the content view that BaseDialog has already set.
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

    public void setMessageTitle(String title) {
        if (mMessageTitle != null) {
            mMessageTitle.setText(title);
        }
    }

    public void setMessageContent(String content) {
        if (mMessageContent != null) {
            mMessageContent.setText(content);
        }
    }

    public void setActionButton1(String action) {
        if (mActionButton1 != null) {
            mActionButton1.setText(action);
        }
    }

    public void setActionButton2(String action) {
        if (mActionButton2 != null) {
            mActionButton2.setText(action);
        }
    }

    @Override
    public void onClick(View v) {
        // The index comes from an identity match against each button; a view that matches neither
        // is ignored.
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

    @Override
    protected int getWindowAnimations() {
        return R.style.dialog_anim_fade;
    }

    public void setOnMessageActionClickListener(OnMessageActionClickListener onMessageActionClickListener) {
        mOnMessageActionClickListener = onMessageActionClickListener;
    }

}
