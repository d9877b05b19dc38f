/*
 * Renders one training question from a QuestionInfo. It shows the question text with an optional
 * category prefix and comma-separated image lists. A question with options is answered through
 * QuestionOptionAdapter, which calls back into onOptionClick. A question without options is
 * revealed with a show-answer button. bindData first rebuilds the question area and then decides
 * which answer, analysis and action areas are visible from the question's answered flag and its
 * training and view modes. Outcomes go to the host through OnActionCallback and to the server
 * through Training.practiceSubmit. All submits share one subscriber, which is released when the
 * view is detached.
 */
package com.nornerel.music.widget.train;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.nornerel.music.R;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.train.QuestionInfo;
import com.nornerel.music.data.entity.train.QuestionOptionAdapter;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Training;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.util.ArrayUtils;
import com.nornerel.music.util.StringUtil;
import com.nornerel.music.view.AddTextView;
import com.nornerel.music.view.CustomRadioButton;
import com.nornerel.music.widget.LinearLayoutListView;
import com.nornerel.music.widget.listitem.BaseListItem;

/**
 * The view-mode constants overlap: PRACTICE_MODE and ANSWER_MODE are both 1, and WRONG_MODE and
 * EXAM_MODE are both 2. Which name a switch uses depends on the training mode: training mode 1
 * switches on PRACTICE, FAVORITE and WRONG, and mode 2 switches on EXAM_RESULT and ANSWER. The
 * training mode itself is compared against plain 1 and 2.
 */
public class PracticeView extends BaseListItem<QuestionInfo> implements QuestionOptionAdapter.OptionCallback {
    /**
     * 练习模式
     */
    public final static int PRACTICE_MODE = 1;
    /**
     * 错题模式
     */
    public final static int WRONG_MODE = 2;
    /**
     * 考试进行模式
     */
    public final static int EXAM_MODE = 2;
    /**
     * 收藏模式
     */
    public final static int FAVORITE_MODE = 3;
    /**
     * 答案模式
     */
    public final static int ANSWER_MODE = 1;
    /**
     * 考试结果模式
     */
    public final static int EXAM_RESULT_MODE = 4;

    /**
     * Each image or option list view is paired with an adapter that is rebuilt on every bind, so
     * no adapter state carries over between questions.
     */
    private LinearLayoutListView questionImageListView;
    private QuestionImageAdapter questionImageAdapter;

    private LinearLayoutListView questionOptionsListView;
    private QuestionOptionAdapter questionOptionAdapter;

    private LinearLayoutListView answerImageListView;
    private QuestionImageAdapter answerImageAdapter;

    private LinearLayoutListView analysisImageListView;
    private QuestionImageAdapter analysisImageAdapter;

    /**
     * Create or read this only through requestResultRequestSubscriber(), which replaces it once it
     * has been unsubscribed.
     */
    private RequestSubscriber<RequestResult<Boolean>> requestResultRequestSubscriber;

    public PracticeView(Context context) {
        super(context);
    }

    public PracticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PracticeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindData(QuestionInfo data) {
        super.bindData(data);
        // With null data or no viewFinder yet, the widgets keep whatever the previous bind left in
        // them.
        if (data == null) {
            return;
        }
        if (viewFinder == null) {
            return;
        }
        // This must run before the visibility logic below: for option questions it hides the
        // answer container, which the isAnswered branch further down shows again.
        setQuestionView();
        // An unanswered question without options gets a reveal button, and its answer area stays
        // hidden until that button is clicked.
        if (isSubjective() && !getData().isAnswered()) {
            viewFinder.setVisibility(R.id.widget_answer_container, View.GONE);
            viewFinder.setVisibility(R.id.widget_show_answer_btn, View.VISIBLE).setOnClickListener(R.id.widget_show_answer_btn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mark answered first, because setAnswerTextView, setAnswerImageView and
                    // setAnswerAnalysisView each hide their part unless isAnswered is true.
                    getData().setAnswered(true);
                    viewFinder.setVisibility(R.id.widget_show_answer_btn, View.GONE);
                    // The correct-answer block is shown only when the answer has text or images;
                    // otherwise the block is hidden.
                    if (getData().getAnswer() != null && (!TextUtils.isEmpty(getData().getAnswer().getText()) || !TextUtils.isEmpty(getData().getAnswer().getImage()))) {
                        setAnswerTextView();
                        setAnswerImageView();
                        viewFinder.setVisibility(R.id.widget_right_answer_container, View.VISIBLE);
                    } else {
                        viewFinder.setVisibility(R.id.widget_right_answer_container, View.GONE);
                    }
                    setSubjectiveQuestionAnswerAction();
                    setAnswerAnalysisView();
                    viewFinder.setVisibility(R.id.widget_answer_container, View.VISIBLE);
                    // Only training mode 1 tells the host that an answer was revealed.
                    if (getData().getTraningMode() == 1&&onActionCallback!=null) {
                        onActionCallback.onShowAnswer();
                    }
                }
            });
        } else {
            viewFinder.setVisibility(R.id.widget_show_answer_btn, View.GONE);
        }
        // This repeats the reveal path for questions already answered, for example when a recycled
        // item is rebound, so no click is needed to see the answer again.
        if (getData().isAnswered()) {
            if (isSubjective()) {
                viewFinder.setVisibility(R.id.widget_right_answer_container, View.VISIBLE);
                if (getData().getAnswer() != null && (!TextUtils.isEmpty(getData().getAnswer().getText())
                        || !TextUtils.isEmpty(getData().getAnswer().getImage()))) {
                    setAnswerTextView();
                    setAnswerImageView();
                    viewFinder.setVisibility(R.id.widget_right_answer_container, View.VISIBLE);
                } else {
                    viewFinder.setVisibility(R.id.widget_right_answer_container, View.GONE);
                }
                setSubjectiveQuestionAnswerAction();
            } else {
                // For option questions, the correctness is shown by the option marks set in
                // setQuestionView, so the separate answer block and the action widgets stay
                // hidden.
                viewFinder.setVisibility(R.id.widget_right_answer_container, View.GONE);
                viewFinder.setVisibility(R.id.widget_exam_btn_container, View.GONE);
                viewFinder.setVisibility(R.id.widget_question_state, View.GONE);
            }
            setAnswerAnalysisView();
            viewFinder.setVisibility(R.id.widget_answer_container, View.VISIBLE);
        } else {
            viewFinder.setVisibility(R.id.widget_answer_container, View.GONE);
        }
    }

    private boolean isSubjective() {
        // A null or empty option list makes the question subjective; every branch between
        // reveal-button and option handling depends on this.
        return getData().getOptionList() == null || getData().getOptionList().isEmpty();
    }

    private boolean needShowAnswer() {
        // True in training mode 1, or in training mode 2 when the view mode is EXAM_RESULT_MODE.
        return getData().getTraningMode() == 1
                || (getData().getTraningMode() == 2 && getData().getViewMode() == EXAM_RESULT_MODE);
    }

    /**
     * 设置问题视图
     */
    private void setQuestionView() {
        TextView categoryTv = (TextView) viewFinder.getView(R.id.yi_practice_topic);
        TextView titleTv = (TextView) viewFinder.getView(R.id.yi_practice_title);
        // Without a category, the plain body text is shown. With one, the body goes through
        // StringUtil.addEmptyString, and the first category length + 2 characters of the result
        // are set to 12sp.
        if (TextUtils.isEmpty(getData().getCategory())) {
            categoryTv.setVisibility(View.GONE);
            titleTv.setText(getData().getBody().getText());
        } else {
            categoryTv.setText(getData().getCategory());
            categoryTv.setVisibility(View.VISIBLE);

            Spannable spannable = new SpannableString(StringUtil.addEmptyString(getData().getCategory().length() + 2, 0, getData().getBody().getText()));
            // The sp value is converted to pixels because AbsoluteSizeSpan takes pixels here. With
            // a 2-character category, the characters at indices 0 to 3 are shrunk.
            spannable.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics())),
                    0,
                    getData().getCategory().length() + 2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleTv.setText(spannable);
        }
        questionImageListView = (LinearLayoutListView) viewFinder.getView(R.id.widget_question_image_list);
        // The body image field holds comma-separated entries; "a.png,b.png" becomes a list of two
        // images.
        if (!TextUtils.isEmpty(getData().getBody().getImage())) {
            questionImageListView.setVisibility(View.VISIBLE);
            questionImageAdapter = new QuestionImageAdapter(getContext(), ArrayUtils.getArrayList(getData().getBody().getImage(), ","), R.layout.layout_training_image);
            questionImageListView.setAdapter(questionImageAdapter);
        } else {
            questionImageListView.setVisibility(View.GONE);
        }
        if (!isSubjective()) {
            // For an answered option question, each option is flagged whether its code matches the
            // stored error-info answer, ignoring case ("b" matches "B"), and is marked answered so
            // the adapter can show the result.
            if (getData().isAnswered()) {
                for (QuestionInfo.Option option : getData().getOptionList()) {
                    option.setAnswer(option.getCode().equalsIgnoreCase(getData().getErrorInfo().getAnswer()));
                    option.setAnswered(true);
                }
            }
            questionOptionsListView = (LinearLayoutListView) viewFinder.getView(R.id.widget_question_options);
            // The adapter receives both modes and uses them together with the options' flags; this
            // view registers itself as the callback, so option taps arrive in onOptionClick.
            questionOptionAdapter = new QuestionOptionAdapter(getContext(), getData().getTraningMode(), getData().getViewMode(), getData().getOptionList(), R.layout.layout_option_item);
            questionOptionAdapter.setOptionCallback(this);
            questionOptionsListView.setAdapter(questionOptionAdapter);
            questionOptionsListView.setVisibility(View.VISIBLE);
            viewFinder.setVisibility(R.id.widget_exam_btn_container, View.GONE);
            viewFinder.setVisibility(R.id.widget_question_state, View.GONE);
            viewFinder.setVisibility(R.id.widget_answer_container, View.GONE);
        } else {
            viewFinder.setVisibility(R.id.widget_question_options, View.GONE);
        }
    }

    /**
     * 设置文本答案
     */
    private void setAnswerTextView() {
        // The text is shown only when the question is answered and the answer has non-empty text.
        if (getData().isAnswered() && getData().getAnswer() != null && !TextUtils.isEmpty(getData().getAnswer().getText())) {
            viewFinder.setVisibility(R.id.widget_answer_text, View.VISIBLE).setText(R.id.widget_answer_text, getData().getAnswer().getText());
        } else {
            viewFinder.setVisibility(R.id.widget_answer_text, View.GONE);
        }
    }

    /**
     * 设置图片答案
     */
    private void setAnswerImageView() {
        // The list view is looked up again on each call, and a new adapter is built from the
        // comma-separated answer images.
        answerImageListView = (LinearLayoutListView) viewFinder.getView(R.id.widget_answer_image_list);
        if (getData().isAnswered() && getData().getAnswer() != null && !TextUtils.isEmpty(getData().getAnswer().getImage())) {
            answerImageListView.setVisibility(View.VISIBLE);
            answerImageAdapter = new QuestionImageAdapter(getContext(), ArrayUtils.getArrayList(getData().getAnswer().getImage(), ","), R.layout.layout_training_image);
            answerImageListView.setAdapter(answerImageAdapter);
        } else {
            answerImageListView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置问题分析
     */
    private void setAnswerAnalysisView() {
        // The analysis container appears when the analysis has text or images; the text and image
        // parts inside it are then hidden or shown separately.
        if (getData().isAnswered() && getData().getAnalysis() != null && (!TextUtils.isEmpty(getData().getAnalysis().getText()) ||
                !TextUtils.isEmpty(getData().getAnalysis().getImage()))) {
            viewFinder.setVisibility(R.id.widget_analysis_container, View.VISIBLE);
            if (TextUtils.isEmpty(getData().getAnalysis().getText())) {
                viewFinder.setVisibility(R.id.widget_answer_analysis, View.GONE);
            } else {
                viewFinder.setText(R.id.widget_answer_analysis, getData().getAnalysis().getText()).setVisibility(R.id.widget_answer_analysis, View.VISIBLE);
            }
            if (TextUtils.isEmpty(getData().getAnalysis().getImage())) {
                viewFinder.setVisibility(R.id.widget_analysis_image_list, View.GONE);
            } else {
                analysisImageListView = (LinearLayoutListView) viewFinder.getView(R.id.widget_analysis_image_list);
                analysisImageListView.setVisibility(View.VISIBLE);
                analysisImageAdapter = new QuestionImageAdapter(getContext(), ArrayUtils.getArrayList(getData().getAnalysis().getImage(), ","), R.layout.layout_training_image);
                analysisImageListView.setAdapter(analysisImageAdapter);
            }
        } else {
            viewFinder.setVisibility(R.id.widget_analysis_container, View.GONE);
        }
        //答案分析、答案解析 是否显示分割线
        if (getData().isAnswered() && getData().getAnalysis() != null && (!TextUtils.isEmpty(getData().getAnalysis().getText()) || !TextUtils.isEmpty(getData().getAnalysis().getImage()))
                && getData().getAnswer() != null && (!TextUtils.isEmpty(getData().getAnswer().getText()) || !TextUtils.isEmpty(getData().getAnswer().getImage()))) {
            // For example, an answer with only images and an analysis with only text still gets
            // the divider.
            viewFinder.setVisibility(R.id.widget_se_line, View.VISIBLE);
        } else {
            viewFinder.setVisibility(R.id.widget_se_line, View.GONE);
        }
    }

    /**
     * 设置主观题(没有选项的题)答案处理动作
     */
    private void setSubjectiveQuestionAnswerAction() {
        // Only reached for subjective questions. Training mode 1 uses a one-tap mark-as-wrong
        // control, and mode 2 uses a pair of wrong/right buttons.
        switch (getData().getTraningMode()) {
            case 1:
                viewFinder.setVisibility(R.id.widget_exam_btn_container, View.GONE);
                if (getData().isAnswered()) {
                    viewFinder.setVisibility(R.id.widget_question_state, View.VISIBLE);
                    switch (getData().getViewMode()) {
                        case PRACTICE_MODE: {
                            final AddTextView addTextView = (AddTextView) viewFinder.getView(R.id.widget_question_state);
                            // The control starts in the added state if the question is already
                            // flagged as an error.
                            addTextView.setAdded(getData().isError());
                            addTextView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A tap always ends with the error flag set; the host is told
                                    // the answer was wrong.
                                    if (!getData().isError()) {
                                        getData().setError(true);
                                    }
                                    addTextView.setAdded(getData().isError());
                                    if (onActionCallback != null) {
                                        onActionCallback.onSubmitAnswer(false);
                                    }
                                    // The listener is removed so that one tap sends one submit; it
                                    // is set again only on the next bind.
                                    addTextView.setOnClickListener(null);
                                    // Submits with no option code and the flags true, false,
                                    // unlike option taps, which pass false and whether the
                                    // training mode is 2.
                                    Training.practiceSubmit(getData().getId(), null, true, false, requestResultRequestSubscriber());
                                }
                            });
                            break;
                        }
                        case FAVORITE_MODE: {
                            viewFinder.setVisibility(R.id.widget_question_state, View.GONE);
                            break;
                        }
                        case WRONG_MODE: {
                            viewFinder.setVisibility(R.id.widget_question_state, View.GONE);
                            break;
                        }
                    }
                } else {
                    viewFinder.setVisibility(R.id.widget_question_state, View.GONE);
                    viewFinder.setVisibility(R.id.widget_exam_btn_container, View.GONE);
                }
                break;
            // Training mode 2 never shows the wrong-marking control; it relies on the two exam
            // buttons.
            case 2:
                viewFinder.setVisibility(R.id.widget_question_state, View.GONE);
                final CustomRadioButton wrongBtn = (CustomRadioButton) viewFinder.getView(R.id.widget_exam_btn_wrong);
                final CustomRadioButton rightBtn = (CustomRadioButton) viewFinder.getView(R.id.widget_exam_btn_right);
                switch (getData().getViewMode()) {
                    case EXAM_RESULT_MODE:
                        viewFinder.setVisibility(R.id.widget_exam_btn_container, View.VISIBLE);
                        // In the result view both buttons are read-only, and only answer state
                        // decides how they look. State 1 checks wrong and greys out right, state 2
                        // does the reverse, and state 0 clears both. Any other value leaves the
                        // previous look.
                        wrongBtn.setClickable(false);
                        rightBtn.setClickable(false);
                        switch (getData().getAnswerState()) {
                            case 0:
                                wrongBtn.setChecked(false);
                                wrongBtn.setEnabled(true);
                                rightBtn.setChecked(false);
                                rightBtn.setEnabled(true);
                                break;
                            case 1:
                                wrongBtn.setChecked(true);
                                wrongBtn.setEnabled(true);
                                rightBtn.setChecked(false);
                                rightBtn.setEnabled(false);
                                break;
                            case 2:
                                wrongBtn.setChecked(false);
                                wrongBtn.setEnabled(false);
                                rightBtn.setChecked(true);
                                rightBtn.setEnabled(true);
                                break;
                        }
                        break;
                    // ANSWER_MODE has the value 1, so a training-mode-2 question with view mode 1
                    // lands here. Its buttons stay clickable, and their look is restored from the
                    // stored answer state.
                    case ANSWER_MODE:
                        if (getData().isAnswered()) {
                            switch (getData().getAnswerState()) {
                                case 0:
                                    wrongBtn.setChecked(false);
                                    wrongBtn.setEnabled(true);
                                    wrongBtn.setClickable(true);
                                    rightBtn.setChecked(false);
                                    rightBtn.setEnabled(true);
                                    rightBtn.setClickable(true);
                                    break;
                                case 1:
                                    wrongBtn.setChecked(true);
                                    wrongBtn.setEnabled(true);
                                    wrongBtn.setClickable(true);
                                    rightBtn.setChecked(false);
                                    rightBtn.setEnabled(true);
                                    rightBtn.setClickable(true);
                                    break;
                                case 2:
                                    wrongBtn.setChecked(false);
                                    wrongBtn.setEnabled(true);
                                    wrongBtn.setClickable(true);
                                    rightBtn.setChecked(true);
                                    rightBtn.setEnabled(true);
                                    rightBtn.setClickable(true);
                                    break;
                            }

                            wrongBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    wrongBtn.setChecked(true);
                                    wrongBtn.setEnabled(true);
                                    wrongBtn.setClickable(true);
                                    rightBtn.setClickable(true);
                                    rightBtn.setChecked(false);
                                    rightBtn.setEnabled(true);
                                    // Answer state 1 means marked wrong and 2 means marked right;
                                    // the result view above reads the same values.
                                    getData().setAnswerState(1);
                                    if (onActionCallback != null) {
                                        onActionCallback.onSubmitAnswer(false);
                                    }
                                }
                            });
                            rightBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    rightBtn.setChecked(true);
                                    rightBtn.setEnabled(true);
                                    rightBtn.setClickable(true);
                                    wrongBtn.setClickable(true);
                                    wrongBtn.setEnabled(true);
                                    wrongBtn.setChecked(false);
                                    getData().setAnswerState(2);
                                    if (onActionCallback != null) {
                                        onActionCallback.onSubmitAnswer(true);
                                    }
                                }
                            });
                            viewFinder.setVisibility(R.id.widget_exam_btn_container, View.VISIBLE);
                        } else {
                            // An unanswered question in this mode keeps the buttons hidden until
                            // the answer is revealed.
                            viewFinder.setVisibility(R.id.widget_exam_btn_container, View.GONE);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * May be null; every use checks it first.
     */
    private OnActionCallback onActionCallback;

    @Override
    public void onOptionClick(int position, boolean isRight) {
        // Any option tap marks the question answered, so a later rebind goes through the answered
        // branch of bindData.
        getData().setAnswered(true);
        // The analysis is revealed at once only in training mode 1, and only when a host callback
        // is set.
        if (getData().getTraningMode() == 1 && onActionCallback != null) {
            setAnswerAnalysisView();
            viewFinder.setVisibility(R.id.widget_exam_btn_container, View.GONE);
            viewFinder.setVisibility(R.id.widget_question_state, View.GONE);
            viewFinder.setVisibility(R.id.widget_right_answer_container, View.GONE);
            viewFinder.setVisibility(R.id.widget_answer_container, View.VISIBLE);
            onActionCallback.onSubmitAnswer(isRight);
        }
        // Submits the tapped option's code in every training mode; the last flag is true only in
        // training mode 2.
        Training.practiceSubmit(getData().getId(),
                getData().getOptionList().get(position).getCode(),
                false,
                getData().getTraningMode() == 2,
                requestResultRequestSubscriber());
    }

    private RequestSubscriber<RequestResult<Boolean>> requestResultRequestSubscriber() {
        // One subscriber is reused across submits while it is live, and a new one is built after
        // it has been unsubscribed, for example after the view was detached.
        if (requestResultRequestSubscriber == null || requestResultRequestSubscriber.isUnsubscribed()) {
            requestResultRequestSubscriber = new RequestSubscriber<RequestResult<Boolean>>() {
                @Override
                public void onError(ApiException e) {

                }

                @Override
                public void onBefore() {

                }

                @Override
                public void onAfter() {

                }

                @Override
                public void onComplete(RequestResult<Boolean> result) {

                }
            };
        }
        return requestResultRequestSubscriber;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releases any pending submit before the view leaves the window; the next submit builds a
        // new subscriber.
        SubscriberUtils.unSubscriber(requestResultRequestSubscriber);
        super.onDetachedFromWindow();
    }


    public void setOnActionCallback(OnActionCallback onActionCallback) {
        this.onActionCallback = onActionCallback;
    }

    public interface OnActionCallback {
        void onShowAnswer();

        void onSubmitAnswer(boolean isRight);
    }

    @Override
    protected int getWidgetLayout() {
        return R.layout.widget_practice_view;
    }
}
