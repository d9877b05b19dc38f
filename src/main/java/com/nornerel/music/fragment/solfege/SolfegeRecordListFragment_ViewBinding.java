/*
 * Connects SolfegeRecordListFragment's list and empty-image fields to views found by id in the
 * given root view, failing at bind time if either is missing or has the wrong type. unbind clears
 * both fields and may run only once.
 */
package com.nornerel.music.fragment.solfege;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.nornerel.music.R;

public class SolfegeRecordListFragment_ViewBinding implements Unbinder {
    private SolfegeRecordListFragment target;

    @UiThread
    public SolfegeRecordListFragment_ViewBinding(SolfegeRecordListFragment target, View source) {
        this.target = target;

        target.listView = Utils.findRequiredViewAsType(source, R.id.yi_swipe_list, "field 'listView'", SwipeMenuListView.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.yi_empty, "field 'emptyView'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SolfegeRecordListFragment target = this.target;
        // target is nulled on the first unbind, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listView = null;
        target.emptyView = null;
    }
}
