// Stand-in for the permission helper of the app's fork of the (unpublished here) lzy ImagePicker
// library: runs the code at once when the permissions are held, else asks for them through a
// headless fragment and reports the answer.
package com.lzy.imagepicker.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionsHepler {

    private static final String FRAGMENT_TAG = "com.lzy.imagepicker.permissions";
    private static final int REQUEST_CODE = 0x6c7a;

    private final Activity activity;

    private PermissionsHepler(Activity activity) {
        this.activity = activity;
    }

    public static PermissionsHepler getInstance(Activity activity) {
        return new PermissionsHepler(activity);
    }

    /**
     * @param rationale what the permissions are for, e.g. "读取图片"
     */
    public void performCodeWithPermission(String rationale, PermissionCallback callback, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.hasPermission();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        fragment.permissions = missing.toArray(new String[0]);
        activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    public interface PermissionCallback {

        void hasPermission();

        void noPermission(String permission);
    }

    /** Asks for the permissions and hands the user's answer to the callback. */
    public static class RequestFragment extends Fragment {
        private PermissionCallback callback;
        private String[] permissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null || permissions == null) {
                // Recreated by the system without its request: nothing is waiting for it.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            PermissionCallback cb = callback;
            callback = null;
            if (cb == null) {
                return;
            }
            if (grantResults.length == 0) {
                cb.noPermission(this.permissions[0]);
                return;
            }
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    cb.noPermission(permissions[i]);
                    return;
                }
            }
            cb.hasPermission();
        }
    }
}
