/*
 * Connects a BaseTrainExerciseFragment to its layout: the constructor finds nine views by id under
 * the given root and stores them in the fragment's fields, and unbind sets those fields back to
 * null. An instance is built once, and unbind may run only once after that.
 */
package com.nornerel.music.fragment.train;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.widget.LinearLayoutListView;
import com.nornerel.music.widget.train.SubjectiveItemView;

public class BaseTrainExerciseFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment while bound; unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private BaseTrainExerciseFragment target;

  @UiThread
  public BaseTrainExerciseFragment_ViewBinding(BaseTrainExerciseFragment target, View source) {
    this.target = target;

    // A missing id makes ButterKnife's Utils throw an exception whose message carries the quoted
    // field description. The typed lookups below also fail when the view is not of the given
    // class.
    target.bodyContainer = Utils.findRequiredView(source, R.id.yi_body_container, "field 'bodyContainer'");
    target.questionNumTxt = Utils.findRequiredViewAsType(source, R.id.yi_exercise_num, "field 'questionNumTxt'", TextView.class);
    target.playMusic = Utils.findRequiredViewAsType(source, R.id.yi_train_play_music_btn, "field 'playMusic'", ImageView.class);
    target.questionTitleTxt = Utils.findRequiredViewAsType(source, R.id.yi_train_exercise_title, "field 'questionTitleTxt'", TextView.class);
    target.questionImageListView = Utils.findRequiredViewAsType(source, R.id.yi_question_image_list, "field 'questionImageListView'", LinearLayoutListView.class);
    target.optionListView = Utils.findRequiredViewAsType(source, R.id.yi_train_options_list_view, "field 'optionListView'", LinearLayoutListView.class);
    target.answerInfoContainer = Utils.findRequiredViewAsType(source, R.id.yi_train_result_info_container, "field 'answerInfoContainer'", LinearLayout.class);
    target.answerInfo = Utils.findRequiredViewAsType(source, R.id.yi_train_result_info, "field 'answerInfo'", TextView.class);
    target.subjectiveItemView = Utils.findRequiredViewAsType(source, R.id.yi_train_subjective_view, "field 'subjectiveItemView'", SubjectiveItemView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseTrainExerciseFragment target = this.target;
    // A second unbind fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field that the constructor set is cleared, so the fragment keeps no reference to the
    // views after unbinding.
    target.bodyContainer = null;
    target.questionNumTxt = null;
    target.playMusic = null;
    target.questionTitleTxt = null;
    target.questionImageListView = null;
    target.optionListView = null;
    target.answerInfoContainer = null;
    target.answerInfo = null;
    target.subjectiveItemView = null;
  }
}
