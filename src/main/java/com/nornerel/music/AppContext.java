package com.nornerel.music;

/**
 * Entry of the older screens to the app-wide activity stack.
 */
public class AppContext {

    public static AppManager getAppManager() {
        return AppManager.getAppManager();
    }
}
