/*
 * Runs the microphone permission flow for CommentActivity. A check either calls
 * onPermissionGranted at once, passes a request object to the rationale hook, or asks the system
 * directly. The system's answer comes back through onRequestPermissionsResult and leads to the
 * granted, never-ask or denied method. The request and result steps share one permission array and
 * request code.
 */
package com.nornerel.music.widget.cmt;

import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class CommentActivityPermissionsDispatcher {
    private static final String[] PERMISSION_ONPERMISSIONGRANTED =
            new String[]{"android.permission.RECORD_AUDIO"};
    /**
     * Results with any other request code fall to the default branch and are ignored.
     */
    private static final int REQUEST_ONPERMISSIONGRANTED = 9;

    private CommentActivityPermissionsDispatcher() {
    }

    static void onPermissionGrantedWithCheck(@NonNull CommentActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ONPERMISSIONGRANTED)) {
            target.onPermissionGranted();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONPERMISSIONGRANTED)) {
            target.onShowRationale(new OnPermissionGrantedPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_ONPERMISSIONGRANTED, REQUEST_ONPERMISSIONGRANTED);
        }
    }

    static void onRequestPermissionsResult(@NonNull CommentActivity target, int requestCode, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ONPERMISSIONGRANTED:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.onPermissionGranted();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONPERMISSIONGRANTED)) {
                    target.onPermissionNeverAsk();
                } else {
                    target.onPermissionDenied();
                }
                break;
            default:
                break;
        }
    }

    private static final class OnPermissionGrantedPermissionRequest implements PermissionRequest {
        /**
         * Held weakly so a pending request does not keep a destroyed activity alive; proceed and
         * cancel do nothing once it is gone.
         */
        private final WeakReference<CommentActivity> weakTarget;

        private OnPermissionGrantedPermissionRequest(CommentActivity target) {
            this.weakTarget = new WeakReference<CommentActivity>(target);
        }

        @Override
        public void proceed() {
            CommentActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_ONPERMISSIONGRANTED, REQUEST_ONPERMISSIONGRANTED);
        }

        @Override
        public void cancel() {
            CommentActivity target = weakTarget.get();
            if (target == null) return;
            target.onPermissionDenied();
        }
    }
}
