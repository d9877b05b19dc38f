/*
 * Binds TrainingRankFragment's list and footer container fields from its layout and nulls them
 * again on unbind. The constructor fails when either id is missing or of the wrong type.
 */
package com.nornerel.music.fragment.train.rank;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornerel.music.R;

public class TrainingRankFragment_ViewBinding implements Unbinder {
  private TrainingRankFragment target;

  @UiThread
  public TrainingRankFragment_ViewBinding(TrainingRankFragment target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.yi_list_view, "field 'listView'", RecyclerView.class);
    target.footerContainer = Utils.findRequiredViewAsType(source, R.id.yi_rank_foot_container, "field 'footerContainer'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrainingRankFragment target = this.target;
    // Clearing target before the fields means bindings can be released once; a second unbind
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.footerContainer = null;
  }
}
