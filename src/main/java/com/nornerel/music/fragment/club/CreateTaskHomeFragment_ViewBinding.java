/*
 * Connects CreateTaskHomeFragment's two count labels and its click handler to the layout. The
 * constructor casts the count views into the fragment's fields and gives the two task tiles
 * debouncing listeners that forward to the fragment's onClick. unbind clears all of them and
 * throws if it is called a second time.
 */
package com.nornerel.music.fragment.club;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornerel.music.R;

public class CreateTaskHomeFragment_ViewBinding implements Unbinder {

    private CreateTaskHomeFragment target;

    /**
     * Tiles that received listeners; they have no fragment fields and are kept only so unbind can
     * clear their listeners.
     */
    private View taskAuditionView;
    private View taskSofegeView;

    @UiThread
    public CreateTaskHomeFragment_ViewBinding(final CreateTaskHomeFragment target,
                                              View source) {

        this.target = target;

        View view;
        // Each lookup fails with the quoted description if the id is absent from
        // fragment_create_task.
        target.taskSofegeCount = Utils.findRequiredViewAsType(source, R.id.yi_task_sofege_count,
                "field 'taskSofegeCount'", TextView.class);
        target.taskAuditionCount = Utils.findRequiredViewAsType(source, R.id.yi_task_audiotion_count,
                "field 'taskAuditionCount'", TextView.class);
        view = Utils.findRequiredView(source, R.id.yi_task_audiotion, "method 'onClick'");
        taskAuditionView = view;
        // Quick repeated taps on a tile are debounced, so only one selection screen opens.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.yi_task_sofege, "method 'onClick'");
        taskSofegeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {

        CreateTaskHomeFragment fragment = target;
        // target is cleared first, so a repeated unbind fails fast instead of clearing the fields
        // again.
        if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        fragment.taskSofegeCount = null;
        fragment.taskAuditionCount = null;

        // Listeners are removed before the references are dropped, so the tiles no longer point
        // back to the fragment.
        taskAuditionView.setOnClickListener(null);
        taskAuditionView = null;
        taskSofegeView.setOnClickListener(null);
        taskSofegeView = null;
    }
}
