/*
 * Tracks activity lifecycle across the app. It counts started and undestroyed activities in static
 * fields, registers FragmentActivity instances with AppManager, and reports page start and end for
 * IPage activities that have a non-empty description. On API 15 through 23 it also installs a
 * ReferenceCleaner on each new activity's view tree. The cleaner follows focus changes, waits for
 * the focused view to detach, and on the next idle pass of the looper either refocuses a live root
 * view or calls the input method manager's finishInputLocked.
 */
package com.nornerel.music.base.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.nornerel.music.AppManager;
import com.nornerel.music.base.lifecycle.app.IPage;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ActivityLifecycleCallbacksAdapter implements ActivityLifecycleCallbacksCompat {
    /**
     * Incremented in onActivityStarted and decremented in onActivityStopped, so zero means no
     * activity is currently started.
     */
    public static int activityCount;
    /**
     * Counts activities between onActivityCreated and onActivityDestroyed.
     */
    public static int undestroyActivity;


    private Application application;

    public ActivityLifecycleCallbacksAdapter(Application application) {
        this.application = application;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        undestroyActivity++;
        Log.v("Lifecycle::" + activity.getLocalClassName(), "onActivityCreated=>" + undestroyActivity);

        if (activity instanceof FragmentActivity) {
            AppManager.getAppManager().addActivity((FragmentActivity) activity);
        }
        // Reflection on InputMethodManager members is limited to API 15 through 23; on other
        // levels no cleaner is installed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 &&
                Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            InputMethodManager imm = (InputMethodManager) application.getSystemService(Activity.INPUT_METHOD_SERVICE);
            Field mServedViewField;
            Field mHField;
            Method finishInputLockedMethod;
            try {
                mServedViewField = InputMethodManager.class.getDeclaredField("mServedView");
                mServedViewField.setAccessible(true);
                mHField = InputMethodManager.class.getDeclaredField("mH");
                mHField.setAccessible(true);
                finishInputLockedMethod = InputMethodManager.class.getDeclaredMethod("finishInputLocked");
                finishInputLockedMethod.setAccessible(true);
                // focusIn is only looked up and made accessible, not kept. If this lookup or any
                // earlier one fails, the error is logged and this activity gets no cleaner.
                InputMethodManager.class.getDeclaredMethod("focusIn", View.class).setAccessible(true);
            } catch (NoSuchMethodException unexpected) {
                Log.e("IMMLeaks", "Unexpected reflection exception", unexpected);
                return;
            } catch (NoSuchFieldException unexpected) {
                Log.e("IMMLeaks", "Unexpected reflection exception", unexpected);
                return;
            }

            // One cleaner per activity, listening to global focus changes on the decor root.
            ReferenceCleaner cleaner = new ReferenceCleaner(imm, mHField, mServedViewField, finishInputLockedMethod);
            View rootView = activity.getWindow().getDecorView().getRootView();
            ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();
            viewTreeObserver.addOnGlobalFocusChangeListener(cleaner);
        }
    }

    /**
     * Moves its attach-state listener to whichever view gains focus. When that view detaches, it
     * schedules one idle pass that inspects the input method manager's served view.
     */
    static class ReferenceCleaner implements MessageQueue.IdleHandler, View.OnAttachStateChangeListener,
            ViewTreeObserver.OnGlobalFocusChangeListener {
        private final InputMethodManager inputMethodManager;
        private final Field mHField;
        private final Field mServedViewField;
        private final Method finishInputLockedMethod;

        ReferenceCleaner(InputMethodManager inputMethodManager, Field mHField, Field mServedViewField,
                         Method finishInputLockedMethod) {
            this.inputMethodManager = inputMethodManager;
            this.mHField = mHField;
            this.mServedViewField = mServedViewField;
            this.finishInputLockedMethod = finishInputLockedMethod;
        }

        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            // A null new focus returns early and leaves the listener on the old view.
            if (newFocus == null) {
                return;
            }
            if (oldFocus != null) {
                oldFocus.removeOnAttachStateChangeListener(this);
            }
            // Cancels any pending idle cleanup, because focus has moved to a view that is
            // attached.
            Looper.myQueue().removeIdleHandler(this);
            newFocus.addOnAttachStateChangeListener(this);
        }

        @Override
        public void onViewAttachedToWindow(View v) {

        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            v.removeOnAttachStateChangeListener(this);
            // Removing before adding leaves at most one registration of this handler in the queue.
            Looper.myQueue().removeIdleHandler(this);
            Looper.myQueue().addIdleHandler(this);
        }

        @Override
        public boolean queueIdle() {
            clearInputMethodManagerLeak();
            // Returning false drops the handler after one run; a later detach adds it again.
            return false;
        }

        private void clearInputMethodManagerLeak() {
            try {
                Object lock = mHField.get(inputMethodManager);
                // The served view is read and handled while holding the monitor of the object
                // stored in mH.
                synchronized (lock) {

                    final View servedView = (View) mServedViewField.get(inputMethodManager);
                    if (servedView == null) {
                        return;
                    }
                    // Window visibility other than GONE counts as still attached. The cleaner then
                    // hooks onto the served view again, so its next detach triggers another check.
                    final boolean servedViewAttached = servedView.getWindowVisibility() != View.GONE;
                    if (servedViewAttached) {
                        // Removing first keeps a single listener registration on the served view.
                        servedView.removeOnAttachStateChangeListener(this);
                        servedView.addOnAttachStateChangeListener(this);
                    } else {
                        // When no Activity or window can be found for the served view, input is
                        // finished directly.
                        final Activity activity = extractActivity(servedView.getContext());
                        if (activity == null || activity.getWindow() == null) {
                            finishInputLockedMethod.invoke(inputMethodManager);
                            return;
                        }
                        final View rootView = activity.getWindow().peekDecorView();
                        final boolean rootViewAttached = rootView.getWindowVisibility() != View.GONE;

                        // If the activity's root is still showing, focus is requested on it from
                        // touch instead of finishing input.
                        if (rootViewAttached) {
                            rootView.requestFocusFromTouch();
                        } else {
                            finishInputLockedMethod.invoke(inputMethodManager);
                        }
                    }
                }
            } catch (IllegalAccessException unexpected) {
                Log.e("IMMLeaks", "Unexpected reflection exception", unexpected);
            } catch (InvocationTargetException unexpected) {
                Log.e("IMMLeaks", "Unexpected reflection exception", unexpected);
            }
        }

        /**
         * 从context中取出它所属的Activity
         *
         * @param context 要查找的context
         * @return 找到的Activity，找不到时返回null
         */
        private Activity extractActivity(Context context) {
            // Unwraps ContextWrapper layers until an Activity is found. Reaching the Application,
            // a context that is not a wrapper, or a wrapper whose base is itself returns null. For
            // example, a ContextThemeWrapper around an Activity yields that Activity after one
            // unwrap.
            while (!(context instanceof Application)) {
                if (context instanceof Activity) {
                    // context为Activity的时候，返回Activity
                    return (Activity) context;
                } else if (context instanceof ContextWrapper) {
                    // context为ContextWrapper时，用getBaseContext取出被封装的context，继续查找
                    Context baseContext = ((ContextWrapper) context).getBaseContext();

                    // 防止出现死循环
                    if (baseContext == context) {
                        return null;
                    }

                    context = baseContext;
                } else {
                    // 如果不属于其中两种，那么直接返回null
                    return null;
                }
            }

            return null;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ActivityLifecycleCallbacksAdapter.activityCount++;
        Log.v("Lifecycle::" + activity.getLocalClassName(), "onActivityStarted=>" + activityCount);
    }


    @Override
    public void onActivityResumed(Activity activity) {
        Log.v("Lifecycle::" + activity.getLocalClassName(), "onActivityResumed");
        // Page timing is reported only for IPage activities with a non-empty description, paired
        // with onPageEnd in onActivityPaused.
        if (activity instanceof IPage) {
            IPage page = (IPage) activity;
            if (!TextUtils.isEmpty(page.getDescription())) {
                MobclickAgent.onPageStart(page.getDescription());
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.v("Lifecycle::" + activity.getLocalClassName(), "onActivityPaused");
        if (activity instanceof IPage) {
            IPage page = (IPage) activity;
            if (!TextUtils.isEmpty(page.getDescription())) {
                MobclickAgent.onPageEnd(page.getDescription());
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ActivityLifecycleCallbacksAdapter.activityCount--;
        Log.v("Lifecycle::" + activity.getLocalClassName(), "onActivityStopped=>" + activityCount);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Log.v("Lifecycle::" + activity.getLocalClassName(), "onActivitySaveInstanceState");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityLifecycleCallbacksAdapter.undestroyActivity--;
        Log.v("Lifecycle::" + activity.getLocalClassName(), "onActivityDestroyed=>" + undestroyActivity);
        // Removes the activity added in onActivityCreated, using the same FragmentActivity check.
        if (activity instanceof FragmentActivity) {
            AppManager.getAppManager().removeActivity((FragmentActivity) activity);
        }
    }
}
