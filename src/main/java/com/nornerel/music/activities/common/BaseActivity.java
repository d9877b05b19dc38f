package com.nornerel.music.activities.common;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.nornerel.music.ChenApplication;
import com.nornerel.music.R;
import com.nornerel.music.base.lifecycle.app.FragmentActivity;

/**
 * All the activities of the older screens extend this class (the activity counterpart of
 * BaseFragment): toasts, an alert, one progress dialog, view visibility helpers and swipe-back.
 * Subclasses handle clicks in onClick and keys on the progress dialog in onKey.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener,
        DialogInterface.OnKeyListener {

    protected ChenApplication shenApplication;

    /**
     * The display metrics of the screen, set in onCreate.
     */
    protected DisplayMetrics metrics;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shenApplication = (ChenApplication) getApplication();
        metrics = getResources().getDisplayMetrics();
    }

    @Override
    protected void onDestroy() {
        hideProgressDialog();
        super.onDestroy();
    }

    /**
     * The layout of the screen, for subclasses that set it with setContentView(getLayoutId()).
     */
    protected int getLayoutId() {
        return 0;
    }

    protected void alert(CharSequence message) {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(getTitle());
        dialog.setMessage(message);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.app_btn_label_ok), (Message) null);
        dialog.show();
    }

    /**
     * Shows the progress dialog of this activity with the title and message.
     */
    protected ProgressDialog showProgressDialog(String title, String message) {
        hideProgressDialog();
        progressDialog = ProgressDialog.show(this, title, message);
        progressDialog.setOnKeyListener(this);
        return progressDialog;
    }

    protected void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Keys pressed while the progress dialog shows; false leaves them to the dialog.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }

    protected void toastLong(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    protected void toastShort(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    protected void toastShort(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a short toast unless the message is empty.
     */
    protected void toastMessage(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    protected void setViewGoneBySynchronization(View... views) {
        setViewBySynchronization(false, views);
    }

    protected void setViewVisiableBySynchronization(View... views) {
        setViewBySynchronization(true, views);
    }

    private void setViewBySynchronization(boolean visible, View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }
}
