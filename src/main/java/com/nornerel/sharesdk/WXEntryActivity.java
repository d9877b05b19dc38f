/*
 * Empty Activity with no behavior beyond the Android Activity.
 */
package com.nornerel.sharesdk;

import android.app.Activity;

public class WXEntryActivity extends Activity {

}
