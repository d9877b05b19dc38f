/*
 * Shows one question of a simulated exam taken from the static
 * SimulateExerciseActivity.questionDetail. Chosen answers are kept in the static
 * SimulateExerciseActivity.answerList, where the answer for question n sits at index n - 1. initUI
 * restores and highlights a saved answer. onClick records a new choice, plays the question audio,
 * and sends PRE_REFERSH_UI, NEXT_REFERSH_UI or COMMIT_ANSWERS to the handler given through
 * setHandler. Next is refused until a choice exists, and the answer is written to answerList at
 * that moment.
 */
package com.nornerel.music.fragment;

import android.app.Fragment;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;
import com.nornerel.music.activities.student.SimulateExerciseActivity;
import com.nornerel.music.util.AudioPlayer2;
import com.nornerel.music.util.LogUtil;
import com.nornerel.music.util.StringUtils;

@Deprecated
public class SimulateExerciseFragment extends Fragment implements View.OnClickListener {

    /**
     * Message codes sent to the handler: go to the previous question, go to the next question, and
     * submit all answers after the last one.
     */
    public static final int PRE_REFERSH_UI = 100;
    public static final int NEXT_REFERSH_UI = 101;
    public static final int COMMIT_ANSWERS = 102;
    private View view;

    private AudioPlayer2 player;
    private TextView tv_question_title;
    private Button btn_choose_index_a;
    private Button btn_choose_index_b;
    private Button btn_choose_index_c;
    private Button btn_choose_index_d;
    private Button btn_forward;
    private Button btn_next;
    private ImageView iv_audio;
    private ImageView iv_choose_img_a;
    private ImageView iv_choose_img_b;
    private ImageView iv_choose_img_c;
    private ImageView iv_choose_img_d;
    private TextView tv_choose_describe_a;
    private TextView tv_choose_describe_b;
    private TextView tv_choose_describe_c;
    private TextView tv_choose_describe_d;
    private RelativeLayout rl_question_title;
    private SimpleDraweeView sdv_question_img;
    private Handler handler;
    private String audioUrl;
    private AnimationDrawable animationDrawable;
    /**
     * One-based question number parsed from questionNo; it links this view to slot questionIndex -
     * 1 of answerList.
     */
    private int questionIndex;


    public void setHandler(Handler handler1) {
        handler = handler1;
    }

    /**
     * Option tapped on this view; it stays null when the choice was only restored from answerList,
     * which is how btn_next knows not to overwrite the saved one.
     */
    String answer;
    /**
     * True once an answer exists, either restored in initUI or tapped; btn_next refuses to move on
     * while it is false.
     */
    private boolean ischose = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_simulate_question, null);
        player = new AudioPlayer2();
        audioUrl = SimulateExerciseActivity.questionDetail.question.description.audio;
        // questionNo must be a numeric string, because parseInt throws otherwise; questionDetail
        // must already be loaded.
        questionIndex = Integer.parseInt(SimulateExerciseActivity.questionDetail.question.questionNo);
        initUI();
        return view;
    }

    private void initUI() {
        tv_question_title = (TextView) view.findViewById(R.id.inputpsw_name);
        btn_choose_index_a = (Button) view.findViewById(R.id.btn_choose_index_a);
        btn_choose_index_b = (Button) view.findViewById(R.id.btn_choose_index_b);
        btn_choose_index_c = (Button) view.findViewById(R.id.btn_choose_index_c);
        btn_choose_index_d = (Button) view.findViewById(R.id.btn_choose_index_d);
        rl_question_title = (RelativeLayout) view.findViewById(R.id.rl_question_title);
        //设置题目内容
        String question_title = SimulateExerciseActivity.questionDetail.question.description.text;
        // An empty title leaves the layout's own text in place.
        if (!StringUtils.isEmpty(question_title)) {
            tv_question_title.setText(question_title);
        }
        //设置问题选用的选项

        LogUtil.e("questionIndex", "questionIndex = " + questionIndex);
        LogUtil.e("answerList", "answerList = " + SimulateExerciseActivity.answerList.size());
        // A saved answer exists when the list reaches this question, e.g. questionIndex 3 with 5
        // saved answers reads index 2 and highlights it, while questionIndex 6 with 5 saved
        // answers finds nothing.
        if (questionIndex <= SimulateExerciseActivity.answerList.size()) {
            //选中这些已经选过的答案
            ischose = true;
            // A saved value other than A to D matches no case and leaves every button at its
            // layout background.
            switch (SimulateExerciseActivity.answerList.get(questionIndex - 1)) {
                case "A":
                    btn_choose_index_a.setBackgroundResource(R.drawable.round_choose_selected);
                    btn_choose_index_b.setBackgroundResource(R.drawable.round_choose_bg);
                    btn_choose_index_c.setBackgroundResource(R.drawable.round_choose_bg);
                    btn_choose_index_d.setBackgroundResource(R.drawable.round_choose_bg);
                    break;
                case "B":
                    btn_choose_index_a.setBackgroundResource(R.drawable.round_choose_bg);
                    btn_choose_index_b.setBackgroundResource(R.drawable.round_choose_selected);
                    btn_choose_index_c.setBackgroundResource(R.drawable.round_choose_bg);
                    btn_choose_index_d.setBackgroundResource(R.drawable.round_choose_bg);
                    break;
                case "C":
                    btn_choose_index_a.setBackgroundResource(R.drawable.round_choose_bg);
                    btn_choose_index_b.setBackgroundResource(R.drawable.round_choose_bg);
                    btn_choose_index_c.setBackgroundResource(R.drawable.round_choose_selected);
                    btn_choose_index_d.setBackgroundResource(R.drawable.round_choose_bg);
                    break;
                case "D":
                    btn_choose_index_a.setBackgroundResource(R.drawable.round_choose_bg);
                    btn_choose_index_b.setBackgroundResource(R.drawable.round_choose_bg);
                    btn_choose_index_c.setBackgroundResource(R.drawable.round_choose_bg);
                    btn_choose_index_d.setBackgroundResource(R.drawable.round_choose_selected);
                    break;
            }

        } else {
            ischose = false;
        }

        iv_choose_img_a = (ImageView) view.findViewById(R.id.iv_choose_img_a);
        iv_choose_img_b = (ImageView) view.findViewById(R.id.iv_choose_img_b);
        iv_choose_img_c = (ImageView) view.findViewById(R.id.iv_choose_img_c);
        iv_choose_img_d = (ImageView) view.findViewById(R.id.iv_choose_img_d);

        iv_audio = (ImageView) view.findViewById(R.id.iv_audio);
        //音频
        if (!StringUtils.isEmpty(audioUrl)) {
            iv_audio.setVisibility(View.VISIBLE);
            rl_question_title.setOnClickListener(this);
        } else {
            iv_audio.setVisibility(View.GONE);
        }
        tv_choose_describe_a = (TextView) view.findViewById(R.id.tv_choose_describe_a);
        tv_choose_describe_b = (TextView) view.findViewById(R.id.tv_choose_describe_b);
        tv_choose_describe_c = (TextView) view.findViewById(R.id.tv_choose_describe_c);
        tv_choose_describe_d = (TextView) view.findViewById(R.id.tv_choose_describe_d);

        //图片
        sdv_question_img = (SimpleDraweeView) view.findViewById(R.id.sdv_question_img);

        String imgUrl = SimulateExerciseActivity.questionDetail.question.description.pic;
        // The picture is loaded from its URL by the SimpleDraweeView; with no URL the view is
        // removed from the layout.
        if (!StringUtils.isEmpty(imgUrl)) {
            sdv_question_img.setVisibility(View.VISIBLE);
            //设置图片
            sdv_question_img.setImageURI(Uri.parse(imgUrl));
        } else {
            sdv_question_img.setVisibility(View.GONE);
        }
        btn_forward = (Button) view.findViewById(R.id.btn_forward);
        btn_next = (Button) view.findViewById(R.id.btn_next);
        //若为第一题，则不现实
        if (StringUtils.isEmpty(SimulateExerciseActivity.questionDetail.progress.prevQuestionNo)) {
            btn_forward.setVisibility(View.GONE);
            btn_next.setVisibility(View.VISIBLE);
            btn_next.setBackgroundResource(R.mipmap.next);
        }


        // No next question number means this is the last question, so next shows the commit image;
        // this check runs second, so when both numbers are empty the back button ends up visible.
        if (StringUtils.isEmpty(SimulateExerciseActivity.questionDetail.progress.nextQuestionNo)) {
            btn_forward.setVisibility(View.VISIBLE);
            btn_next.setVisibility(View.VISIBLE);
            btn_forward.setBackgroundResource(R.mipmap.forward);
            btn_next.setBackgroundResource(R.mipmap.img_commit);
        }

        //设置选项
        btn_choose_index_a.setText(SimulateExerciseActivity.questionDetail.question.selectable[0].name);
        btn_choose_index_b.setText(SimulateExerciseActivity.questionDetail.question.selectable[1].name);
        btn_choose_index_c.setText(SimulateExerciseActivity.questionDetail.question.selectable[2].name);
        btn_choose_index_d.setText(SimulateExerciseActivity.questionDetail.question.selectable[3].name);
        tv_choose_describe_a.setText(SimulateExerciseActivity.questionDetail.question.selectable[0].value.text);
        tv_choose_describe_b.setText(SimulateExerciseActivity.questionDetail.question.selectable[1].value.text);
        tv_choose_describe_c.setText(SimulateExerciseActivity.questionDetail.question.selectable[2].value.text);
        tv_choose_describe_d.setText(SimulateExerciseActivity.questionDetail.question.selectable[3].value.text);

        btn_choose_index_a.setOnClickListener(this);
        btn_choose_index_b.setOnClickListener(this);
        btn_choose_index_c.setOnClickListener(this);
        btn_choose_index_d.setOnClickListener(this);
        btn_forward.setOnClickListener(this);
        btn_next.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_question_title:
                //播放音频
                iv_audio.setImageResource(R.drawable.audio_play);
                // audio_play is cast to AnimationDrawable, so that resource must be an animation
                // list.
                AnimationDrawable drawable = (AnimationDrawable) iv_audio.getDrawable();
                if (!StringUtils.isEmpty(audioUrl)) {
                    player.playUrl(audioUrl);
                    // The animation runs only if the player reports that it is playing right after
                    // playUrl returns; otherwise an animation that is already running is stopped.
                    if (player.mediaPlayer.isPlaying()) {
                        drawable.start();
                    } else if (drawable != null && drawable.isRunning()) {
                        drawable.stop();
                    }
                }

                break;
            case R.id.btn_choose_index_a:

                btn_choose_index_a.setBackgroundResource(R.drawable.round_choose_selected);
                btn_choose_index_b.setBackgroundResource(R.drawable.round_choose_bg);
                btn_choose_index_c.setBackgroundResource(R.drawable.round_choose_bg);
                btn_choose_index_d.setBackgroundResource(R.drawable.round_choose_bg);
                answer = "A";
                ischose = true;
                break;
            case R.id.btn_choose_index_b:
                btn_choose_index_a.setBackgroundResource(R.drawable.round_choose_bg);
                btn_choose_index_b.setBackgroundResource(R.drawable.round_choose_selected);
                btn_choose_index_c.setBackgroundResource(R.drawable.round_choose_bg);
                btn_choose_index_d.setBackgroundResource(R.drawable.round_choose_bg);
                answer = "B";
                ischose = true;
                break;
            case R.id.btn_choose_index_c:
                btn_choose_index_a.setBackgroundResource(R.drawable.round_choose_bg);
                btn_choose_index_b.setBackgroundResource(R.drawable.round_choose_bg);
                btn_choose_index_c.setBackgroundResource(R.drawable.round_choose_selected);
                btn_choose_index_d.setBackgroundResource(R.drawable.round_choose_bg);
                answer = "C";
                ischose = true;
                break;
            case R.id.btn_choose_index_d:
                btn_choose_index_a.setBackgroundResource(R.drawable.round_choose_bg);
                btn_choose_index_b.setBackgroundResource(R.drawable.round_choose_bg);
                btn_choose_index_c.setBackgroundResource(R.drawable.round_choose_bg);
                btn_choose_index_d.setBackgroundResource(R.drawable.round_choose_selected);
                answer = "D";
                ischose = true;
                break;

            case R.id.btn_forward:
                // Going back sends the message without saving the current choice, so an unsaved
                // tap on this question is lost.
                handler.sendEmptyMessage(PRE_REFERSH_UI);
                //上一页

                break;
            case R.id.btn_next:
                //下一页
                if (ischose) {
                    //不是最后一题则进入下一题
                    if (Integer.parseInt(SimulateExerciseActivity.questionDetail.question.questionNo) != SimulateExerciseActivity.questionDetail.progress.total) {
                        handler.sendEmptyMessage(NEXT_REFERSH_UI);

                    } else {
                        //提交答案
                        handler.sendEmptyMessage(COMMIT_ANSWERS);
                    }

                    //保存答案,这里不能保存上一题没改过的答案

                    if (questionIndex > SimulateExerciseActivity.answerList.size()) {
                        SimulateExerciseActivity.answerList.add(answer);
                    } else if (answer != null) {
                        SimulateExerciseActivity.answerList.set(questionIndex - 1, answer);
                    }
                } else {
                    toastShort("请选择当前试题的答案");
                }

                break;
        }

    }


    @Override
    public void onStop() {
        super.onStop();
        // Stops playback when the fragment stops, so the audio does not continue after the
        // question leaves the screen.
        player.stop();
    }

    protected void toastShort(int res_id) {
        Toast.makeText(getActivity(), res_id, Toast.LENGTH_SHORT).show();
    }

    protected void toastShort(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
}
