/*
 * Builds a borderless settings dialog from dialog_live_palyer_settings whose close button
 * dismisses it. The constructor runs initialize at once. That caches the window and display
 * metrics that setLayoutParams and the screen-size getters read later. setLayoutParams resolves
 * MATCH_PARENT to screen pixels before writing the window attributes.
 */
package com.nornerel.music.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.StyleRes;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nornerel.music.R;

public class LivePlayerSettingDialog extends Dialog implements View.OnClickListener {

    /**
     * These match ViewGroup.LayoutParams.WRAP_CONTENT and MATCH_PARENT, so callers can pass either
     * set.
     */
    public static final int WRAP_CONTENT = -2;
    public static final int MATCH_PARENT = -1;

    private int mLayout = R.layout.dialog_live_palyer_settings;
    private Window mWindow;
    private DisplayMetrics mDisplayMetrics;
    private ImageView closeBtn;
    private LayoutInflater mLayoutInflater;
    private View mContentView;

    public LivePlayerSettingDialog(Context context) {
        super(context, R.style.Theme_NoBorder_Dialog);
        initialize();
    }

    void initialize() {
        mWindow = getWindow();
        mDisplayMetrics = getContext().getResources().getDisplayMetrics();
        setCanceledOnTouchOutside(false);
        // The resize mode lets the window shrink above the keyboard, and the hidden state keeps
        // the keyboard from opening by itself when the dialog shows.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.dialog_live_palyer_settings);
        closeBtn = (ImageView) findViewById(R.id.yi_dialog_close);
        closeBtn.setOnClickListener(this);
        setCanceledOnTouchOutside(true);
    }

    protected void onViewCreated(View view) {
        setLayoutParams(MATCH_PARENT, MATCH_PARENT);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // FLAG_DIM_BEHIND with a dim amount of zero leaves the content behind the dialog
        // undarkened.
        lp.dimAmount = 0f;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }


    /**
     * see getWindow().setSoftInputMode(mode)
     */
    public void setSoftInputMode(int mode) {
        mWindow.setSoftInputMode(mode);
    }

    /**
     * see getWindow().setWindowAnimations(windowAnimations)
     */
    public void setWindowAnimations(@StyleRes int windowAnimations) {
        mWindow.setWindowAnimations(windowAnimations);
    }

    protected int getScreenWidth() {
        return mDisplayMetrics.widthPixels;
    }

    protected int getScreenHeight() {
        return mDisplayMetrics.heightPixels;
    }

    /**
     * height 可以设置为{@link #MATCH_PARENT} 或 {@link #WRAP_CONTENT}
     */
    public void setLayoutParams(int width, int height) {
        // Only MATCH_PARENT is turned into pixels; WRAP_CONTENT and other values go to the window
        // as given, and 0 keeps the current size. For example, on a 1080x1920 screen,
        // (MATCH_PARENT, WRAP_CONTENT) sets width 1080 and height -2.
        if (width == MATCH_PARENT) {
            width = getScreenWidth();
        }
        if (height == MATCH_PARENT) {
            height = getScreenHeight();
        }

        WindowManager.LayoutParams lp = mWindow.getAttributes();
        if (width != 0) {
            lp.width = width;
        }
        if (height != 0) {
            lp.height = height;
        }
        mWindow.setAttributes(lp);
    }

    /**
     * 点击取消
     */
    @Override
    public void onClick(View v) {
        // closeBtn is the only view registered with this listener; the isShowing check makes a
        // click after the dialog has closed do nothing.
        if (isShowing()) {
            dismiss();
        }
    }
}
