/*
 * Connects BaseTrainBankListFragment to its layout. The constructor looks up each required view by
 * id, casts it, assigns it to the fragment's fields, and attaches debounced click listeners that
 * call the fragment's handlers. unbind reverses all of this and may run only once.
 */
package com.nornerel.music.fragment.train;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.view.LoadingPage;

public class BaseTrainBankListFragment_ViewBinding implements Unbinder {
  private BaseTrainBankListFragment target;

  /**
   * Holds the clicked views separately from the fragment's fields so that unbind can remove their
   * listeners after those fields are nulled.
   */
  private View exerciseBtnView;
  private View wrongExerciseBtnView;
  private View backView;

  @UiThread
  public BaseTrainBankListFragment_ViewBinding(final BaseTrainBankListFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the id is missing from the layout, so
    // the layout must contain every one of these ids.
    view = Utils.findRequiredView(source, R.id.yi_train_title_exercise, "field 'mTrainExerciseBtn' and method 'onExerciseSelected'");
    target.mTrainExerciseBtn = Utils.castView(view, R.id.yi_train_title_exercise, "field 'mTrainExerciseBtn'", CheckedTextView.class);
    exerciseBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExerciseSelected();
      }
    });
    view = Utils.findRequiredView(source, R.id.yi_train_title_wrong_exercise, "field 'mTrainWrongExerciseBtn' and method 'onWrongExerciseSelected'");
    target.mTrainWrongExerciseBtn = Utils.castView(view, R.id.yi_train_title_wrong_exercise, "field 'mTrainWrongExerciseBtn'", CheckedTextView.class);
    wrongExerciseBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWrongExerciseSelected();
      }
    });
    target.mListView = Utils.findRequiredViewAsType(source, R.id.yi_simple_list_view, "field 'mListView'", ListView.class);
    target.viewSwitcher = Utils.findRequiredViewAsType(source, R.id.yi_reuse_switcher, "field 'viewSwitcher'", ViewSwitcher.class);
    target.loadingPage = Utils.findRequiredViewAsType(source, R.id.yi_loading_page, "field 'loadingPage'", LoadingPage.class);
    // The back view has no field on the fragment; only its click is bound.
    view = Utils.findRequiredView(source, R.id.yi_back, "method 'onBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseTrainBankListFragment target = this.target;
    // A second call throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields is what the fragment's loadingPage null checks rely on when callbacks
    // arrive late.
    target.mTrainExerciseBtn = null;
    target.mTrainWrongExerciseBtn = null;
    target.mListView = null;
    target.viewSwitcher = null;
    target.loadingPage = null;

    exerciseBtnView.setOnClickListener(null);
    exerciseBtnView = null;
    wrongExerciseBtnView.setOnClickListener(null);
    wrongExerciseBtnView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
