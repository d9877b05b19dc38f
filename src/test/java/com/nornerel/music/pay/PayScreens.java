package com.nornerel.music.pay;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nornerel.music.R;
import com.nornerel.music.activities.MainActivity;
import com.nornerel.music.activities.MainTab;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.ReuseActivity;
import com.nornerel.music.base.ReuseActivityManager;
import com.nornerel.music.fragment.pay.PayFragment;
import com.nornerel.music.fragment.pay.PayResultFragment;
import com.nornerel.music.fragment.pay.RepayFragment;
import com.nornerel.music.fragment.user.MyOrderListFragment;
import com.nornerel.music.host.AppHost;
import com.nornerel.music.util.ComponentUriBrowseUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers of the pay part: follow the screens the app starts, read and tap them, and read the
 * orders the backend replacement stored.
 */
final class PayScreens {

    private PayScreens() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the app and taps the tab; returns the main screen. */
    static MainActivity openTab(MainTab tab) {
        MainActivity main = (MainActivity) AppHost.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        TabHost host = (TabHost) main.findViewById(android.R.id.tabhost);
        int index = MainTab.arrays().indexOf(tab);
        host.getTabWidget().getChildTabViewAt(index).performClick();
        AppHost.waitFor(() -> host.getCurrentTab() == index, 2000);
        return main;
    }

    /** Waits for the app to start an activity and starts it as the system would. */
    static Activity followStarted() {
        final Intent[] next = new Intent[1];
        AppHost.waitFor(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null, 10000);
        assertNotNull("the app started no activity", next[0]);
        return start(next[0]);
    }

    private static final List<ActivityController<? extends Activity>> STARTED = new ArrayList<>();

    /** Starts the activity an intent names, as the system would, once the finished screens are gone. */
    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) {
        takeDownFinished();
        try {
            Class<? extends Activity> clz = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(clz, intent).setup();
            STARTED.add(controller);
            ShadowLooper.idleMainLooper();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Starts the screen the intent names while the network is down and waits for its loading page
     * to read the tips before showing it: a shown loading page that never stops spinning keeps the
     * main looper from idling. The network is back on return.
     */
    static Activity startOffline(Intent intent, String tips) {
        takeDownFinished();
        ActivityController<ReuseActivity> controller = Robolectric.buildActivity(ReuseActivity.class, intent);
        STARTED.add(controller);
        AppHost.stopServer();
        try {
            TextView loading = (TextView) controller.create().start().resume().get().findViewById(R.id.yi_page_loading_tips);
            assertTrue("loading page reads " + tips, AppHost.waitFor(() -> tips.contentEquals(loading.getText()), 10000));
        } finally {
            AppHost.server();
        }
        controller.visible();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** The user leaves the screen (back). */
    static void leave(Activity activity) {
        activity.finish();
        takeDownFinished();
    }

    /** The system takes down the screens that finished. */
    static void takeDownFinished() {
        for (Iterator<ActivityController<? extends Activity>> it = STARTED.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> controller = it.next();
            Activity activity = controller.get();
            if (activity.isFinishing()) {
                // On a device a back press ends in the activity's own finish(), which takes a screen
                // out of ReuseActivityManager; the host's back press only marks it finished.
                if (activity instanceof ReuseActivity && !((ReuseActivity) activity).mIsDestoryed()) {
                    activity.finish();
                }
                controller.pause().stop().destroy();
                it.remove();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** No pay screen is open: drops what earlier tests in this process left registered. */
    static void reset() {
        STARTED.clear();
        for (Class<?> screen : new Class<?>[]{PayFragment.class, PayResultFragment.class, RepayFragment.class,
                MyOrderListFragment.class}) {
            while (ReuseActivityManager.getInstance().checkExist(screen)) {
                ReuseActivityManager.getInstance().remove(new FragmentParameter(screen));
            }
        }
    }

    /** The user leaves every screen a test opened. */
    static void leaveAll() {
        try {
            for (ActivityController<? extends Activity> controller : STARTED) {
                controller.get().finish();
            }
            takeDownFinished();
        } finally {
            STARTED.clear();
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(Activity activity) {
        return (T) ((ReuseActivity) activity).getCurrentFragment();
    }

    static String text(Activity activity) {
        return AppHost.screenText(activity.getWindow().getDecorView());
    }

    static boolean waitForText(Activity activity, String text) {
        return AppHost.waitFor(() -> text(activity).contains(text), 10000);
    }

    /** Taps the view with the id as a person does: one tap, then the screen settles. */
    static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("view shown", view);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the nearest clickable ancestor (or the view itself) of the shown text. */
    static void tapText(Activity activity, String text) {
        View v = AppHost.findText(activity.getWindow().getDecorView(), text);
        assertNotNull("text shown: " + text, v);
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        assertNotNull("clickable: " + text, v);
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the fragment's child dialog with the tag to show. */
    static DialogFragment dialog(Fragment host, String tag) {
        final DialogFragment[] found = new DialogFragment[1];
        AppHost.waitFor(() -> (found[0] = (DialogFragment) host.getChildFragmentManager().findFragmentByTag(tag)) != null
                && found[0].getDialog() != null && found[0].getDialog().isShowing(), 5000);
        assertNotNull("dialog shown: " + tag, found[0]);
        return found[0];
    }

    /**
     * Opens the pay page a YYB://pay link leads to (as the app builds it), chooses the spec and
     * the channel and confirms; returns the result page the app opens.
     */
    static Activity order(String link, String spec, int channelButton) {
        Activity pay = start(ComponentUriBrowseUtil.getIntent(app(), link));
        assertTrue(waitForText(pay, spec));
        tapText(pay, spec);
        tap(pay, channelButton);
        tap(pay, R.id.yi_pay_amount_btn);
        Activity result = followStarted();
        settle(result);
        return result;
    }

    /** Waits until the result page's pay attempt has answered and its order query has ended. */
    static void settle(Activity result) {
        assertTrue(AppHost.waitFor(() -> !alipayPaying() && !querying(result), 30000));
    }

    /** True while the result page's query dialog shows. */
    static boolean querying(Activity result) {
        Fragment query = fragment(result).getChildFragmentManager().findFragmentByTag("result_query");
        return query != null && query.isVisible();
    }

    /** The user's stored orders, oldest first. */
    static List<JSONObject> orders(int userId) {
        return AppHost.server().db().table("orders").find(o -> o.getIntValue("userId") == userId);
    }

    /** Drops the user's orders, so a test starts with none. */
    static void clearOrders(int userId) {
        for (JSONObject order : orders(userId)) {
            AppHost.server().db().table("orders").remove(order.getIntValue("id"));
        }
    }

    /** True while the Alipay SDK's pay call runs on some thread. */
    static boolean alipayPaying() {
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : e.getValue()) {
                if ("com.alipay.sdk.app.PayTask".equals(frame.getClassName()) && "payV2".equals(frame.getMethodName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
