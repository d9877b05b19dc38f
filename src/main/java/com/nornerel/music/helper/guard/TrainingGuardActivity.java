/*
 * Shows a full-screen dimmed hint over the question pages and, once it closes, stores in the cache
 * that the logged-in user has seen it, as practice or exam depending on the type given to launch.
 * launch puts the type into the intent. onCreate reads it back, builds the whole view in code and
 * keeps the type in a field that finish reads later. The seen flag is written in finish, so a tap
 * closes the guide and records it in one step.
 */
package com.nornerel.music.helper.guard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nornerel.music.cache.Cache;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.cache.exception.CacheException;

/**
 * First-use guide laid over the question pages: a dimmed screen with a hint, closed by a tap. On
 * closing it records that the user has seen it, so it is shown once per user for practice
 * (type 0) and once for exams (type 1).
 */
public class TrainingGuardActivity extends Activity {

    public static final int TYPE_PRACTICE = 0;
    public static final int TYPE_EXAM = 1;

    static final String ARGS_TYPE = "args.type";

    private int type;

    public static void launch(Context context, int type) {
        Intent intent = new Intent(context, TrainingGuardActivity.class);
        intent.putExtra(ARGS_TYPE, type);
        // A context that is not an Activity, such as the application context, has no task to start
        // into, and Android requires FLAG_ACTIVITY_NEW_TASK for that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra defaults to practice, and finish treats any value other than TYPE_EXAM
        // as practice too.
        type = getIntent().getIntExtra(ARGS_TYPE, TYPE_PRACTICE);

        FrameLayout root = new FrameLayout(this);
        // An alpha of 0xb2 (178 of 255) is about 70% opaque black, so the question page stays
        // faintly visible underneath.
        root.setBackgroundColor(Color.argb(0xb2, 0, 0, 0));
        TextView hint = new TextView(this);
        hint.setTextColor(Color.WHITE);
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        hint.setGravity(Gravity.CENTER);
        hint.setLineSpacing(0, 1.5f);
        hint.setText(type == TYPE_EXAM
                ? "左右滑动切换试题\n答完后点击交卷\n\n点击任意处关闭"
                : "左右滑动切换试题\n\n点击任意处关闭");
        root.addView(hint, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(root);
    }

    @Override
    public void finish() {
        // Overridden so that any path ending in finish, the tap listener included, stores the flag
        // for the current user before closing. If the cache throws, nothing is stored and
        // super.finish still runs.
        try {
            long userId = LoginCache.getInstance().getLoginUserId();
            if (type == TYPE_EXAM) {
                Cache.getInstance().saveFirstExam(userId);
            } else {
                Cache.getInstance().saveFirstPractice(userId);
            }
        } catch (CacheException e) {
            // shown again next time
        }
        super.finish();
    }
}
