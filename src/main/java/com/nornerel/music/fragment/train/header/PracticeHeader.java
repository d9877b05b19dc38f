/*
 * Shows one practice question in a header and reacts when the user submits an answer or reveals
 * it. bindingData stores the QuestionInfo and registers this header as the PracticeView action
 * callback, so the callbacks only start arriving after a bind. The same gate is checked again in
 * each path: training mode 1, or training mode 2 with view mode 4. When it passes, the completion
 * panel with error statistics is shown. A submission also opens the comment list of a
 * PracticePagerView parent and posts a correct or wrong event on EventBus.
 */
package com.nornerel.music.fragment.train.header;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.nornerel.music.R;
import com.nornerel.music.base.SingleClickListener;
import com.nornerel.music.base.head.AbsBaseHeader;
import com.nornerel.music.data.entity.train.QuestionInfo;
import com.nornerel.music.fragment.train.ProblemReportFragment;
import com.nornerel.music.fragment.train.event.ExericseCorrectEvent;
import com.nornerel.music.fragment.train.event.ExericseWrongEvent;
import com.nornerel.music.widget.train.PracticePagerView;
import com.nornerel.music.widget.train.PracticeStatisticsView;
import com.nornerel.music.widget.train.PracticeView;

import org.greenrobot.eventbus.EventBus;

public class PracticeHeader extends AbsBaseHeader<QuestionInfo> implements PracticeView.OnActionCallback {

    @BindView(R.id.head_practice)
    PracticeView practiceView;
    @BindView(R.id.head_statistics)
    PracticeStatisticsView statisticsView;
    @BindView(R.id.head_compete)
    View completeView;
    @BindView(R.id.yi_feed_problem)
    TextView feedProblemView;

    @Override
    public int inflateViewId() {
        return R.layout.header_practice;
    }

    @Override
    public void bindingData(final QuestionInfo data) {
        // A null question returns at once, leaving the views unbound and no callback or click
        // listener set.
        if (data == null)
            return;

        mHeadInfoResponse = data;

        practiceView.bindData(data);
        practiceView.setOnActionCallback(this);

        // A question answered before this bind shows its completion panel right away, so rebinding
        // restores the finished state without a new submission.
        if (data.isAnswered()) {
            if(data.getTraningMode() == 1 || (data.getTraningMode() == 2 && data.getViewMode() == 4)) {
                answerCompete();
            }
        }

        // Each bind replaces the click listener, and the new one captures this bind's data, so the
        // problem report always opens for the current question's id.
        feedProblemView.setOnClickListener(new SingleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProblemReportFragment.launch(getContext(), data.getId());
            }
        }));
    }

    /**
     * Re-checks the mode gate so public callers cannot reveal the panel in other modes; for
     * example, training mode 2 with view mode 3 leaves it hidden.
     */
    public void answerCompete() {
        if(getHeaderData().getTraningMode() == 1 || (getHeaderData().getTraningMode() == 2 && getHeaderData().getViewMode() == 4)) {
            completeView.setVisibility(View.VISIBLE);
            statisticsView.bindData(getHeaderData().getErrorInfo());
        }
    }

    @Override
    public void onSubmitAnswer(boolean isCorrect) {
        // Outside the gate a submission changes nothing visible and posts no event, so pager
        // fragments listening for correct or wrong events are not told.
        if(getHeaderData().getTraningMode() == 1 || (getHeaderData().getTraningMode() == 2 && getHeaderData().getViewMode() == 4)) {
            answerCompete();

            if (getAttachdView() instanceof PracticePagerView) {
                ((PracticePagerView) getAttachdView()).showCommentList();
            }

            // Posts exactly one of the two events, each built with 0, according to isCorrect.
            EventBus.getDefault().post(isCorrect ? new ExericseCorrectEvent(0) : new ExericseWrongEvent(0));
        }
    }

    @Override
    public void onShowAnswer() {
        // Only training mode 1 reacts here; training mode 2 with view mode 4 ignores show-answer,
        // and no correct or wrong event is posted either way.
        if(getHeaderData().getTraningMode() == 1) {
            answerCompete();
            if (getAttachdView() instanceof PracticePagerView) {
                ((PracticePagerView) getAttachdView()).showCommentList();
            }
        }
    }
}
