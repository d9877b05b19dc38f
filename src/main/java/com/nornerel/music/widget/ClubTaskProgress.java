/*
 * Shows task progress as "progress/max" text with either a TaskProgress bar or, once complete, an
 * image instead. Initial values come from XML attributes. The layout is inflated only when both
 * values are positive and progress does not exceed max, so until then the view stays empty and
 * each single-value setter tries inflation again. After inflation, each setter redraws using the
 * stored other value.
 */
package com.nornerel.music.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornerel.music.R;
import com.nornerel.music.view.TaskProgress;

/**
 * 微社团, 任务进度条
 */

public class ClubTaskProgress extends LinearLayout {

    private TaskProgress taskProgress;

    private TextView textView;

    private ImageView imageView;

    private int maxProgress;

    private int progress;

    public ClubTaskProgress(Context context) {
        this(context, null);
    }

    public ClubTaskProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClubTaskProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both default to 0.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ClubTaskProgress);
        maxProgress = typedArray.getInteger(R.styleable.ClubTaskProgress_clubTaskProgress_maxProgress, 0);
        progress = typedArray.getInteger(R.styleable.ClubTaskProgress_clubTaskProgress_progress, 0);
        typedArray.recycle();
        initWidget();
    }

    private void initWidget() {
        // Example: progress 3 with max 5 inflates; progress 0, max 0, or 6 over 5 leaves the view
        // empty and textView null.
        if (progress <= 0 || maxProgress <= 0 || maxProgress < progress) return;
        removeAllViews();
        View root = LayoutInflater.from(getContext()).inflate(R.layout.widget_club_task_progress, null);
        addView(root);
        textView = (TextView) root.findViewById(R.id.widget_progress_text);
        taskProgress = (TaskProgress) root.findViewById(R.id.widget_progress_bar);
        imageView = (ImageView) root.findViewById(R.id.widget_progress_image);

        setProgress(progress, maxProgress);
    }

    /**
     * Needs the layout already inflated, since it uses textView, taskProgress and imageView
     * directly.
     */
    public void setProgress(int progress, int maxProgress) {
        textView.setText(String.format("%d/%d", progress, maxProgress));
        // Equal values mean done: 5/5 shows the image and hides the bar, while 3/5 shows the bar
        // at 3 of 5.
        if (progress == maxProgress) {
            imageView.setVisibility(VISIBLE);
            taskProgress.setVisibility(GONE);
        } else {
            // Max is set before progress, so the bar reads the new progress against the new max.
            taskProgress.setMaxProgress(maxProgress);
            taskProgress.setProgress(progress);
            taskProgress.setVisibility(VISIBLE);
            imageView.setVisibility(GONE);
        }
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        // A null textView means the layout is not inflated yet, so the new stored value is run
        // through the guard again instead of drawn.
        if (textView == null) {
            initWidget();
            return;
        }
        setProgress(progress, maxProgress);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        if (textView == null) {
            initWidget();
            return;
        }
        setProgress(progress, maxProgress);
    }

}
