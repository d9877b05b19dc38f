// Stand-in for Tencent's QQ SDK (com.tencent.tauth, not served here): only what this app uses.
package com.tencent.tauth;

/** Gets QQ's answer to a sign-in or share; the stand-in only ever answers that the user cancelled. */
public interface IUiListener {

    void onCancel();
}
