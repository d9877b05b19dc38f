/*
 * Callback run once a requested permission has been granted.
 */
package com.nornerel.music.helper.permissions;

public interface OnPermissionGrantedCallback {
    void onGranted();
}
