/*
 * Runs TeacherScoreFragment.onPermissionGranted only once RECORD_AUDIO is held.
 * onPermissionGrantedWithCheck calls it at once when the permission is already granted. Otherwise
 * it either hands the fragment a request object for its rationale or asks the system directly. The
 * fragment must pass its permission results to onRequestPermissionsResult, which matches the
 * shared request code and routes to the granted, denied or never-ask callbacks.
 */
package com.nornerel.music.fragment.train.rank;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class TeacherScoreFragmentPermissionsDispatcher {

  private static final int REQUEST_ONPERMISSIONGRANTED = 8;

  private static final String[] PERMISSION_ONPERMISSIONGRANTED =
      new String[] {"android.permission.RECORD_AUDIO"};

  private TeacherScoreFragmentPermissionsDispatcher() {
  }

  static void onPermissionGrantedWithCheck(TeacherScoreFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_ONPERMISSIONGRANTED)) {
      target.onPermissionGranted();
    } else {
      // A rationale is offered only when the system reports an earlier denial without never-ask;
      // otherwise the system dialog is requested straight away.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONPERMISSIONGRANTED)) {
        target.onShowRationale(new OnPermissionGrantedPermissionRequest(target));
      } else {
        target.requestPermissions(PERMISSION_ONPERMISSIONGRANTED, REQUEST_ONPERMISSIONGRANTED);
      }
    }
  }

  static void onRequestPermissionsResult(TeacherScoreFragment target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_ONPERMISSIONGRANTED:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.onPermissionGranted();
        } else {
          // After a denial, no rationale means the user chose never ask again, so that case goes
          // to onPermissionNeverAsk.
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
     * A weak reference lets a pending rationale give up its fragment; once it is collected,
     * proceed and cancel do nothing.
     */
    private final WeakReference<TeacherScoreFragment> weakTarget;

    private OnPermissionGrantedPermissionRequest(TeacherScoreFragment target) {
      this.weakTarget = new WeakReference<TeacherScoreFragment>(target);
    }

    @Override
    public void proceed() {
      TeacherScoreFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_ONPERMISSIONGRANTED, REQUEST_ONPERMISSIONGRANTED);
    }

    @Override
    public void cancel() {
      TeacherScoreFragment target = weakTarget.get();
      if (target == null) return;
      target.onPermissionDenied();
    }
  }
}
