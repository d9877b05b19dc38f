/*
 * Connects a BaseTrainExercisePagerFragment to its layout: the constructor finds the pager, the
 * clock text and both counter texts under the given root and stores them in the fragment's fields,
 * and unbind clears them. The fragment's timer reads trainClock only after checking it for null,
 * so it stops drawing once unbind has run.
 */
package com.nornerel.music.fragment.train;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.widget.SingleDirectionViewpager;

public class BaseTrainExercisePagerFragment_ViewBinding implements Unbinder {
  private BaseTrainExercisePagerFragment target;

  @UiThread
  public BaseTrainExercisePagerFragment_ViewBinding(BaseTrainExercisePagerFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view has another class, so the layout must
    // contain all four views.
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.yi_exercise_view_pager, "field 'viewpager'", SingleDirectionViewpager.class);
    target.trainClock = Utils.findRequiredViewAsType(source, R.id.yi_train_time, "field 'trainClock'", TextView.class);
    target.rightTxt = Utils.findRequiredViewAsType(source, R.id.yi_exercise_right_count, "field 'rightTxt'", TextView.class);
    target.wrongTxt = Utils.findRequiredViewAsType(source, R.id.yi_exercise_wrong_count, "field 'wrongTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseTrainExercisePagerFragment target = this.target;
    // A second unbind call fails here, before any field is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewpager = null;
    target.trainClock = null;
    target.rightTxt = null;
    target.wrongTxt = null;
  }
}
