package com.nornerel.music.helper.permissions;

import android.app.Activity;

/**
 * Runs a piece of code that needs runtime permissions: at once when they are held, else after the
 * user allows them; a refusal goes to noPermission. The asking is done by the image picker
 * library's helper of the same name, which the app already ships.
 */
public class PermissionsHepler {

    private final Activity activity;

    private PermissionsHepler(Activity activity) {
        this.activity = activity;
    }

    public static PermissionsHepler getInstance(Activity activity) {
        return new PermissionsHepler(activity);
    }

    /**
     * @param purpose what the permissions are for, e.g. "录音"
     */
    public void performCodeWithPermission(String purpose, final PermissionCallback callback, String... permissions) {
        com.lzy.imagepicker.utils.PermissionsHepler.getInstance(activity).performCodeWithPermission(purpose,
                new com.lzy.imagepicker.utils.PermissionsHepler.PermissionCallback() {
                    @Override
                    public void hasPermission() {
                        callback.hasPermission();
                    }

                    @Override
                    public void noPermission(String permission) {
                        callback.noPermission(permission);
                    }
                }, permissions);
    }

    public interface PermissionCallback {

        void hasPermission();

        void noPermission(String deniedPermission);
    }
}
