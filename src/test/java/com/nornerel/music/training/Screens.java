package com.nornerel.music.training;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.nornerel.music.R;
import com.nornerel.music.activities.MainTab;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.ReuseActivity;
import com.nornerel.music.fragment.train.PracticeDetailFragment;
import com.nornerel.music.host.AppHost;
import com.nornerel.music.widget.train.PracticePagerView;
import com.nornerel.music.widget.train.PracticeViewPager;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers of the training part: open a question bank from the TRAIN tab, follow the screens
 * the app starts, answer on the question pages and read what a screen shows.
 */
final class Screens {

    private Screens() {
    }

    /** Launches the app, opens the TRAIN tab and taps a subject tile; returns the bank's page. */
    static Activity openBank(int tileId) {
        Activity main = AppHost.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        TabHost host = (TabHost) main.findViewById(android.R.id.tabhost);
        host.getTabWidget().getChildTabViewAt(MainTab.TRAIN.getIndex()).performClick();
        AppHost.waitFor(() -> main.findViewById(tileId) != null, 5000);
        main.findViewById(tileId).performClick();
        Activity bank = follow(PracticeDetailFragment.class);
        assertShows(bank, "我的\n错题");
        return bank;
    }

    /** Name of what an intent opens: the fragment of a ReuseActivity, else the activity. */
    static String target(Intent intent) {
        if (intent.getComponent().getClassName().equals(ReuseActivity.class.getName())) {
            return FragmentParameter.deserialization(intent).getFragmentClassName();
        }
        return intent.getComponent().getClassName();
    }

    /**
     * Waits for the app to start the screen of the class (an activity, or a fragment hosted by
     * ReuseActivity) and returns its intent, passing over screens started before it.
     */
    static Intent started(Class<?> screen) {
        Application app = RuntimeEnvironment.getApplication();
        final Intent[] found = new Intent[1];
        final StringBuilder others = new StringBuilder();
        AppHost.waitFor(() -> {
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (target(next).equals(screen.getName())) {
                    found[0] = next;
                    return true;
                }
                others.append(' ').append(target(next));
            }
            return false;
        }, 10000);
        assertNotNull("the app did not open " + screen.getSimpleName() + " (opened:" + others + "; toast: "
                + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + ")", found[0]);
        return found[0];
    }

    /** Whether the app starts the screen within a moment. */
    static boolean opens(Class<?> screen) {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.waitFor(() -> false, 500);
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (target(next).equals(screen.getName())) {
                return true;
            }
        }
        return false;
    }

    /** Waits for the app to open the screen and starts it as the system would. */
    static Activity follow(Class<?> screen) {
        return AppHost.start(started(screen));
    }

    /**
     * The user presses back. On a device Activity.onBackPressed ends in the activity's own
     * finish() (where ReuseActivity sets the fragment's result); Robolectric's shadow marks the
     * activity finishing without calling it, so it is called here.
     */
    static void pressBack(Activity activity) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertClosed(activity);
    }

    /** Waits for a screen to close itself (through onBackPressed, see pressBack). */
    static void assertClosed(Activity activity) {
        if (!AppHost.waitFor(activity::isFinishing, 10000)) {
            throw new AssertionError("screen stays open:\n" + text(activity));
        }
        activity.finish();
    }

    /** Hands the finished child's result to the activity that started it for a result. */
    static void returnResult(Activity parent, Intent started, Activity child) {
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        AppHost.waitFor(() -> false, 300);
    }

    static String text(Activity activity) {
        return AppHost.screenText(activity.getWindow().getDecorView());
    }

    static boolean waitForText(Activity activity, String text) {
        return AppHost.waitFor(() -> text(activity).contains(text), 10000);
    }

    /** Fails, showing what the screen shows, unless it comes to show the text. */
    static void assertShows(Activity activity, String text) {
        if (!waitForText(activity, text)) {
            throw new AssertionError("screen does not show \"" + text + "\":\n" + text(activity));
        }
    }

    /** The answer page on screen in a question pager. */
    static PracticePagerView currentPage(Activity detail) {
        PracticeViewPager pager = (PracticeViewPager) detail.findViewById(R.id.yi_view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child instanceof PracticePagerView && Integer.valueOf(pager.getCurrentItem()).equals(child.getTag())) {
                return (PracticePagerView) child;
            }
        }
        throw new AssertionError("no page shown");
    }

    /** Waits until the pager holds at least count questions, then shows the one at index. */
    static void showQuestion(Activity detail, int index) {
        PracticeViewPager pager = (PracticeViewPager) detail.findViewById(R.id.yi_view_pager);
        AppHost.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > index, 10000);
        pager.setCurrentItem(index, false);
        AppHost.waitFor(() -> false, 200);
    }

    /** The option row with the code on the page shown. */
    static View option(Activity detail, String code) {
        ViewGroup options = (ViewGroup) currentPage(detail).findViewById(R.id.widget_question_options);
        for (int i = 0; i < options.getChildCount(); i++) {
            TextView codeView = (TextView) options.getChildAt(i).findViewById(R.id.yi_train_option_code);
            if (codeView != null && code.contentEquals(codeView.getText())) {
                return options.getChildAt(i);
            }
        }
        throw new AssertionError("no option " + code);
    }

    /** Taps the option with the code on the page shown. */
    static void choose(Activity detail, String code) {
        option(detail, code).performClick();
        AppHost.waitFor(() -> false, 300);
    }

    /** Whether the option row shows a right/wrong mark. */
    static boolean marked(Activity detail, String code) {
        return option(detail, code).findViewById(R.id.yi_train_option_result).getVisibility() == View.VISIBLE;
    }

    static String textOf(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String textOf(android.app.Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
