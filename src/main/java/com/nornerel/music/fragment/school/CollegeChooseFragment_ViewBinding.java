/*
 * Connects CollegeChooseFragment to its layout. The constructor looks up the four views by id and
 * stores them in the fragment's fields, failing if any is missing. It also routes clicks on the
 * back button through a debouncing listener to onClick. unbind reverses this by nulling the fields
 * and removing the listener, and it may be called only once.
 */
package com.nornerel.music.fragment.school;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.view.FlatTabGroup;
import com.nornerel.music.view.LoadingPage;

public class CollegeChooseFragment_ViewBinding implements Unbinder {
    private CollegeChooseFragment target;

    /**
     * Keeps the back button so that unbind can detach its click listener.
     */
    private View view2131296941;

    @UiThread
    public CollegeChooseFragment_ViewBinding(final CollegeChooseFragment target, View source) {
        this.target = target;

        View view;
        target.loadingPage = Utils.findRequiredViewAsType(source, R.id.yi_loading_page, "field 'loadingPage'", LoadingPage.class);
        target.viewSwitcher = Utils.findRequiredViewAsType(source, R.id.yi_reuse_switcher, "field 'viewSwitcher'", ViewSwitcher.class);
        target.flatTabGroup = Utils.findRequiredViewAsType(source, R.id.yi_college_tab, "field 'flatTabGroup'", FlatTabGroup.class);
        target.provinceListView = Utils.findRequiredViewAsType(source, R.id.yi_college_province_list, "field 'provinceListView'", ListView.class);
        view = Utils.findRequiredView(source, R.id.yi_back, "method 'onClick'");
        view2131296941 = view;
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
        CollegeChooseFragment target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields drops the fragment's references to the views.
        target.loadingPage = null;
        target.viewSwitcher = null;
        target.flatTabGroup = null;
        target.provinceListView = null;

        view2131296941.setOnClickListener(null);
        view2131296941 = null;
    }
}
