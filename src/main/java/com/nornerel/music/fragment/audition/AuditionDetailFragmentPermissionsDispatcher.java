/*
 * Routes the fragment's need to record audio through the runtime permission flow.
 * onPermissionGrantedWithCheck either calls onPermissionGranted at once, hands the fragment a
 * rationale request, or asks the system. onRequestPermissionsResult then maps the system's answer
 * to the granted, denied or never-ask callback. The fragment has to forward its own permission
 * results here for REQUEST_ONPERMISSIONGRANTED to be handled.
 */
package com.nornerel.music.fragment.audition;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class AuditionDetailFragmentPermissionsDispatcher {
  private static final int REQUEST_ONPERMISSIONGRANTED = 1;

  private static final String[] PERMISSION_ONPERMISSIONGRANTED = new String[] {"android.permission.RECORD_AUDIO"};

  private AuditionDetailFragmentPermissionsDispatcher() {
  }

  /**
   * When the permission is already held, the callback runs synchronously and no request is made.
   */
  static void onPermissionGrantedWithCheck(AuditionDetailFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_ONPERMISSIONGRANTED)) {
      target.onPermissionGranted();
    } else {
      // This is true after an earlier plain denial, so the fragment gets a request object it can
      // proceed with or cancel.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONPERMISSIONGRANTED)) {
        target.onShowRationale(new OnPermissionGrantedPermissionRequest(target));
      } else {
        target.requestPermissions(PERMISSION_ONPERMISSIONGRANTED, REQUEST_ONPERMISSIONGRANTED);
      }
    }
  }

  /**
   * Example: a first denial leaves the rationale flag true and ends in onPermissionDenied, while a
   * denial with never-ask set leaves it false and ends in onPermissionNeverAsk. Other request
   * codes fall to default and are ignored.
   */
  static void onRequestPermissionsResult(AuditionDetailFragment target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_ONPERMISSIONGRANTED:
      if (PermissionUtils.verifyPermissions(grantResults)) {
      target.onPermissionGranted();
    } else {

      if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONPERMISSIONGRANTED)) {
        // Never Ask Again has been set and user denied permission.
        target.onPermissionNeverAsk();
      }
      else {
        target.onPermissionDenied();
      }
    }
    break;
    default:
      break;
    }
  }

  /**
   * The fragment is held weakly so a pending rationale neither keeps it alive nor calls into it
   * once collected; both methods then return quietly.
   */
  private static final class OnPermissionGrantedPermissionRequest implements PermissionRequest {
    private final WeakReference<AuditionDetailFragment> weakTarget;

    private OnPermissionGrantedPermissionRequest(AuditionDetailFragment target) {
      this.weakTarget = new WeakReference<AuditionDetailFragment>(target);
    }

    public void proceed() {
      AuditionDetailFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_ONPERMISSIONGRANTED, REQUEST_ONPERMISSIONGRANTED);
    }

    public void cancel() {
      AuditionDetailFragment target = weakTarget.get();
      if (target == null) return;
      target.onPermissionDenied();
    }
  }
}
