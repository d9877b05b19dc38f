/*
 * Holds shared constants: an extra key, a flag value and an action string for opening a screen
 * from a notification, and an item count used with a no-more-items prompt.
 */
package com.nornerel.music.util;

public class ActionConstant {
    /**
     * 是否从对应通知打开界面的flag key
     */
    public static final String NOTIFICATION_FLAG_KEY = "notificationFlagKey";
    /**
     * 打开指定界面的对应Action名称
     */
    public static final String NOTIFICATION_ACTION = "com.example.apps.vendor.client.notification";
    /**
     * 启动指定界面的flag
     */
    public static final int NOTIFICATION_FLAG_VALUE = 1;
    /**
     * 作用：提示无更多
     */
    public static final int TOAST_NOT_MORE_ITEMS_NUM = 5;
}
