/*
 * Lets a fragment receive forwarded back presses and key-down events.
 */
package com.nornerel.music.base.inter;

import android.view.KeyEvent;

public interface FragmentKeyEvent {

    void onBackPressed();

    boolean onKeyDown(int keyCode, KeyEvent event);
}
