package com.nornerel.music;

import android.app.Activity;
import android.content.Intent;

import com.nornerel.music.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command of the README (not part of the test run): the backend replacement up, the
 * launcher started under Robolectric, and what the screen then shows printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        System.out.println("backend replacement at " + AppHost.server().getBaseUrl());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity shown = AppHost.launch(launcher);
        System.out.println("=== " + shown.getClass().getSimpleName() + " ===");
        System.out.print(AppHost.screenText(shown.getWindow().getDecorView()));
        System.out.println("===");
    }
}
