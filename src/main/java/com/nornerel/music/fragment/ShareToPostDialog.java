/*
 * A dialog anchored at the bottom of the screen with a share button and a cancel button. Share
 * calls the optional listener and then dismisses; cancel only dismisses. The window is widened to
 * the full screen width and uses a bottom push animation style.
 */
package com.nornerel.music.fragment;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.nornerel.music.R;
import com.nornerel.music.widget.BaseDialog;

public class ShareToPostDialog extends BaseDialog {
    private TextView shareBtn;
    private TextView cancelBtn;

    private OnActionInterface onActionInterface;

    public ShareToPostDialog(Context context) {
        super(context);
    }

    public ShareToPostDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup viewGroup) {
        // Inflates the layout into the supplied parent.
        return inflater.inflate(R.layout.dialog_share_post, viewGroup);
    }

    @Override
    protected void onViewCreated(View view) {
        shareBtn = (TextView) findViewById(R.id.yi_share);
        cancelBtn = (TextView) findViewById(R.id.yi_cancel);

        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is optional; the dialog closes whether or not one is set.
                if (onActionInterface != null) {
                    onActionInterface.onShare();
                }
                dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // A touch outside closes the dialog, and the window is placed at the bottom and sized to
        // the screen width from getScreenWidth.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = getScreenWidth();
        window.setAttributes(wl);
    }

    public void setOnActionInterface(OnActionInterface onActionInterface) {
        this.onActionInterface = onActionInterface;
    }

    @Override
    protected int getWindowAnimations() {
        return R.style.dialog_bottom_push;
    }

    /**
     * Callback for the share button only; cancel does not report back.
     */
    public interface OnActionInterface {
        void onShare();
    }
}
