/*
 * Loads one question from a bank by bank id and question number, then shows it either as an
 * objective question with options and optional images or as a subjective question. For objective
 * questions, the first option tapped is checked against the correct code, a correct or wrong event
 * is posted, the analysis is shown, and the answer is submitted. An optional audio clip is driven
 * by a play button whose view tag holds the playback state ("buffering", "playing", "pause",
 * "stop"). Each tap maps that state to an AudioPlayerEvent command and an animation. Lifecycle
 * callbacks reset or freeze the animation and update the tag.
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
import com.nornerel.music.R;
import com.nornerel.music.base.BaseResponse;
import com.nornerel.music.base.RequestHandler;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.beans.QuestionInfo;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.fragment.train.adapter.QuestionImageAdapter;
import com.nornerel.music.fragment.train.adapter.QuestionOptionsAdapter;
import com.nornerel.music.fragment.train.event.AudioPlayerEvent;
import com.nornerel.music.fragment.train.event.ExericseCorrectEvent;
import com.nornerel.music.fragment.train.event.ExericseWrongEvent;
import com.nornerel.music.fragment.train.internal.ItemClickCallback;
import com.nornerel.music.fragment.train.internal.QuestionAnswer;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.util.ArrayUtils;
import com.nornerel.music.widget.LinearLayoutListView;
import com.nornerel.music.widget.train.SubjectiveItemView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseTrainExerciseFragment extends AbsFragment {

    public static final String ARGS_BANKID = "bank.id";
    public static final String ARGS_NUMBER = "args.number";

    @BindView(R.id.yi_train_result_info_container)
    LinearLayout answerInfoContainer;
    @BindView(R.id.yi_train_result_info)
    TextView answerInfo;

    @BindView(R.id.yi_train_play_music_btn)
    ImageView playMusic;
    @BindView(R.id.yi_exercise_num)
    TextView questionNumTxt;
    @BindView(R.id.yi_train_exercise_title)
    TextView questionTitleTxt;

    protected QuestionImageAdapter questionImageAdapter;
    protected QuestionOptionsAdapter questionOptionsAdapter;

    @BindView(R.id.yi_train_options_list_view)
    LinearLayoutListView optionListView;

    @BindView(R.id.yi_question_image_list)
    LinearLayoutListView questionImageListView;

    @BindView(R.id.yi_train_subjective_view)
    SubjectiveItemView subjectiveItemView;

    @BindView(R.id.yi_body_container)
    View bodyContainer;


    protected int bankId;
    protected int number;

    protected QuestionAnswer questionAnswer;

    protected List<String> questionImageListData = new ArrayList<>();

    protected List<QuestionInfo.OptionsBean> mListData = new ArrayList<>();

    protected QuestionInfo questionInfo;

    protected QuestionInfo.OptionsBean answer;

    /**
     * Reads bankId and number from the bundle. With a null bundle both stay 0, and only bankId 0
     * reports a parameter error, while number is still read afterwards.
     */
    @Override
    protected void parserParams(Bundle savedInstanceState) {
        super.parserParams(savedInstanceState);

        if (savedInstanceState == null)
            return;

        bankId = savedInstanceState.getInt(ARGS_BANKID, 0);

        if (bankId == 0) {
            paramtersError("该试题库不存在!");
        }

        number = savedInstanceState.getInt(ARGS_NUMBER);
    }

    @Override
    protected int getContentView() {
        return R.layout.layout_exercise_music_body;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        // Created before requestData so the response handler can reset and fill it.
        questionAnswer = new QuestionAnswer();
    }

    @Override
    public void requestData() {
        super.requestData();
        Request_ykb.getQuestion(bankId, number, requestQuestionHandler);
    }

    private RequestHandler requestQuestionHandler = new RequestHandler() {
        @Override
        public void onSuccess(BaseResponse response) {
            // Each loaded question resets the answer state to NONE and sets the correct code
            // before any view is bound.
            questionInfo = JSON.parseObject(response.getData(), QuestionInfo.class);
            questionAnswer.setState(QuestionAnswer.QuestionAnswerState.NONE);
            questionAnswer.setCorrectCode(questionInfo.getAnswer());
            if(questionInfo.isObjective()){
                //客观题
                optionListView.setVisibility(View.VISIBLE);
                subjectiveItemView.setVisibility(View.GONE);
                if(TextUtils.isEmpty(questionInfo.getImage()))
                    questionImageListView.setVisibility(View.GONE);
                else {
                    questionImageListView.setVisibility(View.VISIBLE);
                    questionImageListData.clear();
                    // The image adapter is built once and reused; later questions only refill
                    // questionImageListData and notify it.
                    if(questionImageAdapter == null) {
                        questionImageAdapter = new QuestionImageAdapter(getContext(), questionImageListData, R.layout.layout_training_image);
                        questionImageListView.setAdapter(questionImageAdapter);
                    }

                    // The comma-separated image string is converted into list entries by
                    // ArrayUtils.getArrayList.
                    questionImageListData.addAll(ArrayUtils.getArrayList(questionInfo.getImage(), ","));
                    questionImageAdapter.notifyDataSetChanged();
                }
                // A new options adapter is built for each loaded question; setQuestionViews relies
                // on it being non-null for objective questions.
                questionOptionsAdapter = new QuestionOptionsAdapter(getContext(), mListData, R.layout.layout_option_item, questionAnswer, new ItemClickCallback() {
                    @Override
                    public void onItemClick(QuestionInfo.OptionsBean item, int position) {
                        // Only the first tap is accepted, because verifyAnswer moves the state
                        // away from NONE and later taps are ignored.
                        if(questionAnswer.getState() == QuestionAnswer.QuestionAnswerState.NONE) {
                            answer = questionOptionsAdapter.getItem(position);
                            verifyAnswer(answer);
                            // The result is judged locally before the answer goes to the server;
                            // the submit handler only reports failures as toasts.
                            Request_ykb.submitAnswer(questionInfo.getId(), answer.getCode(), submitAnswerHandler);
                        }
                    }
                });
                optionListView.setAdapter(questionOptionsAdapter);
            }else {
                //主观题
                questionImageListView.setVisibility(View.GONE);
                optionListView.setVisibility(View.GONE);
                subjectiveItemView.setVisibility(View.VISIBLE);
                // Subjective questions are passed whole to SubjectiveItemView in answer mode, and
                // no option list is used.
                subjectiveItemView.bindData(questionInfo, SubjectiveItemView.ANSWER_MODE);
            }
            setQuestionViews();
        }

        @Override
        public void onFailure(int code, int subCode, String message) {
            toastMessage(message);
        }
    };

    private RequestHandler submitAnswerHandler = new RequestHandler() {
        @Override
        public void onSuccess(BaseResponse response) {
        }

        @Override
        public void onFailure(int code, int subCode, String message) {
            toastMessage(message);
        }
    };

    protected void setQuestionViews() {
        if(questionInfo == null)
            return;

        // Audio questions get an extra fixed text after the number in the white-coloured prefix
        // and a visible play button. Other questions show only the number.
        if(!TextUtils.isEmpty(questionInfo.getAudio())){
            questionNumTxt.setText(String.format("%s、",questionInfo.getNumber()));
            questionTitleTxt.setText(Html.fromHtml(String.format("<font color=\"#ffffff\">%s音乐b</font>%s",questionNumTxt.getText().toString(), questionInfo.getText())));

            playMusic.setVisibility(View.VISIBLE);
            playMusic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A null tag means nothing has played yet, so the first tap starts buffering
                    // and sends the full URL (config prefix plus audio path). A "buffering" tag
                    // matches no branch, so taps during buffering do nothing.
                    if (playMusic.getTag() == null) {
                        onBuffering();
                        EventBus.getDefault().post(new AudioPlayerEvent(AudioPlayerEvent.CMD_SET_SOURCE, ConfigCache.getInstance().getConfig().getPrefix() + questionInfo.getAudio()));
                    } else {
                        String state = playMusic.getTag().toString();
                        if (state.equalsIgnoreCase("playing")) {
                            onPause();
                            EventBus.getDefault().post(new AudioPlayerEvent(AudioPlayerEvent.CMD_PAUSE));
                        } else if (state.equalsIgnoreCase("pause")) {
                            onPlay();
                            EventBus.getDefault().post(new AudioPlayerEvent(AudioPlayerEvent.CMD_PLAY));
                        } else if (state.equalsIgnoreCase("stop")) {
                            onBuffering();
                            EventBus.getDefault().post(new AudioPlayerEvent(AudioPlayerEvent.CMD_SET_SOURCE, ConfigCache.getInstance().getConfig().getPrefix() + questionInfo.getAudio()));
                        }
                    }
                }
            });
        }
        else {
            questionNumTxt.setText(String.format("%s、",questionInfo.getNumber()));
            questionTitleTxt.setText(Html.fromHtml(String.format("<font color=\"#ffffff\">%s</font>%s",questionNumTxt.getText().toString(), questionInfo.getText())));
            playMusic.setVisibility(View.GONE);
        }
        //如果是客观题
        if(questionInfo.isObjective()){
            mListData.clear();
            // Null options leave the list empty instead of failing.
            if(questionInfo.getOptions() != null) {
                mListData.addAll(questionInfo.getOptions());
            }
            // The adapter receives questionAnswer so the option rows can reflect the current
            // answer state.
            questionOptionsAdapter.notifyDataSetChanged(questionAnswer);
            bodyContainer.setBackgroundResource(R.color.yc_default_bg_color);
        }else{
            questionImageListView.setVisibility(View.GONE);
            optionListView.setVisibility(View.GONE);
            bodyContainer.setBackgroundResource(R.color.yc_white);
        }
    }

    private void setAnswerViews(){
        // The analysis box is hidden when there is no analysis text; the options are refreshed
        // either way to show the result.
        if(!TextUtils.isEmpty(questionInfo.getAnalysis())) {
            answerInfo.setText(questionInfo.getAnalysis());
            answerInfoContainer.setVisibility(View.VISIBLE);
        } else
            answerInfoContainer.setVisibility(View.GONE);
        questionOptionsAdapter.notifyDataSetChanged(questionAnswer);
    }

    private void verifyAnswer(QuestionInfo.OptionsBean selectedAnswer) {
        //验证答案
        if (selectedAnswer != null)
            TextUtils.isEmpty(selectedAnswer.getCode());

        if (questionInfo != null)
            TextUtils.isEmpty(questionInfo.getAnswer());

        // The comparison ignores case, so a selected code "b" matches a correct answer "B".
        boolean correct = selectedAnswer.getCode().equalsIgnoreCase(questionInfo.getAnswer());
        // The event carries the question number, not the option code.
        EventBus.getDefault().post(correct ? new ExericseCorrectEvent(number) : new ExericseWrongEvent(number));
        questionAnswer.setAnswerCode(selectedAnswer.getCode());
        questionAnswer.setState(correct ? QuestionAnswer.QuestionAnswerState.CORRECT : QuestionAnswer.QuestionAnswerState.WRONG);
        setAnswerViews();
    }


    private AnimationDrawable loadingAnimation;
    private AnimationDrawable playAnimation;
    /**
     * Builds the animation lazily on the first call from mipmap resources loading_1 to loading_4,
     * at 200 ms per frame and looping. The image is cleared so the background animation is
     * visible.
     */
    private void playLoadingAnimation() {
        if (loadingAnimation == null) {
            loadingAnimation = new AnimationDrawable();
            for (int i = 1; i <= 4; i++) {
                int id = getContext().getResources().getIdentifier("loading_" + i, "mipmap", getContext().getPackageName());
                Drawable drawable = getContext().getResources().getDrawable(id);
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
     * Same approach with play_1 to play_3 at 300 ms per frame; it is built once and reused across
     * questions.
     */
    private void playMusicAnimation() {
        if (playAnimation == null) {
            playAnimation = new AnimationDrawable();
            for (int i = 1; i <= 3; i++) {
                int id = getContext().getResources().getIdentifier("play_" + i, "mipmap", getContext().getPackageName());
                Drawable drawable = getContext().getResources().getDrawable(id);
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
     * Restores the static play icon and removes the animated background. pauseMusicAnimation only
     * stops the frames and leaves them showing.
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

    private void pauseMusicAnimation() {
        if (playAnimation != null) {
            playAnimation.stop();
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
     * Each state method stops the other animation first so that only one animation owns the button
     * background.
     */
    public void onBuffering() {
        stopMusicAnimation();
        playLoadingAnimation();
        playMusic.setTag("buffering");
    }


    public void onPlay() {
        stopLoadingAnimation();
        playMusicAnimation();
        playMusic.setTag("playing");
    }

    /**
     * Marks the button "stop" so that the next tap sets the audio source again instead of
     * resuming.
     */
    @Override
    public void onStop() {
        super.onStop();
        stopLoadingAnimation();
        stopMusicAnimation();
        playMusic.setTag("stop");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a "playing" state is frozen and marked "pause", so that the next tap resumes
        // through CMD_PLAY. Other states are left as they are.
        if (playMusic.getTag() != null && "playing".equals(playMusic.getTag().toString())) {
            pauseMusicAnimation();
            playMusic.setTag("pause");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public String getDescription() {
        return "question_answer";
    }
}
