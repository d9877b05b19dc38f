package com.nornerel.music.home;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.nornerel.music.R;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.host.AppHost;
import com.youth.banner.Banner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.LinkedHashSet;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * What a person does on the home tab: start the app and wait for the feed, read the list by
 * scrolling through it, tap banners and rows; and what the app started next.
 */
final class HomeScreen {

    private HomeScreen() {
    }

    static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /** Starts the app and waits until the home tab shows its feed (the news tabs are on screen). */
    static Activity launchToFeed() {
        Activity main = AppHost.launch(launcher());
        AppHost.waitFor(() -> shown(main.findViewById(R.id.yi_tab_00)), 15000);
        return main;
    }

    static boolean shown(View view) {
        return view != null && view.isShown() && view.getHeight() > 0;
    }

    static RecyclerView list(Activity main) {
        return (RecyclerView) main.findViewById(R.id.yi_list_view);
    }

    /** Scrolls from where the list is down to its end, collecting the texts shown on the way. */
    static Set<String> readDown(RecyclerView list) {
        Set<String> seen = new LinkedHashSet<>();
        int step = Math.max(1, list.getHeight() / 2);
        for (int i = 0; i < 400; i++) {
            collect(list, seen);
            if (!list.canScrollVertically(1)) {
                break;
            }
            list.scrollBy(0, step);
        }
        collect(list, seen);
        return seen;
    }

    private static void collect(RecyclerView list, Set<String> seen) {
        for (String line : AppHost.screenText(list).split("\n")) {
            if (!line.isEmpty()) {
                seen.add(line);
            }
        }
    }

    /** The row of the list that shows the text, scrolled into view; null when there is none. */
    static View row(RecyclerView list, String text) {
        list.scrollToPosition(0);
        for (int i = 0; i < 400; i++) {
            for (int c = 0; c < list.getChildCount(); c++) {
                View child = list.getChildAt(c);
                if (AppHost.screenText(child).contains(text)) {
                    return child;
                }
            }
            if (!list.canScrollVertically(1)) {
                return null;
            }
            list.scrollBy(0, Math.max(1, list.getHeight() / 2));
        }
        return null;
    }

    /** The shown text view below root whose text is the text; null when there is none. */
    static TextView textView(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Clicks the view and lets the main thread run what the click posted (ButterKnife's click
     * listeners ignore further clicks until their posted reset has run).
     */
    static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A finger tap in the middle of the view. */
    static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppHost.waitFor(() -> false, 100);
    }

    /** Turns the banner to its item at the index and taps it. */
    static void tapBanner(Banner banner, int index) {
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        pager.setCurrentItem(index + 1, false);
        AppHost.waitFor(() -> false, 100);
        tap(banner);
    }

    /**
     * Starts the web screen an intent names as the system would, its WebView reporting the page
     * as loaded once the screen asked for it (a WebView under Robolectric loads nothing by itself).
     */
    @SuppressWarnings("unchecked")
    static Activity startWebScreen(Intent intent) throws ClassNotFoundException {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent)
                .create().start().postCreate(null).resume();
        ShadowLooper.idleMainLooper();
        WebView view = (WebView) controller.get().findViewById(R.id.yi_web_view);
        String url = shadowOf(view).getLastLoadedUrl();
        if (url != null) {
            shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
            shadowOf(view).getWebViewClient().onPageFinished(view, url);
        }
        controller.visible();
        return controller.get();
    }

    /** The next activity the app started, or null. */
    static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity();
    }

    /** Drops what earlier steps started. */
    static void clearStarted() {
        while (nextStarted() != null) {
            // drain
        }
    }

    /** The screen a ReuseActivity intent carries, and its arguments. */
    static FragmentParameter screenOf(Intent intent) {
        return intent == null ? null : FragmentParameter.deserialization(intent);
    }
}
