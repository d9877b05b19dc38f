/*
 * Fills PracticePagerFragment's list, scroll view and header container fields from the inflated
 * layout, each found by id and cast to its field type, and clears them in unbind; no click
 * listeners are attached.
 */
package com.nornerel.music.fragment.train;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.widget.train.PracticeListView;

public class PracticePagerFragment_ViewBinding implements Unbinder {
  private PracticePagerFragment target;

  @UiThread
  public PracticePagerFragment_ViewBinding(PracticePagerFragment target,
                                           View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.yi_practice_list, "field 'listView'", PracticeListView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.yi_exam_head_parent, "field 'scrollView'", ScrollView.class);
    target.headerContainer = Utils.findRequiredViewAsType(source, R.id.yi_exam_head_container, "field 'headerContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PracticePagerFragment target = this.target;
    // target is cleared before the fields, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.scrollView = null;
    target.headerContainer = null;
  }
}
