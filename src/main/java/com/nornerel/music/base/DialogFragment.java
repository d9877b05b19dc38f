package com.nornerel.music.base;

/**
 * Base of the app's dialog fragments (support DialogFragment).
 */
public class DialogFragment extends android.support.v4.app.DialogFragment {
}
