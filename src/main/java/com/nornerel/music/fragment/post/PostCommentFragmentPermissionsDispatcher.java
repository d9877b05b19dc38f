/*
 * Runs the RECORD_AUDIO flow for PostCommentFragment. onPermissionGrantedWithCheck calls
 * onPermissionGranted at once if the permission is already held. Otherwise it hands the fragment a
 * rationale request or asks the system directly with request code 6. onRequestPermissionsResult
 * maps the answer for that code to the granted, denied or never-ask-again callback.
 */
package com.nornerel.music.fragment.post;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class PostCommentFragmentPermissionsDispatcher {

    private static final String[] PERMISSION_ONPERMISSIONGRANTED = new String[]{"android.permission.RECORD_AUDIO"};

    private static final int REQUEST_ONPERMISSIONGRANTED = 6;

    private PostCommentFragmentPermissionsDispatcher() {
    }

    static void onPermissionGrantedWithCheck(PostCommentFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_ONPERMISSIONGRANTED)) {
            target.onPermissionGranted();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONPERMISSIONGRANTED)) {
                target.onShowRationale(new OnPermissionGrantedPermissionRequest(target));
            } else {
                target.requestPermissions(PERMISSION_ONPERMISSIONGRANTED, REQUEST_ONPERMISSIONGRANTED);
            }
        }
    }

    /**
     * A refusal after which rationale is no longer shown counts as never-ask-again, while a
     * refusal that still allows rationale is an ordinary denial. Other request codes are ignored.
     */
    static void onRequestPermissionsResult(PostCommentFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ONPERMISSIONGRANTED:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.onPermissionGranted();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONPERMISSIONGRANTED)) {
                        target.onPermissionNeverAsk();
                    } else {
                        target.onPermissionDenied();
                    }
                }
                break;
        }
    }

    /**
     * Holds the fragment weakly so a pending rationale request does not keep it alive. Once the
     * fragment has been collected, proceed and cancel do nothing.
     */
    private static final class OnPermissionGrantedPermissionRequest implements PermissionRequest {
        private final WeakReference<PostCommentFragment> weakTarget;

        private OnPermissionGrantedPermissionRequest(PostCommentFragment target) {
            this.weakTarget = new WeakReference<PostCommentFragment>(target);
        }

        @Override
        public void proceed() {
            PostCommentFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_ONPERMISSIONGRANTED, REQUEST_ONPERMISSIONGRANTED);
        }

        @Override
        public void cancel() {
            PostCommentFragment target = weakTarget.get();
            if (target == null) return;
            target.onPermissionDenied();
        }
    }
}
