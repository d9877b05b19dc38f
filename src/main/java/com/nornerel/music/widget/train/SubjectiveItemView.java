/*
 * Shows one practice question and hides each optional part that is empty: question images, answer
 * text, answer images and analysis. In answer mode the answer stays hidden behind a button, and a
 * marker adds the question to the wrong list by calling Training.addWrong and posting an
 * ExericseWrongEvent. In wrong mode the answer is shown at once and the marker is hidden. Only the
 * two-argument bindData fills the views. One cached request subscriber is reused and is passed for
 * unsubscription when the view detaches.
 */
package com.nornerel.music.widget.train;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.beans.QuestionInfo;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Training;
import com.nornerel.music.fragment.train.event.ExericseWrongEvent;
import com.nornerel.music.helper.image.FrescoUtils;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.util.ArrayUtils;
import com.nornerel.music.view.AddTextView;
import com.nornerel.music.widget.LinearLayoutListView;
import com.nornerel.music.widget.listitem.BaseListItem;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 练习题
 */

public class SubjectiveItemView extends BaseListItem<QuestionInfo> {

    /**
     * 解答情况（可添加/显示）是否是错题
     * 查看答案
     */
    public static final int ANSWER_MODE = 1;
    /**
     * 错题解析
     */
    public static final int WRONG_MODE = 2;

    /**
     * The image lists and their adapters are looked up again and replaced on every two-argument
     * bind.
     */
    private LinearLayoutListView questionImageListView;
    private QuestionImageAdapter answerImageAdapter;
    private QuestionImageAdapter questionImageAdapter;
    private LinearLayoutListView answerImageListView;

    /**
     * 显示形式 默认是解答情况
     */
    private int mode = ANSWER_MODE;

    /**
     * Cached by requestResultRequestSubscriber() and rebuilt only after it has been unsubscribed.
     */
    private RequestSubscriber<RequestResult<Boolean>> requestResultRequestSubscriber;



    public SubjectiveItemView(Context context) {
        this(context, null);
    }

    public SubjectiveItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubjectiveItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * This override only stores the data through super; none of the question views are filled, so
     * callers need bindData(data, mode).
     */
    @Override
    public void bindData(QuestionInfo data) {
        super.bindData(data);
    }

    public void bindData(final QuestionInfo data, int mode) {
        super.bindData(data);
        // Null data or a missing viewFinder stores the data and returns, leaving the views as they
        // were.
        if (data == null) {
            return;
        }
        if (viewFinder == null) {
            return;
        }
        // A mode other than ANSWER_MODE or WRONG_MODE matches no case below, so the marker and
        // answer container keep whatever visibility they already had.
        this.mode = mode;
        questionImageListView = viewFinder.getView(R.id.widget_question_image_list);
        if (!TextUtils.isEmpty(data.getImage())) {
            questionImageListView.setVisibility(VISIBLE);
            // The image field is a comma-separated list, so "a.jpg,b.jpg" gives two image rows.
            questionImageAdapter = new QuestionImageAdapter(getContext(), ArrayUtils.getArrayList(data.getImage(), ","), R.layout.layout_training_image);
            questionImageListView.setAdapter(questionImageAdapter);
        } else {
            questionImageListView.setVisibility(GONE);
        }

        //Answer
        if (TextUtils.isEmpty(data.getAnswer())) {
            viewFinder.setVisibility(R.id.widget_answer_text, false);
        } else {
            viewFinder.setVisibility(R.id.widget_answer_text, true)
                    .setText(R.id.widget_answer_text, data.getAnswer());
        }

        //AnswerImage
        answerImageListView = viewFinder.getView(R.id.widget_answer_image_list);
        if (!TextUtils.isEmpty(data.getAnswerImage())) {
            answerImageListView.setVisibility(VISIBLE);
            answerImageAdapter = new QuestionImageAdapter(getContext(), ArrayUtils.getArrayList(data.getAnswerImage(), ","), R.layout.layout_training_image);
            answerImageListView.setAdapter(answerImageAdapter);
        } else {
            answerImageListView.setVisibility(GONE);
        }

        //AnswerAnalysis
        if (!TextUtils.isEmpty(data.getAnalysis())) {
            viewFinder.setVisibility(R.id.widget_analysis_container, true)
                    .setText(R.id.widget_answer_analysis, data.getAnalysis());
        } else {
            viewFinder.setVisibility(R.id.widget_analysis_container, false);
        }

        final AddTextView addTextView = viewFinder.getView(R.id.widget_question_state);
        switch (mode) {
            case ANSWER_MODE:
                addTextView.setVisibility(VISIBLE);
                // The marker starts out showing the question's current wrong flag.
                addTextView.setAdded(data.isWrong());
                addTextView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click can only set the flag to true, never clear it. Every click still
                        // calls addWrong and posts the event, even when the question is already
                        // marked.
                        if (!data.isWrong()) {
                            data.setWrong(true);
                        }
                        addTextView.setAdded(data.isWrong());
                        Training.addWrong(data.getId(), requestResultRequestSubscriber());
                        EventBus.getDefault()
                                .post(new ExericseWrongEvent(data.getNumber()));

                    }
                });
                // The answer container starts hidden. Pressing the button hides the button and
                // reveals the container, and this happens once per bind.
                viewFinder.setVisibility(R.id.widget_answer_container, false);
                viewFinder.setVisibility(R.id.widget_show_answer_btn, true)
                        .setOnClickListener(R.id.widget_show_answer_btn, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                viewFinder.setVisibility(R.id.widget_show_answer_btn, false);
                                viewFinder.setVisibility(R.id.widget_answer_container, true);
                            }
                        });
                break;
            case WRONG_MODE:
                addTextView.setVisibility(GONE);
                viewFinder.setVisibility(R.id.widget_answer_container, true);
                viewFinder.setVisibility(R.id.widget_show_answer_btn, false);
                break;

        }

    }

    /**
     * Returns the cached subscriber while it is still subscribed, otherwise makes a new one. All
     * of its callbacks are empty, so the result and any error of addWrong are ignored.
     */
    private RequestSubscriber<RequestResult<Boolean>> requestResultRequestSubscriber() {
        if (requestResultRequestSubscriber == null || requestResultRequestSubscriber.isUnsubscribed()) {
            requestResultRequestSubscriber = new RequestSubscriber<RequestResult<Boolean>>() {

                @Override
                public void onBefore() {
                }

                @Override
                public void onError(ApiException e) {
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
        // The subscriber is still null if the marker was never clicked.
        SubscriberUtils.unSubscriber(requestResultRequestSubscriber);
        super.onDetachedFromWindow();
    }

    /**
     * Loads each image name as the configured prefix plus the name. The width is the screen width
     * minus 40 dp, so a 1080 px screen at density 3 gives 1080 − 120 = 960 px.
     */
    class QuestionImageAdapter extends QuickAdapter<String> {

        public QuestionImageAdapter(Context context, List<String> data, int layoutId) {
            super(context, data, layoutId);
        }

        @Override
        public void convert(IViewHolder holder, String s, int position) {
            FrescoUtils.setControllerListener(((SimpleDraweeView) holder.getView(R.id.widget_question_image)),
                    ConfigCache.getInstance().getConfig().getPrefix() + s,
                    AppStructure.getInstance()
                            .getScreenWidth() - (int) (40 * AppStructure.getInstance().getScreenDensity()));
        }
    }

    @Override
    protected int getWidgetLayout() {
        return R.layout.widget_subjective_item;
    }

}
