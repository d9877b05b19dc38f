/*
 * Binds the detail page's tab group and info button, and routes clicks on the info and back
 * buttons to its onClick. It keeps those two views so unbind can detach their listeners.
 */
package com.nornerel.music.fragment.club.solfege;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.view.FlatTabGroup;

public class ClubTaskDetailFragment_ViewBinding implements Unbinder {
    private ClubTaskDetailFragment target;

    /**
     * Kept only so unbind can remove the click listeners: the first holds the info button, the
     * second the back button.
     */
    private View view2131297198;
    private View view2131296941;

    @UiThread
    public ClubTaskDetailFragment_ViewBinding(final ClubTaskDetailFragment target, View source) {
        this.target = target;

        View view;
        target.flatTabGroup = Utils.findRequiredViewAsType(source, R.id.yi_group_tab, "field 'flatTabGroup'", FlatTabGroup.class);
        view = Utils.findRequiredView(source, R.id.yi_info_btn, "field 'infoBtn' and method 'onClick'");
        target.infoBtn = Utils.castView(view, R.id.yi_info_btn, "field 'infoBtn'", ImageView.class);
        view2131297198 = view;
        // Debouncing listeners drop a repeated click that arrives before the previous one has been
        // handled, so a double tap does not open the dialog or go back twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.yi_back, "method 'onClick'");
        view2131296941 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ClubTaskDetailFragment target = this.target;
        // Nulling the target first makes a second unbind throw instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.flatTabGroup = null;
        target.infoBtn = null;

        // Removing the listeners stops the views from calling into the fragment after unbinding.
        view2131297198.setOnClickListener(null);
        view2131297198 = null;
        view2131296941.setOnClickListener(null);
        view2131296941 = null;
    }
}
