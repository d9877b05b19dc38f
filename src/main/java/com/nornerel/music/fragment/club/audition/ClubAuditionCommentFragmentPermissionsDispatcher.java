/*
 * Runs the record-audio permission flow for ClubAuditionCommentFragment.
 * onPermissionGrantedWithCheck calls onPermissionGranted at once if the permission is held;
 * otherwise it shows a rationale or asks the system. The fragment must pass its permission results
 * back through onRequestPermissionsResult. That method matches the request code and picks granted,
 * never-ask-again or denied.
 */
package com.nornerel.music.fragment.club.audition;

import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class ClubAuditionCommentFragmentPermissionsDispatcher {
  /**
   * Request code that ties the system's result back to this flow; other codes are ignored.
   */
  private static final int REQUEST_ONPERMISSIONGRANTED = 2;

  private static final String[] PERMISSION_ONPERMISSIONGRANTED = new String[] {"android.permission.RECORD_AUDIO"};

  private ClubAuditionCommentFragmentPermissionsDispatcher() {
  }

  static void onPermissionGrantedWithCheck(@NonNull ClubAuditionCommentFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_ONPERMISSIONGRANTED)) {
      target.onPermissionGranted();
    } else {
      // When a rationale should be shown, the fragment gets a request object and chooses to
      // proceed or cancel.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONPERMISSIONGRANTED)) {
        target.onShowRationale(new OnPermissionGrantedPermissionRequest(target));
      } else {
        target.requestPermissions(PERMISSION_ONPERMISSIONGRANTED, REQUEST_ONPERMISSIONGRANTED);
      }
    }
  }

  static void onRequestPermissionsResult(@NonNull ClubAuditionCommentFragment target,
      int requestCode, @NonNull int[] grantResults) {
    switch (requestCode) {
      case REQUEST_ONPERMISSIONGRANTED:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.onPermissionGranted();
      } else {
        // After a refusal, no rationale means the user chose not to be asked again.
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

  /**
   * Holds the fragment weakly so a pending rationale does not keep it alive; both actions do
   * nothing once it has been collected.
   */
  private static final class OnPermissionGrantedPermissionRequest implements PermissionRequest {
    private final WeakReference<ClubAuditionCommentFragment> weakTarget;

    private OnPermissionGrantedPermissionRequest(ClubAuditionCommentFragment target) {
      this.weakTarget = new WeakReference<ClubAuditionCommentFragment>(target);
    }

    @Override
    public void proceed() {
      ClubAuditionCommentFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_ONPERMISSIONGRANTED, REQUEST_ONPERMISSIONGRANTED);
    }

    @Override
    public void cancel() {
      ClubAuditionCommentFragment target = weakTarget.get();
      if (target == null) return;
      target.onPermissionDenied();
    }
  }
}
