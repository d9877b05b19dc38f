/*
 * Abstract base for dialogs that sets up everything in its constructor. The subclass's
 * onCreateView supplies the content view; the window gets the subclass's animation; the display
 * size is read once; the soft-input mode is set; and onViewCreated is called last. All of this
 * runs inside the superclass constructor, so subclass field initializers have not run yet when
 * these hooks are called. setLayoutParams then sizes the window in pixels.
 */
package com.nornerel.music.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.StyleRes;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.nornerel.music.R;

/**
 * base dialog
 */

abstract public class BaseDialog extends Dialog {

    /**
     * Same values as ViewGroup.LayoutParams.MATCH_PARENT and WRAP_CONTENT, so window parameters
     * read them the same way.
     */
    public final static int MATCH_PARENT = -1;

    public final static int WRAP_CONTENT = -2;

    private View mContentView;

    private LayoutInflater mLayoutInflater;

    private DisplayMetrics mDisplayMetrics;

    private Window mWindow;

    public BaseDialog(Context context) {
        this(context, R.style.Theme_NoBorder_Dialog);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        initialize();
    }

    void initialize() {
        mLayoutInflater = LayoutInflater.from(getContext());
        // No container is passed, so the inflated root itself is returned and then set as content.
        mContentView = onCreateView(mLayoutInflater, null);
        setContentView(mContentView);

        mWindow = getWindow();
        mDisplayMetrics = new DisplayMetrics();

        // mWindow must already be assigned, since setWindowAnimations writes through it.
        setWindowAnimations(getWindowAnimations());
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Screen size is read once here; a later rotation does not refresh it.
        windowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);

        // The keyboard stays hidden when the dialog opens, and the window resizes when the
        // keyboard appears.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        onViewCreated(mContentView);
    }

    protected abstract View onCreateView(LayoutInflater inflater, ViewGroup container);

    protected void onViewCreated(View view) {
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
    }

    public void setSoftInputMode(int mode) {
        mWindow.setSoftInputMode(mode);
    }

    public void setGravity(int gravity) {
        mWindow.setGravity(gravity);
    }

    public void setWindowAnimations(@StyleRes int resId) {
        mWindow.setWindowAnimations(resId);
    }

    @StyleRes
    protected abstract int getWindowAnimations();

    protected int getScreenWidth() {
        return mDisplayMetrics.widthPixels;
    }

    protected int getScreenHeight() {
        return mDisplayMetrics.heightPixels;
    }

    public void setLayoutParams(int width, int height) {
        setLayoutParams(width, height, Gravity.CENTER);
    }

    /**
     * Example: (MATCH_PARENT, WRAP_CONTENT) on a screen 1080 pixels wide gives width 1080 and
     * height -2, which the window treats as wrap content.
     */
    public void setLayoutParams(int width, int height, int gravity) {
        if (width == MATCH_PARENT) {
            width = getScreenWidth();
        }

        if (height == MATCH_PARENT) {
            height = getScreenHeight();
        }

        WindowManager.LayoutParams params = mWindow.getAttributes();
        // A zero keeps the width or height the window already has.
        if (width != 0) {
            params.width = width;
        }

        if (height != 0) {
            params.height = height;
        }

        // Gravity is always overwritten; the two-argument overload passes Gravity.CENTER.
        params.gravity = gravity;
        mWindow.setAttributes(params);
    }
}
