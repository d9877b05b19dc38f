/*
 * Handles the RECORD_AUDIO permission request for ClubMemberSongUnTrainingFragment through
 * PermissionsDispatcher's helpers. onPermissionGrantedWithCheck calls onPermissionGranted at once
 * when the permission is held. Otherwise it shows the fragment's rationale or asks the system
 * directly. The fragment must forward its permission results to onRequestPermissionsResult, which
 * turns them into granted, denied or never-ask callbacks.
 */
package com.nornerel.music.fragment.club.audition;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class ClubMemberSongUnTrainingFragmentPermissionsDispatcher {

  /**
   * onRequestPermissionsResult ignores any result whose request code is not this one.
   */
  private static final int REQUEST_ONPERMISSIONGRANTED = 3;

  private static final String[] PERMISSION_ONPERMISSIONGRANTED = new String[]{"android.permission.RECORD_AUDIO"};

  private ClubMemberSongUnTrainingFragmentPermissionsDispatcher() {
  }

  static void onPermissionGrantedWithCheck(ClubMemberSongUnTrainingFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_ONPERMISSIONGRANTED)) {
      target.onPermissionGranted();
    } else {
      // The system reports true here only after an earlier denial without never ask again, so
      // first-time requests go straight to the system dialog.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONPERMISSIONGRANTED)) {
        target.onShowRationale(new OnPermissionGrantedPermissionRequest(target));
      } else {
        target.requestPermissions(PERMISSION_ONPERMISSIONGRANTED, REQUEST_ONPERMISSIONGRANTED);
      }
    }
  }

  static void onRequestPermissionsResult(ClubMemberSongUnTrainingFragment target,
      int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_ONPERMISSIONGRANTED:
        // verifyPermissions requires each entry in grantResults to be granted.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.onPermissionGranted();
        } else {
          // After a denial, a false rationale flag means the user chose never ask again, so the
          // fragment gets onPermissionNeverAsk instead of onPermissionDenied.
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
     * The weak reference keeps a pending rationale from holding the fragment in memory; both
     * methods do nothing once it has been collected.
     */
    private final WeakReference<ClubMemberSongUnTrainingFragment> weakTarget;

    private OnPermissionGrantedPermissionRequest(ClubMemberSongUnTrainingFragment target) {
      this.weakTarget = new WeakReference<ClubMemberSongUnTrainingFragment>(target);
    }

    @Override
    public void proceed() {
      ClubMemberSongUnTrainingFragment target = weakTarget.get();
      if (target == null) return;
      // The same request code is reused, so the answer comes back through
      // onRequestPermissionsResult.
      target.requestPermissions(PERMISSION_ONPERMISSIONGRANTED, REQUEST_ONPERMISSIONGRANTED);
    }

    @Override
    public void cancel() {
      ClubMemberSongUnTrainingFragment target = weakTarget.get();
      if (target == null) return;
      target.onPermissionDenied();
    }
  }
}
