/*
 * Shared base for the app's fragments. onCreate caches the host activity and the application
 * object, and the dialog, toast, visibility, keyboard, dialing, signing and logging helpers then
 * read those fields, so they work only after onCreate has run. Dialog titles come from
 * getMessageBoxTitle and every log tag comes from getLogTag, so a subclass can override either to
 * change all of its dialogs or logs at once.
 */
package com.nornerel.music.activities.common;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.nornerel.music.R;
import com.nornerel.music.ChenApplication;
import com.nornerel.music.util.DateFormatUtil;
import com.nornerel.music.util.Md5Util;
import com.nornerel.music.util.PreferenceUtil;

import java.util.Date;

/**
 * All the fragments extend this class
 */
public class BaseFragment extends Fragment {
    /**
     * Static, so a single Handler, bound to the looper of the thread that first loads this class,
     * is shared by every fragment instance.
     */
    protected static Handler handler = new Handler();
    protected FragmentActivity mActivity;
    protected ChenApplication shenApplication;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helpers below use this cached activity rather than calling getActivity; before
        // onCreate both fields are null.
        mActivity = getActivity();
        shenApplication = (ChenApplication) mActivity.getApplication();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    protected void alert(CharSequence message) {
        AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
        dialog.setTitle(getMessageBoxTitle());
        dialog.setMessage(message);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.app_btn_label_ok), (Message) null);
        dialog.show();
    }

    protected ProgressDialog showProgressDialog(int msgId) {
        String title = getString(R.string.app_name);
        String msg = getString(msgId);
        // Uses getActivity rather than the cached field, and returns the dialog so the caller can
        // dismiss it when its work ends.
        return ProgressDialog.show(getActivity(), title, msg);
    }

    protected void toastLong(String msg) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
    }

    protected void toastShort(String msg) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }

    protected String getMessageBoxTitle() {
        return mActivity.getTitle().toString();
    }

    protected void setViewGoneBySynchronization(View... views) {
        setViewBySynchronization(false, views);
    }

    protected void setViewVisiableBySynchronization(View... views) {
        setViewBySynchronization(true, views);
    }

    /**
     * Views already in the target state are skipped, so setVisibility runs only on a real change.
     * Null entries are ignored, and a null or empty array returns at once. Hiding uses GONE, so
     * the view also gives up its layout space; an INVISIBLE view passed for showing becomes
     * VISIBLE.
     */
    private void setViewBySynchronization(boolean isVisibility, View... views) {
        if (views == null || views.length == 0) {
            return;
        }
        for (View vv : views) {
            if (vv != null) {
                int visiable = vv.getVisibility();
                if ((isVisibility && visiable == View.VISIBLE) || (!isVisibility && visiable == View.GONE)) {
                    continue;
                }
                if (isVisibility) {
                    vv.setVisibility(View.VISIBLE);
                } else {
                    vv.setVisibility(View.GONE);
                }
            }
        }
    }

    public void isLogin() {
    }

    public void hiddenBoard(View view) {
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view in the window will do, since only its window token is passed.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    protected void confirm(CharSequence message, DialogInterface.OnClickListener yesListener,
            DialogInterface.OnClickListener noListener, String yesBtnText) {
        AlertDialog confirm = new AlertDialog.Builder(mActivity).create();
        confirm.setTitle(getMessageBoxTitle());
        confirm.setMessage(message);
        confirm.setButton(DialogInterface.BUTTON_POSITIVE, yesBtnText, yesListener);
        // The negative label always comes from a string resource, while the positive label is
        // supplied by the caller.
        confirm.setButton(DialogInterface.BUTTON_NEGATIVE, this.getString(R.string.app_btn_label_canel), noListener);
        confirm.show();
    }

    protected void sendSms(String msg) {
        // The smsto URI has no recipient, so the messaging app opens with the body filled in and
        // the user picks the number.
        Uri uri = Uri.parse("smsto:");
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        it.putExtra("sms_body", msg);
        startActivity(it);
    }

    protected void call() {
        // The confirm message comes from R.string.app_working_time, and the number to dial comes
        // from R.string.app_phone.
        String number = getString(R.string.app_working_time);
        final String phoneNum = getString(R.string.app_phone);
        confirm(number, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_DIAL only opens the dialer with the number filled in, so the user still
                // places the call.
                Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phoneNum));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BaseFragment.this.startActivity(intent);
            }
        }, null, "拨打");
    }

    /**
     * Returns the text after the last slash, so a/b/c.png gives c.png. Null, a string with no
     * slash, or one whose only slash is at index 0 is returned unchanged.
     */
    private String getPicName(String icon_url) {
        if (null != icon_url)
            icon_url = icon_url.lastIndexOf('/') > 0 ? icon_url.substring(icon_url.lastIndexOf('/') + 1, icon_url
                    .length()) : icon_url;
        return icon_url;
    }

    // Upper-case MD5 over token, method, current time, user id, device id and a fixed suffix
    public String getSign(String method) {
        // This needs a logged-in user, because the stored token and findLoginUserInfo are
        // dereferenced directly. The time is formatted to the second, so the same method signed in
        // different seconds gives different results.
        String token = PreferenceUtil.getUserToken().toString();
        String rawNonceStr = token + method + DateFormatUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss")
                + shenApplication.findLoginUserInfo().getUserId() + shenApplication.getDeviceId_2() + "service.example";
        String sign = Md5Util.getMD5(rawNonceStr.getBytes());
        return sign.toUpperCase();
    }

    /**
     * Every log helper takes its tag from here, so by default a subclass named HomeFragment logs
     * under HomeFragment.
     */
    protected String getLogTag() {
        return this.getClass().getSimpleName();
    }

    protected final void logError(String msg, Throwable error) {
        Log.e(getLogTag(), msg, error);
    }

    protected final void logError(String msg) {
        Log.e(getLogTag(), msg);
    }

    protected final void logWarn(String msg) {
        Log.w(getLogTag(), msg);
    }

    protected final void logInfo(String msg) {
        Log.i(getLogTag(), msg);
    }

    protected final void logDebug(String msg) {
        Log.d(getLogTag(), msg);
    }
}
