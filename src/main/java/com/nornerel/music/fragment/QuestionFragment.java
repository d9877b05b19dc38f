/*
 * Shows one practice question taken from the static NormalPracticeActivity.questionDetail, and
 * marks each option tap right or wrong at once against the question's answer array. Tapping the
 * title plays the question audio. Tapping next sends the first option chosen and the seconds spent
 * to Request_ykb.commitExercise. When the server replies with code 0, commitAnswer sends
 * REFERSH_UI to the handler given through setHandler. questionDetail must be loaded before the
 * view is created, and setHandler must be called before a successful reply arrives.
 */
package com.nornerel.music.fragment;

import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nornerel.music.R;
import com.nornerel.music.activities.student.NormalPracticeActivity;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.network.ShowHttpApi;
import com.nornerel.music.util.AudioPlayer2;
import com.nornerel.music.util.LogUtil;
import com.nornerel.music.util.StringUtils;

import org.apache.http.Header;

public class QuestionFragment extends Fragment implements View.OnClickListener {
    private static final int REFERSH_UI = 100;
    private View view;
    private AudioPlayer2 player;
    private Button btn_choose_index_a;
    private Button btn_choose_index_b;
    private Button btn_choose_index_c;
    private Button btn_choose_index_d;
    private Button btn_forward;
    private Button btn_next;
    private ImageView iv_choose_img_a;
    private ImageView iv_choose_img_b;
    private ImageView iv_choose_img_c;
    private ImageView iv_choose_img_d;

    /**
     * 显示图片的视图
     */
    private ImageView iv_question_img;

    /**
     * 显示选项A的描述信息
     */
    private TextView tv_choose_describe_a;

    /**
     * 显示选项B的描述信息
     */
    private TextView tv_choose_describe_b;

    /**
     * 显示选项C的描述信息
     */
    private TextView tv_choose_describe_c;
    /**
     * 显示选项D的描述信息
     */
    private TextView tv_choose_describe_d;

    private TextView inputpsw_name;

    /**
     * 试题解析
     */
    private TextView tv_explain;
    /**
     * 题目
     */
    private TextView tv_exercise_title;


    private RelativeLayout rl_explain;

    /**
     * Set through setHandler and used only in commitAnswer.onSuccess, which calls it with no null
     * check, so it must be set before the first successful submit.
     */
    private Handler handler;
    /**
     * Wall-clock start of answering, set when the view is built; btn_next turns the gap into whole
     * seconds, e.g. 75500 - 10000 = 65500 ms is sent as "65".
     */
    private Long startMills;


    public void setHandler(Handler handler1) {
        handler = handler1;
    }

    /**
     * Prefix placed before the title text so that getSpannerString can cover exactly these
     * characters with the audio icon; the span length is read from this string, so the icon always
     * matches the prefix.
     */
    String instead = "★★★";
    String audioUrl;
    /**
     * Latest option tapped; it is used only for the right/wrong check of that tap.
     */
    private String answer = "";
    /**
     * First option tapped, and it is never overwritten afterwards, so tapping A and then B still
     * submits "A"; while it is empty, btn_next sends nothing.
     */
    private String firstAnswer = "";


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_question, null);
        player = new AudioPlayer2();
        // The timer starts here, before initUI, so the time spent building the view is counted in
        // the submitted duration.
        startMills = System.currentTimeMillis();
        initUI();
        return view;
    }

    /**
     * Reads selectable[0] to selectable[3] directly, so the question must have at least four
     * options; the "" + prefix turns a null text into the string "null" instead of throwing.
     */
    private void initUI() {
        btn_choose_index_a = (Button) view.findViewById(R.id.btn_choose_index_a);
        btn_choose_index_b = (Button) view.findViewById(R.id.btn_choose_index_b);
        btn_choose_index_c = (Button) view.findViewById(R.id.btn_choose_index_c);
        btn_choose_index_d = (Button) view.findViewById(R.id.btn_choose_index_d);
        iv_question_img = (ImageView) view.findViewById(R.id.iv_question_img);
        tv_choose_describe_a = (TextView) view.findViewById(R.id.tv_choose_describe_a);
        tv_choose_describe_b = (TextView) view.findViewById(R.id.tv_choose_describe_b);
        tv_choose_describe_c = (TextView) view.findViewById(R.id.tv_choose_describe_c);
        tv_choose_describe_d = (TextView) view.findViewById(R.id.tv_choose_describe_d);
        iv_choose_img_a = (ImageView) view.findViewById(R.id.iv_choose_img_a);
        iv_choose_img_b = (ImageView) view.findViewById(R.id.iv_choose_img_b);
        iv_choose_img_c = (ImageView) view.findViewById(R.id.iv_choose_img_c);
        iv_choose_img_d = (ImageView) view.findViewById(R.id.iv_choose_img_d);
        tv_explain = (TextView) view.findViewById(R.id.tv_explain);
        tv_exercise_title = (TextView) view.findViewById(R.id.tv_exercise_title);
        rl_explain = (RelativeLayout) view.findViewById(R.id.rl_explain);
        btn_forward = (Button) view.findViewById(R.id.btn_forward);
        btn_next = (Button) view.findViewById(R.id.btn_next);

        btn_choose_index_a.setOnClickListener(this);
        btn_choose_index_b.setOnClickListener(this);
        btn_choose_index_c.setOnClickListener(this);
        btn_choose_index_d.setOnClickListener(this);
        tv_exercise_title.setOnClickListener(this);


        tv_choose_describe_a.setText("" + NormalPracticeActivity.questionDetail.question.selectable[0].value.text);
        tv_choose_describe_b.setText("" + NormalPracticeActivity.questionDetail.question.selectable[1].value.text);
        tv_choose_describe_c.setText("" + NormalPracticeActivity.questionDetail.question.selectable[2].value.text);
        tv_choose_describe_d.setText("" + NormalPracticeActivity.questionDetail.question.selectable[3].value.text);

        tv_explain.setText("" + NormalPracticeActivity.questionDetail.question.analysis);

        String content = NormalPracticeActivity.questionDetail.question.description.text;

        // Must run after tv_exercise_title is bound, because getSpannerString sizes the icon from
        // that view's text size.
        tv_exercise_title.setText(getSpannerString(instead + content));


        btn_forward.setOnClickListener(this);
        btn_next.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        // Local, so every tap starts as not matching and only the button just tapped is judged.
        boolean contains = false;
        String[] answerArray = NormalPracticeActivity.questionDetail.question.answer;


        switch (v.getId()) {
            case R.id.tv_exercise_title:
                //播放音频
                audioUrl = NormalPracticeActivity.questionDetail.question.description.audio;
                player.playUrl(audioUrl);

                break;
            case R.id.btn_choose_index_a:
                answer = "A";
                if (StringUtils.isEmpty(firstAnswer)) {
                    firstAnswer = answer;
                }
                // Linear search of the correct answers, e.g. with answerArray {"A", "C"} tapping C
                // matches at i = 1 and gets the right background, while tapping B finds no match
                // and gets the wrong one.
                for (int i = 0; i < answerArray.length; i++) {
                    if (answer.equals(answerArray[i])) {
                        contains = true;
                        break;
                    }
                }

                btn_choose_index_a.setBackgroundResource(contains ? R.drawable.round_choose_right_bg : R.drawable.round_choose_wrong_bg);
                // The other three buttons are reset so that only the latest tap shows a mark.
                btn_choose_index_b.setBackgroundResource(R.drawable.round_choose_bg);
                btn_choose_index_c.setBackgroundResource(R.drawable.round_choose_bg);
                btn_choose_index_d.setBackgroundResource(R.drawable.round_choose_bg);

                break;


            case R.id.btn_choose_index_b:

                answer = "B";
                if (StringUtils.isEmpty(firstAnswer)) {
                    firstAnswer = answer;
                }
                for (int i = 0; i < answerArray.length; i++) {
                    if (answer.equals(answerArray[i])) {
                        contains = true;
                        break;
                    }
                }

                btn_choose_index_a.setBackgroundResource(R.drawable.round_choose_bg);
                btn_choose_index_b.setBackgroundResource(contains ? R.drawable.round_choose_right_bg : R.drawable.round_choose_wrong_bg);
                btn_choose_index_c.setBackgroundResource(R.drawable.round_choose_bg);
                btn_choose_index_d.setBackgroundResource(R.drawable.round_choose_bg);

                break;


            case R.id.btn_choose_index_c:

                answer = "C";
                if (StringUtils.isEmpty(firstAnswer)) {
                    firstAnswer = answer;
                }
                for (int i = 0; i < answerArray.length; i++) {
                    if (answer.equals(answerArray[i])) {
                        contains = true;
                        break;
                    }
                }

                btn_choose_index_a.setBackgroundResource(R.drawable.round_choose_bg);
                btn_choose_index_b.setBackgroundResource(R.drawable.round_choose_bg);
                btn_choose_index_c.setBackgroundResource(contains ? R.drawable.round_choose_right_bg : R.drawable.round_choose_wrong_bg);
                btn_choose_index_d.setBackgroundResource(R.drawable.round_choose_bg);

                break;


            case R.id.btn_choose_index_d:

                answer = "D";
                if (StringUtils.isEmpty(firstAnswer)) {
                    firstAnswer = answer;
                }
                for (int i = 0; i < answerArray.length; i++) {
                    if (answer.equals(answerArray[i])) {
                        contains = true;
                        break;
                    }
                }

                btn_choose_index_a.setBackgroundResource(R.drawable.round_choose_bg);
                btn_choose_index_b.setBackgroundResource(R.drawable.round_choose_bg);
                btn_choose_index_c.setBackgroundResource(R.drawable.round_choose_bg);
                btn_choose_index_d.setBackgroundResource(contains ? R.drawable.round_choose_right_bg : R.drawable.round_choose_wrong_bg);

                break;

            case R.id.btn_next:
                //提交答案。
                if (!StringUtils.isEmpty(firstAnswer)) {
                    Request_ykb.commitExercise("" + NormalPracticeActivity.questionDetail.bank.bankId, NormalPracticeActivity.questionDetail.question.questionNo,
                            "" + (System.currentTimeMillis() - startMills) / 1000, firstAnswer, commitAnswer);
                }
                break;
        }
    }

    /**
     * Parses the commit reply; only code 0 moves the activity on through the handler, and every
     * other outcome shows a toast and stays on this question.
     */
    private final TextHttpResponseHandler commitAnswer = new TextHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            String content = "" + responseString;
            // The raw body goes through ShowHttpApi.jsonTokener before fastjson parses it.
            String jsonString = ShowHttpApi.jsonTokener(content);
            new JSONObject();
            try {
                JSONObject result = JSONObject.parseObject(jsonString);
                int code = result.getInteger("code");


                LogUtil.e("commit answer response", "" + result.getString("data"));
                switch (code) {
                    case 0:
                        handler.sendEmptyMessage(REFERSH_UI);

                        break;
                    default:
                        // Non-zero codes show the server's own message text.
                        toastShort(result.getString("message"));
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                toastShort(R.string.db_error);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // Transport or HTTP failures only log the status and show net_error; nothing is
            // retried.
            LogUtil.i("commit answer fail:", "statusCode==" + statusCode);
            toastShort(R.string.net_error);
        }
    };


    /**
     * Builds the title with an ImageSpan over its first instead.length() characters, drawn as a
     * square the height of the title's text size and aligned to the text baseline.
     */
    private SpannableString getSpannerString(String content) {

        SpannableString spannableString = new SpannableString(content);
        Drawable drawable = getResources().getDrawable(R.mipmap.choose_audio);
        drawable.setBounds(0, 0, (int) tv_exercise_title.getTextSize(), (int) tv_exercise_title.getTextSize());
        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        spannableString.setSpan(imageSpan, 0, instead.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;

    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops playback when the fragment stops, so the question audio does not keep playing
        // after it leaves the screen.
        player.stop();
    }

    /**
     * Returns quietly when the fragment is no longer attached, since commitAnswer may reply after
     * the user has left.
     */
    protected void toastShort(int res_id) {
        if (getActivity() == null) {
            return;
        }
        Toast.makeText(getActivity(), res_id, Toast.LENGTH_SHORT).show();
    }

    protected void toastShort(String msg) {
        if (getActivity() == null) {
            return;
        }
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

}
