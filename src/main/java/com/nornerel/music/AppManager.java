/*
 * Tracks FragmentActivity instances on one static stack in the order they were added, and treats
 * the newest as the current one. Screens register with addActivity and leave with removeActivity.
 * finishActivity and finishAllActivity both finish activities and drop them from the stack, and
 * AppExit finishes all of them and then kills the process. The stack is static, so every instance
 * works on the same one.
 */
package com.nornerel.music;

import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 */
public class AppManager {

    private static Stack<FragmentActivity> activityStack = new Stack<FragmentActivity>();
    private static AppManager instance;

    private AppManager() {
    }

    /**
     * 单一实例
     */
    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加Activity到堆栈; an activity already on the stack is not added twice.
     */
    public void addActivity(FragmentActivity activity) {
        if (activity != null && !activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    public void removeActivity(FragmentActivity activity) {
        activityStack.remove(activity);
    }

    /**
     * 获取当前Activity（堆栈中最后一个压入的）, null when no activity is on the stack.
     */
    public FragmentActivity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * 结束指定类名的Activity
     */
    public void finishActivity(Class<?> cls) {
        // Loops over a copy because matches are removed from the stack inside the loop. equals on
        // the class matches only that exact class, not its subclasses.
        for (FragmentActivity activity : new ArrayList<FragmentActivity>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                activityStack.remove(activity);
                activity.finish();
            }
        }
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivity() {
        // Loops over a copy, so removals from the stack while activities finish do not disturb the
        // loop.
        for (FragmentActivity activity : new ArrayList<FragmentActivity>(activityStack)) {
            activity.finish();
        }
        activityStack.clear();
    }

    /**
     * 退出应用程序
     */
    public void AppExit() {
        finishAllActivity();
        // Ends this process right after the finish calls, so nothing after this line runs.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
