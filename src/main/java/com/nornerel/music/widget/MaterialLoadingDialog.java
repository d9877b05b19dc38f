/*
 * Builds its content in code in onCreateView: a padded vertical column on a rounded, partly
 * transparent black background, with an indeterminate spinner above a message line, all sized from
 * screen density. The message text view exists only once onCreateView has run, and setText(int)
 * resolves the string and goes through the CharSequence overload. onKeyDown offers each key to the
 * listener first and falls back to the dialog's own handling when there is no listener or it
 * returns false.
 */
package com.nornerel.music.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.StringRes;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nornerel.music.R;

/**
 * Blocking loading dialog: a spinner above a short message. Back and outside touches do not close
 * it; key presses go to the OnKeyDownListener first, so the owner can decide what back does.
 */
public class MaterialLoadingDialog extends BaseDialog {

    private TextView messageView;
    private onKeyDownListener keyDownListener;

    public MaterialLoadingDialog(Context context) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        Context context = inflater.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are in dp times density: 20 dp of padding is 40 px at density 2.
        int padding = (int) (20 * density);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        // A 120 dp minimum keeps the box from shrinking to the spinner's width when the message is
        // short or hidden.
        content.setMinimumWidth((int) (120 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.argb(0xcc, 0, 0, 0));
        background.setCornerRadius(8 * density);
        content.setBackgroundDrawable(background);

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        content.addView(progressBar, new LinearLayout.LayoutParams((int) (40 * density), (int) (40 * density)));

        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = (int) (12 * density);
        content.addView(messageView, textParams);
        return content;
    }

    @Override
    protected int getWindowAnimations() {
        return R.style.dialog_anim_fade;
    }

    /**
     * An empty message hides the text line.
     */
    public void setText(CharSequence text) {
        // Before onCreateView has created the text view, this call does nothing.
        if (messageView != null) {
            messageView.setText(text);
            // GONE rather than INVISIBLE, so a hidden message takes no room and the spinner stays
            // centered.
            messageView.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    public void setText(@StringRes int resId) {
        setText(getContext().getString(resId));
    }

    public void showTextWithLoading(CharSequence text) {
        setText(text);
        show();
    }

    public void setKeyDownListener(onKeyDownListener keyDownListener) {
        this.keyDownListener = keyDownListener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A listener returning true consumes the key, e.g. to run its own action on back; false
        // lets the default handling run.
        if (keyDownListener != null && keyDownListener.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public interface onKeyDownListener {
        /**
         * Return true when the key press was handled.
         */
        boolean onKeyDown(int keyCode, KeyEvent event);
    }
}
