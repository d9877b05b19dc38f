/*
 * Shows one wrong-answer record as a single exercise page. The record arrives as JSON in the
 * fragment arguments. If it lacks the question details, they are fetched by id before the views
 * are filled. setWrongQuestionViews then switches the layout between an objective form (images,
 * options, analysis) and a subjective form. The play button drives audio only indirectly: it posts
 * AudioPlayerEvent commands on the default EventBus and swaps frame animations on itself. Those
 * animations are stopped again on pause and stop.
 */
package com.nornerel.music.fragment.train;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nornerel.music.R;
import com.nornerel.music.base.BaseResponse;
import com.nornerel.music.base.RequestHandler;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.beans.QuestionInfo;
import com.nornerel.music.beans.WrongQuestionInfo;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.fragment.train.adapter.QuestionImageAdapter;
import com.nornerel.music.fragment.train.adapter.WrongQuestionOptionsAdapter;
import com.nornerel.music.fragment.train.event.AudioPlayerEvent;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.util.ArrayUtils;
import com.nornerel.music.widget.LinearLayoutListView;
import com.nornerel.music.widget.train.SubjectiveItemView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseTrainWrongExerciseFragment extends AbsFragment {

    /**
     * Argument key whose value must be a JSON-serialised WrongQuestionInfo.
     */
    public static final String ARGS_WRONGINFO = "args.wronginfo";

    @BindView(R.id.yi_exercise_num)
    TextView questionNumTxt;

    @BindView(R.id.yi_train_play_music_btn)
    ImageView playMusic;

    @BindView(R.id.yi_train_exercise_title)
    TextView questionTitleTxt;

    @BindView(R.id.yi_question_image_list)
    LinearLayoutListView questionImageListView;

    @BindView(R.id.yi_train_options_list_view)
    LinearLayoutListView optionListView;

    @BindView(R.id.yi_train_result_info_container)
    LinearLayout answerInfoContainer;

    @BindView(R.id.yi_train_result_info)
    TextView answerInfo;

    @BindView(R.id.yi_train_subjective_view)
    SubjectiveItemView subjectiveItemView;

    /**
     * The record being shown; it stays null when no arguments were passed, and every render path
     * reads its question details.
     */
    protected WrongQuestionInfo wrongQuestionInfo;
    protected WrongQuestionOptionsAdapter wrongQuestionOptionsAdapter;
    /**
     * Backs wrongQuestionOptionsAdapter; it is cleared and refilled in place so the adapter keeps
     * seeing the same list instance.
     */
    protected List<QuestionInfo.OptionsBean> mQuestionOptionListData;
    protected QuestionImageAdapter questionImageAdapter;
    /**
     * Backs questionImageAdapter, which is created lazily on the first objective question that has
     * images.
     */
    protected List<String> questionImageListData = new ArrayList<String>();

    private AnimationDrawable loadingAnimation;
    private AnimationDrawable playAnimation;

    @Override
    protected void parserParams(Bundle arguments) {
        super.parserParams(arguments);
        if (arguments == null) {
            return;
        }
        // fastjson returns null for a missing or null string, which falls through to the parameter
        // error below.
        wrongQuestionInfo = JSONObject.parseObject(arguments.getString(ARGS_WRONGINFO), WrongQuestionInfo.class);
        if (wrongQuestionInfo == null) {
            paramtersError("该试题无错误记录!");
        }
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        // Created before the adapter because the adapter is handed this exact list;
        // setWrongQuestionViews refills it instead of replacing it.
        mQuestionOptionListData = new ArrayList<>();
        wrongQuestionOptionsAdapter = new WrongQuestionOptionsAdapter(getContext(),
                mQuestionOptionListData,
                R.layout.layout_option_item,
                wrongQuestionInfo);
        optionListView.setAdapter(wrongQuestionOptionsAdapter);
    }

    @Override
    public void requestData() {
        super.requestData();
        getQuestionInfo();
    }

    /**
     * Same instance counts as equal; otherwise two records match when their question ids are
     * equal. Both records must already carry question details, since getQuestionInfo() is
     * dereferenced without a null check.
     */
    public boolean isSame(WrongQuestionInfo info) {
        if (info == wrongQuestionInfo && info != null) {
            return true;
        }
        if (info == null || wrongQuestionInfo == null) {
            return false;
        }
        return info.getQuestionInfo().getId() == wrongQuestionInfo.getQuestionInfo().getId();
    }

    /**
     * Renders the current record. It must run only after the question details are present, which
     * getQuestionInfo and the request handler ensure. Each call clears the image and option lists
     * before refilling them, so repeated renders do not duplicate rows.
     */
    protected void setWrongQuestionViews() {
        if (!TextUtils.isEmpty(wrongQuestionInfo.getQuestionInfo().getAudio())) {
            questionNumTxt.setText(String.format("%s、", wrongQuestionInfo.getQuestionInfo().getNumber()));
            // The number prefix is wrapped in a white font tag through Html.fromHtml; the question
            // text follows it unchanged.
            questionTitleTxt.setText(Html.fromHtml(String.format("<font color=\"#ffffff\">%s音乐b</font>%s", questionNumTxt.getText().toString(), wrongQuestionInfo.getQuestionInfo().getText())));
            playMusic.setVisibility(View.VISIBLE);
            playMusic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // First tap loads the audio source, later taps resume playback
                    if (playMusic.getTag() == null) {
                        // The source is sent only once per button; the non-null tag set below
                        // makes every later tap, including taps after onPause stopped the
                        // animation, send CMD_PLAY instead.
                        playLoadingAnimation();
                        // The server-relative audio path is joined to the configured prefix;
                        // BaseTrainWrongPagerFragment receives this event and passes the string to
                        // the audio binder.
                        EventBus.getDefault().post(new AudioPlayerEvent(AudioPlayerEvent.CMD_SET_SOURCE,
                                ConfigCache.getInstance().getConfig().getPrefix() + wrongQuestionInfo.getQuestionInfo().getAudio()));
                        playMusic.setTag(new Object());
                    } else {
                        playMusicAnimation();
                        EventBus.getDefault().post(new AudioPlayerEvent(AudioPlayerEvent.CMD_PLAY));
                    }
                }
            });
        } else {
            questionNumTxt.setText(String.format("%s、", wrongQuestionInfo.getQuestionInfo().getNumber()));
            questionTitleTxt.setText(Html.fromHtml(String.format("<font color=\"#ffffff\">%s</font>%s", questionNumTxt.getText().toString(), wrongQuestionInfo.getQuestionInfo().getText())));
            playMusic.setVisibility(View.GONE);
        }
        if (wrongQuestionInfo.getQuestionInfo().isObjective()) {
            optionListView.setVisibility(View.VISIBLE);
            subjectiveItemView.setVisibility(View.GONE);
            if (TextUtils.isEmpty(wrongQuestionInfo.getQuestionInfo().getImage())) {
                questionImageListView.setVisibility(View.GONE);
            } else {
                questionImageListView.setVisibility(View.VISIBLE);
                questionImageListData.clear();
                // The adapter is attached to the list view only once; later renders only change
                // questionImageListData and notify it.
                if (questionImageAdapter == null) {
                    questionImageAdapter = new QuestionImageAdapter(getContext(),
                            questionImageListData,
                            R.layout.layout_training_image);
                    questionImageListView.setAdapter(questionImageAdapter);
                }
                // The image field holds several entries joined by commas, for example
                // "a.png,b.png" is split into two rows.
                questionImageListData.addAll(ArrayUtils.getArrayList(wrongQuestionInfo.getQuestionInfo().getImage(), ","));
                questionImageAdapter.notifyDataSetChanged();
            }
            mQuestionOptionListData.clear();
            // A null options array leaves the option list empty rather than failing.
            if (wrongQuestionInfo.getQuestionInfo().getOptions() != null) {
                mQuestionOptionListData.addAll(wrongQuestionInfo.getQuestionInfo().getOptions());
            }
            // The current record is passed along with the refresh so the adapter renders against
            // the same record it was built with.
            wrongQuestionOptionsAdapter.notifyDataSetChanged(wrongQuestionInfo);
            if (!TextUtils.isEmpty(wrongQuestionInfo.getQuestionInfo().getAnalysis())) {
                answerInfo.setText(wrongQuestionInfo.getQuestionInfo().getAnalysis());
                answerInfoContainer.setVisibility(View.VISIBLE);
            } else {
                answerInfoContainer.setVisibility(View.GONE);
            }
        } else {
            // Subjective questions hide every objective widget, including the analysis, and
            // delegate display to SubjectiveItemView with mode 2.
            questionImageListView.setVisibility(View.GONE);
            optionListView.setVisibility(View.GONE);
            subjectiveItemView.setVisibility(View.VISIBLE);
            answerInfoContainer.setVisibility(View.GONE);
            subjectiveItemView.bindData(wrongQuestionInfo.getQuestionInfo(), 2);
        }
    }

    /**
     * Renders at once when details are already known; otherwise it requests them by the wrong
     * record's question id, and requestQuestionHandler renders when the request succeeds.
     */
    private void getQuestionInfo() {
        if (wrongQuestionInfo == null) {
            return;
        }
        if (wrongQuestionInfo.getQuestionInfo() == null) {
            Request_ykb.getQuestion(wrongQuestionInfo.getWrongInfo().getQuestionId(), requestQuestionHandler);
        } else {
            setWrongQuestionViews();
        }
    }

    /**
     * Builds the looping loading animation once from mipmap resources loading_1 to loading_4,
     * looked up by name, at 200 ms per frame. The foreground image is cleared so the animated
     * background is visible.
     */
    private void playLoadingAnimation() {
        if (loadingAnimation == null) {
            loadingAnimation = new AnimationDrawable();
            for (int i = 1; i <= 4; i += 1) {
                int resourceId = getContext().getResources().getIdentifier("loading_" + i, "mipmap", getContext().getPackageName());
                Drawable drawable = getContext().getResources().getDrawable(resourceId);
                loadingAnimation.addFrame(drawable, 200);
            }
            loadingAnimation.setOneShot(false);
        }
        if (playMusic != null) {
            playMusic.setImageDrawable(null);
            playMusic.setBackgroundDrawable(loadingAnimation);
            loadingAnimation.start();
        }
    }

    /**
     * Same pattern as the loading animation, but with play_1 to play_3 at 300 ms per frame.
     */
    private void playMusicAnimation() {
        if (playAnimation == null) {
            playAnimation = new AnimationDrawable();
            for (int i = 1; i <= 3; i += 1) {
                int resourceId = getContext().getResources().getIdentifier("play_" + i, "mipmap", getContext().getPackageName());
                Drawable drawable = getContext().getResources().getDrawable(resourceId);
                playAnimation.addFrame(drawable, 300);
            }
            playAnimation.setOneShot(false);
        }
        if (playMusic != null) {
            playMusic.setImageDrawable(null);
            playMusic.setBackgroundDrawable(playAnimation);
            playAnimation.start();
        }
    }


    /**
     * Restores the static play icon and removes the animated background so the button looks idle.
     */
    private void stopMusicAnimation() {
        if (playAnimation != null) {
            playAnimation.stop();
        }
        if (playMusic != null) {
            playMusic.setImageResource(R.drawable.stander_play_btn);
            playMusic.setBackgroundDrawable(null);
        }
    }

    private void stopLoadingAnimation() {
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
        if (playMusic != null) {
            playMusic.setImageResource(R.drawable.stander_play_btn);
            playMusic.setBackgroundDrawable(null);
        }
    }

    /**
     * Switches the button from the loading animation to the playing animation once playback has
     * begun.
     */
    public void onPlay() {
        stopLoadingAnimation();
        playMusicAnimation();
    }

    /**
     * Both animations are stopped so no looping drawable keeps running while the page is not
     * visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        stopLoadingAnimation();
        stopMusicAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopLoadingAnimation();
        stopMusicAnimation();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Shared by every getQuestion call from this fragment; it stores the fetched details on the
     * record so later renders skip the request.
     */
    private RequestHandler requestQuestionHandler = new RequestHandler() {
        @Override
        public void onSuccess(BaseResponse response) {
            QuestionInfo questionInfo = JSON.parseObject(response.getData(), QuestionInfo.class);
            // An unparseable or empty payload is ignored, leaving the page unfilled without a
            // message.
            if (questionInfo == null) {
                return;
            }
            wrongQuestionInfo.setQuestionInfo(questionInfo);
            setWrongQuestionViews();
        }

        @Override
        public void onFailure(int code, int errorCode, String errorMessage) {
            toastMessage(errorMessage);
        }
    };

    @Override
    protected int getContentView() {
        return R.layout.layout_exercise_music_body;
    }

    @Override
    public String getDescription() {
        return "question_error";
    }
}
