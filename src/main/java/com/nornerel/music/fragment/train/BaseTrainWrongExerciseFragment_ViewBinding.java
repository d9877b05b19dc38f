/*
 * Connects a BaseTrainWrongExerciseFragment to its layout by finding its eight annotated views,
 * and clears those references again on unbind.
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

public class BaseTrainWrongExerciseFragment_ViewBinding implements Unbinder {
    private BaseTrainWrongExerciseFragment target;

    @UiThread
    public BaseTrainWrongExerciseFragment_ViewBinding(BaseTrainWrongExerciseFragment target, View source) {
        this.target = target;

        // Each lookup is by id with a required type check, so a missing view or one of the wrong
        // class makes binding fail immediately rather than leave a null field.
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
        // The target is read and cleared first, so a second unbind call throws
        // IllegalStateException instead of running twice.
        BaseTrainWrongExerciseFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The view references are nulled so the fragment no longer holds the views it was bound
        // to.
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
