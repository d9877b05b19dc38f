/*
 * Gates the fragment's onPermissionGranted behind the RECORD_AUDIO runtime permission.
 * onPermissionGrantedWithCheck either calls it at once, hands the fragment a rationale request, or
 * asks the system directly. The fragment must forward its permission-result callback to
 * onRequestPermissionsResult, which matches request code 4 and routes the outcome to the granted,
 * denied or never-ask handler.
 */
package com.nornerel.music.fragment.club.solfege;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class ClubActionTaskDetailFragmentPermissionsDispatcher {
  /**
   * Used both when asking and when routing results; any other request code reaches the default
   * branch and is ignored.
   */
  private static final int REQUEST_ONPERMISSIONGRANTED = 4;

  private static final String[] PERMISSION_ONPERMISSIONGRANTED =
      new String[] {"android.permission.RECORD_AUDIO"};

  private ClubActionTaskDetailFragmentPermissionsDispatcher() {
  }

  static void onPermissionGrantedWithCheck(ClubActionTaskDetailFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_ONPERMISSIONGRANTED)) {
      target.onPermissionGranted();
    } else {
      // A true rationale result means the user denied earlier without choosing never ask again, so
      // the fragment gets a PermissionRequest it can proceed with or cancel.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONPERMISSIONGRANTED)) {
        target.onShowRationale(new OnPermissionGrantedPermissionRequest(target));
      } else {
        target.requestPermissions(PERMISSION_ONPERMISSIONGRANTED, REQUEST_ONPERMISSIONGRANTED);
      }
    }
  }

  static void onRequestPermissionsResult(ClubActionTaskDetailFragment target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_ONPERMISSIONGRANTED:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.onPermissionGranted();
        } else {
          // After a denial, a false rationale result means the system will not show the dialog
          // again, so onPermissionNeverAsk runs instead of onPermissionDenied.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONPERMISSIONGRANTED)) {
            target.onPermissionNeverAsk();
          } else {
            target.onPermissionDenied();
          }        }
        break;
      default:
        break;
    }
  }

  private static final class OnPermissionGrantedPermissionRequest implements PermissionRequest {
    /**
     * The fragment is held weakly so a pending rationale prompt does not keep it alive; once it is
     * collected, proceed and cancel do nothing.
     */
    private final WeakReference<ClubActionTaskDetailFragment> weakTarget;

    private OnPermissionGrantedPermissionRequest(ClubActionTaskDetailFragment target) {
      this.weakTarget = new WeakReference<ClubActionTaskDetailFragment>(target);
    }

    @Override
    public void proceed() {
      ClubActionTaskDetailFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_ONPERMISSIONGRANTED, REQUEST_ONPERMISSIONGRANTED);
    }

    @Override
    public void cancel() {
      ClubActionTaskDetailFragment target = weakTarget.get();
      if (target == null) return;
      target.onPermissionDenied();
    }
  }
}
