// Stand-in for Tencent's QQ SDK (com.tencent.tauth, not served here): only what this app uses.
// QQ counts as installed when the package com.tencent.mobileqq is on the device (the app checks
// that before it calls here). Sign-in and share open QQ's screen for a result, as the SDK does,
// the share's parameters in the intent; the caller hands the result back through
// onActivityResultData. QQ's sign-in service is not rebuilt: whatever QQ's screen returns, a
// sign-in is answered as refused by the user and a share as cancelled by the user (both are
// onCancel, as QQ reports them); no token is ever given and no share is ever made.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    /** The QQ activity that takes requests from other apps. */
    private static final String QQ_ENTRY = "com.tencent.open.agent.AgentActivity";

    private static final int REQUEST_LOGIN = 11101;

    private static final int REQUEST_QQ_SHARE = 10103;

    private static final int REQUEST_QZONE_SHARE = 10104;

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        activity.startActivityForResult(new Intent().setClassName(QQ_PACKAGE, QQ_ENTRY)
                .putExtra("scope", scope), REQUEST_LOGIN);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        activity.startActivityForResult(new Intent().setClassName(QQ_PACKAGE, QQ_ENTRY).putExtras(params),
                REQUEST_QQ_SHARE);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        activity.startActivityForResult(new Intent().setClassName(QQ_PACKAGE, QQ_ENTRY).putExtras(params),
                REQUEST_QZONE_SHARE);
    }

    /**
     * Reads QQ's answer from the result of QQ's screen; false when the request code is not QQ's.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener == null || (requestCode != REQUEST_LOGIN && requestCode != REQUEST_QQ_SHARE
                && requestCode != REQUEST_QZONE_SHARE)) {
            return false;
        }
        listener.onCancel();
        return true;
    }
}
