/*
 * Checks that WelcomeActivity holds phone-state plus external storage read and write permissions,
 * and reports the outcome through callbacks on that activity. onPermissionGrantedWithCheck does
 * one of three things: it calls onPermissionGranted at once, hands the activity a
 * PermissionRequest to show a rationale first, or asks the system directly. The activity must pass
 * its onRequestPermissionsResult here, which turns a result for request code 0 into a granted,
 * denied or never-ask callback.
 */
package com.nornerel.music.activities.common;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class WelcomeActivityPermissionsDispatcher {
  /**
   * The three permissions are always checked and requested as one group, and PermissionUtils
   * treats the group as granted only when every one of them is held.
   */
  private static final String[] PERMISSION_ONPERMISSIONGRANTED =
      new String[] {
        "android.permission.READ_PHONE_STATE",
        "android.permission.READ_EXTERNAL_STORAGE",
        "android.permission.WRITE_EXTERNAL_STORAGE"
      };

  /**
   * The request code passed to the system by both request paths, and the only code
   * onRequestPermissionsResult acts on; other codes fall through to default and are ignored.
   */
  private static final int REQUEST_ONPERMISSIONGRANTED = 0;

  private WelcomeActivityPermissionsDispatcher() {
  }

  static void onPermissionGrantedWithCheck(WelcomeActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ONPERMISSIONGRANTED)) {
      target.onPermissionGranted();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONPERMISSIONGRANTED)) {
        target.onShowPermissionRationale(new OnPermissionGrantedPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_ONPERMISSIONGRANTED, REQUEST_ONPERMISSIONGRANTED);
      }
    }
  }

  static void onRequestPermissionsResult(WelcomeActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_ONPERMISSIONGRANTED:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.onPermissionGranted();
        } else {
          // After a denial, a false rationale flag is read as the user having turned off further
          // prompts, so onPermissionNeverAsk runs instead of onPermissionDenied.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONPERMISSIONGRANTED)) {
            // 点击了不再询问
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
     * Held weakly so a pending rationale does not keep a destroyed activity alive; once it is
     * cleared, proceed and cancel return without doing anything.
     */
    private final WeakReference<WelcomeActivity> weakTarget;

    private OnPermissionGrantedPermissionRequest(WelcomeActivity target) {
      this.weakTarget = new WeakReference<WelcomeActivity>(target);
    }

    @Override
    public void proceed() {
      WelcomeActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_ONPERMISSIONGRANTED, REQUEST_ONPERMISSIONGRANTED);
    }

    @Override
    public void cancel() {
      WelcomeActivity target = weakTarget.get();
      if (target == null) return;
      target.onPermissionDenied();
    }
  }
}
