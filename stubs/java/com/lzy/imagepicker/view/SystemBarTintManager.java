// Stand-in for the SystemBarTintManager bundled in the (unpublished here) lzy ImagePicker library:
// colours the status bar through the window.
package com.lzy.imagepicker.view;

import android.app.Activity;
import android.os.Build;
import android.view.Window;

public class SystemBarTintManager {

    private final Window window;
    private boolean statusBarTintEnabled;

    public SystemBarTintManager(Activity activity) {
        this.window = activity.getWindow();
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        this.statusBarTintEnabled = enabled;
    }

    public void setStatusBarTintResource(int res) {
        if (statusBarTintEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(window.getContext().getResources().getColor(res));
        }
    }
}
