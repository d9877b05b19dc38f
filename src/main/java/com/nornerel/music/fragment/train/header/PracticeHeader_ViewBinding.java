/*
 * Butter Knife binding for PracticeHeader. The constructor looks up four required views in source
 * by id and assigns them to the header's fields. unbind nulls those fields and drops the target,
 * so a second unbind fails.
 */
package com.nornerel.music.fragment.train.header;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.widget.train.PracticeStatisticsView;
import com.nornerel.music.widget.train.PracticeView;

public class PracticeHeader_ViewBinding implements Unbinder {
  private PracticeHeader target;

  @UiThread
  public PracticeHeader_ViewBinding(PracticeHeader target, View source) {
    this.target = target;

    // A missing id or wrong view type fails here, and the quoted field name goes into the error
    // message.
    target.practiceView = Utils.findRequiredViewAsType(source, R.id.head_practice, "field 'practiceView'", PracticeView.class);
    target.statisticsView = Utils.findRequiredViewAsType(source, R.id.head_statistics, "field 'statisticsView'", PracticeStatisticsView.class);
    target.completeView = Utils.findRequiredView(source, R.id.head_compete, "field 'completeView'");
    target.feedProblemView = Utils.findRequiredViewAsType(source, R.id.yi_feed_problem, "field 'feedProblemView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PracticeHeader target = this.target;
    // The target is cleared on the first unbind, so any later call throws IllegalStateException
    // instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.practiceView = null;
    target.statisticsView = null;
    target.completeView = null;
    target.feedProblemView = null;
  }
}
