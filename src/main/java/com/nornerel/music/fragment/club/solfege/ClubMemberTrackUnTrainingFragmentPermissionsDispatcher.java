/*
 * Runs the RECORD_AUDIO check for ClubMemberTrackUnTrainingFragment. If the permission is held,
 * recording starts at once. Otherwise the fragment either gets a rationale request to proceed or
 * cancel, or the system dialog is shown. The result comes back through onRequestPermissionsResult,
 * which calls the granted, denied or never-ask method.
 */
package com.nornerel.music.fragment.club.solfege;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class ClubMemberTrackUnTrainingFragmentPermissionsDispatcher {

    /**
     * Request code that matches the permission result to this check; any other code is ignored.
     */
    private static final int REQUEST_ONPERMISSIONGRANTED = 5;

    private static final String[] PERMISSION_ONPERMISSIONGRANTED = new String[]{"android.permission.RECORD_AUDIO"};

    private ClubMemberTrackUnTrainingFragmentPermissionsDispatcher() {
    }

    static void onPermissionGrantedWithCheck(ClubMemberTrackUnTrainingFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_ONPERMISSIONGRANTED)) {
            target.onPermissionGranted();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONPERMISSIONGRANTED)) {
            target.onShowRationale(new OnPermissionGrantedPermissionRequest(target));
        } else {
            target.requestPermissions(PERMISSION_ONPERMISSIONGRANTED, REQUEST_ONPERMISSIONGRANTED);
        }
    }

    static void onRequestPermissionsResult(ClubMemberTrackUnTrainingFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ONPERMISSIONGRANTED:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.onPermissionGranted();
                } else {
                    // If no rationale should be shown after a refusal, the user chose never to be
                    // asked again; otherwise it is a plain denial.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONPERMISSIONGRANTED)) {
                        target.onPermissionNeverAsk();
                    } else {
                        target.onPermissionDenied();
                    }
                }
                break;
            default:
                break;
        }
    }

    private static final class OnPermissionGrantedPermissionRequest implements PermissionRequest {
        /**
         * The weak reference lets a pending request do nothing once the fragment has been
         * collected, instead of keeping it alive.
         */
        private final WeakReference<ClubMemberTrackUnTrainingFragment> weakTarget;

        private OnPermissionGrantedPermissionRequest(ClubMemberTrackUnTrainingFragment target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            ClubMemberTrackUnTrainingFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_ONPERMISSIONGRANTED, REQUEST_ONPERMISSIONGRANTED);
        }

        @Override
        public void cancel() {
            ClubMemberTrackUnTrainingFragment target = weakTarget.get();
            if (target == null) return;
            target.onPermissionDenied();
        }
    }
}
