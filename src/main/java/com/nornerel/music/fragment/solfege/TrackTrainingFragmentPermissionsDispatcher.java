/*
 * Gates a track training fragment's onPermissionGranted behind the record-audio runtime
 * permission. onPermissionGrantedWithCheck runs it at once when the permission is already held;
 * otherwise it shows a rationale with a request object or asks the system directly. The fragment
 * must forward its permission result to onRequestPermissionsResult, which handles only request
 * code 7.
 */
package com.nornerel.music.fragment.solfege;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class TrackTrainingFragmentPermissionsDispatcher {

  private static final int REQUEST_ONPERMISSIONGRANTED = 7;

  private static final String[] PERMISSION_ONPERMISSIONGRANTED = {"android.permission.RECORD_AUDIO"};

  private TrackTrainingFragmentPermissionsDispatcher() {
  }

  static void onPermissionGrantedWithCheck(TrackTrainingFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_ONPERMISSIONGRANTED)) {
      target.onPermissionGranted();
    } else {
      // When a rationale is due, the fragment decides whether to proceed or cancel through the
      // request object.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONPERMISSIONGRANTED)) {
        target.onShowRationale(new OnPermissionGrantedPermissionRequest(target));
      } else {
        target.requestPermissions(PERMISSION_ONPERMISSIONGRANTED, REQUEST_ONPERMISSIONGRANTED);
      }
    }
  }

  static void onRequestPermissionsResult(TrackTrainingFragment target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_ONPERMISSIONGRANTED:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.onPermissionGranted();
        } else {
          // After a denial, if no rationale is due, onPermissionNeverAsk runs; otherwise
          // onPermissionDenied.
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
     * A weak reference, so a pending rationale request does not keep the fragment alive; if it has
     * been collected, proceed and cancel do nothing.
     */
    private final WeakReference<TrackTrainingFragment> weakTarget;

    private OnPermissionGrantedPermissionRequest(TrackTrainingFragment target) {
      this.weakTarget = new WeakReference<TrackTrainingFragment>(target);
    }

    @Override
    public void proceed() {
      TrackTrainingFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_ONPERMISSIONGRANTED, REQUEST_ONPERMISSIONGRANTED);
    }

    @Override
    public void cancel() {
      TrackTrainingFragment target = weakTarget.get();
      if (target == null) return;
      target.onPermissionDenied();
    }
  }
}
