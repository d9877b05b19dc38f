package com.nornerel.music.account;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.nornerel.music.R;
import com.nornerel.music.activities.MainActivity;
import com.nornerel.music.activities.MainTab;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.ReuseActivity;
import com.nornerel.music.host.AppHost;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a person does on the account screens: type into the login form, ask for a code, follow the
 * screens the app opens and hand a picker's answer back to the screen that asked.
 */
final class Screens {

    private Screens() {
    }

    /**
     * Lets the answers still on their way (the main screen's background requests) arrive before
     * the test ends, so none lands in the next test's start-up.
     */
    static void settle() {
        AppHost.waitFor(() -> false, 1000);
    }

    static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /** The app from its launcher, on the given main tab. */
    static MainActivity mainOnTab(MainTab tab) {
        MainActivity main = (MainActivity) AppHost.launch(launcher());
        ((android.widget.TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(tab.getIndex()).performClick();
        AppHost.waitFor(() -> tabFragment(main, tab) != null, 3000);
        return main;
    }

    static Fragment tabFragment(MainActivity main, MainTab tab) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass() == tab.getClz() && fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    /** The code the backend replacement "sent" to the phone, or null. */
    static String sentCode(String mobile) {
        JSONObject row = AppHost.server().db().table("verifyCodes").first(r -> mobile.equals(r.getString("mobile")));
        return row == null ? null : row.getString("code");
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Types the phone and asks for a code; returns the code once the server has sent it. */
    static String requestCode(Activity reg, String mobile) {
        type(reg, R.id.regNum, mobile);
        click(reg.findViewById(R.id.btn_verify));
        final String[] code = new String[1];
        AppHost.waitFor(() -> (code[0] = sentCode(mobile)) != null, 5000);
        return code[0];
    }

    static void logIn(Activity reg, String code) {
        type(reg, R.id.edtVerify, code);
        click(reg.findViewById(R.id.btn_reg));
    }

    /** A tap; the looper runs first so ButterKnife's one-tap-at-a-time guard is open again. */
    static void click(View view) {
        ShadowLooper.idleMainLooper();
        view.performClick();
    }

    /** The activity the app started last, taken off the queue (null when none). */
    static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity();
    }

    /** Waits for the app to start an activity and takes its intent off the queue. */
    static Intent awaitStarted() {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen was opened", intent);
        return intent;
    }

    static String fragmentOf(Intent intent) {
        FragmentParameter parameter = FragmentParameter.deserialization(intent);
        return parameter == null ? null : parameter.getFragmentClassName();
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T screen(Activity reuse) {
        return (T) ((ReuseActivity) reuse).getCurrentFragment();
    }

    /**
     * Opens the picker the screen started for a result and returns it; answer() hands its result
     * back.
     */
    static ReuseActivity openPicker(Activity caller) {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertNotNull("no picker was opened", started);
        pending = started.intent;
        return (ReuseActivity) AppHost.start(started.intent);
    }

    private static Intent pending;

    /**
     * Gives the caller what the finished picker set as its result. A screen closes itself through
     * the activity's back handling, which on a device ends in the activity's own finish() (where
     * ReuseActivity sets the result); Robolectric's back handling only marks the activity
     * finished, so that finish() is run here.
     */
    static void answer(Activity caller, Activity picker) {
        AppHost.waitFor(picker::isFinishing, 5000);
        picker.finish();
        shadowOf(caller).receiveResult(pending, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ShadowLooper.idleMainLooper();
    }
}
