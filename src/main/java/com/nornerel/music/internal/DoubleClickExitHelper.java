/*
 * Turns back key presses into a two-step exit. The first press sets isOnKeyBacking, shows a reused
 * toast and posts onBackTimeRunnable on the main looper two seconds later, which clears the flag
 * and hides the toast. A second press before then cancels that runnable and the toast, then
 * finishes this activity and every activity AppManager holds.
 */
package com.nornerel.music.internal;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Toast;

import com.nornerel.music.AppManager;

/**
 * 双击退出: the first back press shows a hint, a second one within EXIT_INTERVAL exits the app.
 */
public class DoubleClickExitHelper {

    private static final long EXIT_INTERVAL = 2000;

    private final Activity mActivity;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private boolean isOnKeyBacking;

    private Toast mBackToast;

    private final Runnable onBackTimeRunnable = new Runnable() {
        @Override
        public void run() {
            isOnKeyBacking = false;
            if (mBackToast != null) {
                mBackToast.cancel();
            }
        }
    };

    public DoubleClickExitHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * Activity onKeyDown事件; only the back key is handled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (isOnKeyBacking) {
            // Removed so the reset cannot run after the exit has begun.
            mHandler.removeCallbacks(onBackTimeRunnable);
            if (mBackToast != null) {
                mBackToast.cancel();
            }
            isOnKeyBacking = false;
            mActivity.finish();
            AppManager.getAppManager().finishAllActivity();
        } else {
            isOnKeyBacking = true;
            // Created once and reused, so repeated first presses show the same toast.
            if (mBackToast == null) {
                mBackToast = Toast.makeText(mActivity, "再按一次退出程序", Toast.LENGTH_SHORT);
            }
            mBackToast.show();
            mHandler.postDelayed(onBackTimeRunnable, EXIT_INTERVAL);
        }
        // Back is always reported as consumed, both on the hint press and on the exit press.
        return true;
    }
}
