package com.nornerel.music.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host side: Robolectric's own TabHost shadow keeps tabs in a list of its own instead of the
 * TabWidget; this one lets the framework's TabHost run as on a device.
 */
@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {

    /** The same for the tab specs, so their indicators and contents are the framework's. */
    @Implements(TabHost.TabSpec.class)
    public static class ShadowRealTabSpec {
    }
}
