/*
 * Shows one multiple-choice theory question from the static
 * TheoryNormalPracticeActivity.questionDetail, with options A to D, an optional audio prompt and
 * an optional explanation. Tapping an option checks it against the question's answer array,
 * colours it right or wrong and resets the other three. The first letter chosen is kept for
 * submission. Next sends that first answer and the seconds spent through
 * Request_ykb.theoryCommitExercise. On server code 0, or straight away when nothing was chosen, it
 * posts NEXT_REFERSH_UI to the Handler given through setHandler. questionDetail must be filled
 * before the view is created, and setHandler must be called before Next is pressed.
 */
package com.nornerel.music.fragment;

import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.nornerel.music.activities.student.TheoryNormalPracticeActivity;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.network.ShowHttpApi;
import com.nornerel.music.util.AudioPlayer2;
import com.nornerel.music.util.LogUtil;
import com.nornerel.music.util.StringUtils;

import org.apache.http.Header;

public class TheoryQuestionFragment extends Fragment implements View.OnClickListener {
    private View view;
    private Button btn_choose_index_a;
    private Button btn_choose_index_b;
    private Button btn_choose_index_c;
    private Button btn_choose_index_d;
    private ImageView iv_choose_img_a;
    private ImageView iv_choose_img_b;
    private ImageView iv_choose_img_c;
    private ImageView iv_choose_img_d;
    private ImageView iv_question_img;
    private TextView tv_choose_describe_a;
    private TextView tv_choose_describe_b;
    private TextView tv_choose_describe_c;
    private TextView tv_choose_describe_d;
    private TextView tv_explain;
    private TextView tv_exercise_title;
    private Button btn_next;
    private RelativeLayout rl_explain;
    private TextView tv_index;
    private TextView inputpsw_name;
    private AudioPlayer2 player;
    /**
     * Message codes for the owner's Handler. Only NEXT_REFERSH_UI is sent from this class.
     */
    public static final int PRE_REFERSH_UI= 100;
    public static final int NEXT_REFERSH_UI=101;
    public static final  int COMMIT_ANSWERS=102;
    String audioUrl;
    /**
     * Placeholder put in front of the title text and then covered by the audio icon span. Its
     * length decides how many characters the icon replaces.
     */
    String instead="★★★";
    private Handler handler;
    private String answer="";//当前答案
    private String firstAnswer="";  //暂存第一次做题的答案，若有多次提交，按第一次答案统计
    /**
     * Set when the view is created, so the time sent with an answer counts from when the question
     * was shown, not from the first tap.
     */
    private Long startMills;

    /**
     * The handler is used without a null check both on Next and in the submit callback, so it must
     * be set before the user can press Next.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_normal_practice,null);
         // The audio URL is read once here. Later changes to questionDetail do not reach this
         // fragment until its view is rebuilt.
         audioUrl = TheoryNormalPracticeActivity.questionDetail.question.description.audio;
        player = new AudioPlayer2();
        startMills = System.currentTimeMillis();
        initUI();
        return view;
    }

    /**
     * 初始化页面
     */
    private void initUI() {
        btn_choose_index_a= (Button) view.findViewById(R.id.btn_choose_index_a);
        btn_choose_index_b= (Button) view.findViewById(R.id.btn_choose_index_b);
        btn_choose_index_c= (Button) view.findViewById(R.id.btn_choose_index_c);
        btn_choose_index_d= (Button) view.findViewById(R.id.btn_choose_index_d);
        iv_question_img= (ImageView) view.findViewById(R.id.iv_question_img);
        tv_choose_describe_a= (TextView) view.findViewById(R.id.tv_choose_describe_a);
        tv_choose_describe_b= (TextView) view.findViewById(R.id.tv_choose_describe_b);
        tv_choose_describe_c= (TextView) view.findViewById(R.id.tv_choose_describe_c);
        tv_choose_describe_d= (TextView) view.findViewById(R.id.tv_choose_describe_d);
        iv_choose_img_a= (ImageView) view.findViewById(R.id.iv_choose_img_a);
        iv_choose_img_b= (ImageView) view.findViewById(R.id.iv_choose_img_b);
        iv_choose_img_c= (ImageView) view.findViewById(R.id.iv_choose_img_c);
        iv_choose_img_d= (ImageView) view.findViewById(R.id.iv_choose_img_d);
        tv_explain= (TextView) view.findViewById(R.id.tv_explain);
        tv_exercise_title= (TextView) view.findViewById(R.id.tv_exercise_title);
        rl_explain= (RelativeLayout) view.findViewById(R.id.rl_explain);
        tv_index= (TextView) view.findViewById(R.id.tv_index);
        // The question number is shown followed by the Chinese enumeration comma.
        tv_index.setText(TheoryNormalPracticeActivity.questionDetail.question.questionNo+"、");
        // An empty analysis hides the whole explanation block. Otherwise its text is shown.
        if(StringUtils.isEmpty(TheoryNormalPracticeActivity.questionDetail.question.analysis)){
            rl_explain.setVisibility(View.GONE);
        }else{
            rl_explain.setVisibility(View.VISIBLE);
            tv_explain.setText(TheoryNormalPracticeActivity.questionDetail.question.analysis+"");
        }
        //题目无图片
            iv_question_img.setVisibility(View.GONE);
        btn_next= (Button) view.findViewById(R.id.btn_next);
        btn_choose_index_a.setOnClickListener(this);
        btn_choose_index_b.setOnClickListener(this);
        btn_choose_index_c.setOnClickListener(this);
        btn_choose_index_d.setOnClickListener(this);
        tv_exercise_title.setOnClickListener(this);
        //设置abcd键下数据
        btn_choose_index_a.setText(TheoryNormalPracticeActivity.questionDetail.question.selectable[0].name);
        // Fixed indexes 0 to 3 require selectable to hold at least four entries. A shorter array
        // throws ArrayIndexOutOfBoundsException while the view is being built.
        btn_choose_index_b.setText(TheoryNormalPracticeActivity.questionDetail.question.selectable[1].name);
        btn_choose_index_c.setText(TheoryNormalPracticeActivity.questionDetail.question.selectable[2].name);
        btn_choose_index_d.setText(TheoryNormalPracticeActivity.questionDetail.question.selectable[3].name);
        tv_choose_describe_a.setText(TheoryNormalPracticeActivity.questionDetail.question.selectable[0].value.text);
        tv_choose_describe_b.setText(TheoryNormalPracticeActivity.questionDetail.question.selectable[1].value.text);
        tv_choose_describe_c.setText(TheoryNormalPracticeActivity.questionDetail.question.selectable[2].value.text);
        tv_choose_describe_d.setText(TheoryNormalPracticeActivity.questionDetail.question.selectable[3].value.text);
        String text = TheoryNormalPracticeActivity.questionDetail.question.description.text;
        // With audio, the title becomes instead+text, for example "★★★Q". The first three
        // characters are then drawn as one icon, and tapping the title plays audioUrl. Without
        // audio, the plain text is shown.
        if(!StringUtils.isEmpty(audioUrl)){
            tv_exercise_title.setText(getSpannerString(instead+text));
        }else{
            tv_exercise_title.setText(text);
        }
        btn_next.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The correct answers are an array of letters, so a choice counts as right when it equals
        // any entry. isRight starts false on every click.
        String[] rightAnswers= TheoryNormalPracticeActivity.questionDetail.question.answer;
        boolean isRight=false;
        switch (v.getId()){
            case R.id.btn_choose_index_a:
                answer="A";
                // Only the first choice is stored. For example, tapping B and then D colours D but
                // still submits "B", so the score counts only the first attempt.
                if(StringUtils.isEmpty(firstAnswer)){
                    firstAnswer="A";
                }
                // The loop does not stop at a match, but once isRight is true it stays true, so
                // the result is the same.
                for (int i = 0; i <rightAnswers.length ; i++) {
                    if(answer.equals(rightAnswers[i])){
                        isRight = true;
                    }
                }
                if(isRight){
                    btn_choose_index_a.setBackgroundResource(R.drawable.round_choose_right_bg);
                }else{
                    btn_choose_index_a.setBackgroundResource(R.drawable.round_choose_wrong_bg);
                }
                // The other three options go back to the neutral background, so only the latest
                // choice is coloured.
                btn_choose_index_b.setBackgroundResource(R.drawable.round_choose_bg);
                btn_choose_index_c.setBackgroundResource(R.drawable.round_choose_bg);
                btn_choose_index_d.setBackgroundResource(R.drawable.round_choose_bg);
                break;
            // Same steps as option A, for letter B.
            case R.id.btn_choose_index_b:
                answer="B";
                if(StringUtils.isEmpty(firstAnswer)){
                    firstAnswer="B";
                }
                for (int i = 0; i <rightAnswers.length ; i++) {
                    if(answer.equals(rightAnswers[i])){
                        isRight = true;
                    }
                }
                if(isRight){
                    btn_choose_index_b.setBackgroundResource(R.drawable.round_choose_right_bg);
                }else{
                    btn_choose_index_b.setBackgroundResource(R.drawable.round_choose_wrong_bg);
                }
                btn_choose_index_a.setBackgroundResource(R.drawable.round_choose_bg);
                btn_choose_index_c.setBackgroundResource(R.drawable.round_choose_bg);
                btn_choose_index_d.setBackgroundResource(R.drawable.round_choose_bg);
                break;
            // Same steps as option A, for letter C.
            case R.id.btn_choose_index_c:
                answer="C";
                if(StringUtils.isEmpty(firstAnswer)){
                    firstAnswer="C";
                }
                for (int i = 0; i <rightAnswers.length ; i++) {
                    if(answer.equals(rightAnswers[i])){
                        isRight = true;
                    }
                }
                if(isRight){
                    btn_choose_index_c.setBackgroundResource(R.drawable.round_choose_right_bg);
                }else{
                    btn_choose_index_c.setBackgroundResource(R.drawable.round_choose_wrong_bg);
                }
                btn_choose_index_a.setBackgroundResource(R.drawable.round_choose_bg);
                btn_choose_index_b.setBackgroundResource(R.drawable.round_choose_bg);
                btn_choose_index_d.setBackgroundResource(R.drawable.round_choose_bg);
                break;
            // Same steps as option A, for letter D.
            case R.id.btn_choose_index_d:
                answer="D";
                if(StringUtils.isEmpty(firstAnswer)){
                    firstAnswer="D";
                }
                for (int i = 0; i <rightAnswers.length ; i++) {
                    if(answer.equals(rightAnswers[i])){
                        isRight = true;
                    }
                }
                if(isRight){
                    btn_choose_index_d.setBackgroundResource(R.drawable.round_choose_right_bg);
                }else{
                    btn_choose_index_d.setBackgroundResource(R.drawable.round_choose_wrong_bg);
                }
                btn_choose_index_a.setBackgroundResource(R.drawable.round_choose_bg);
                btn_choose_index_b.setBackgroundResource(R.drawable.round_choose_bg);
                btn_choose_index_c.setBackgroundResource(R.drawable.round_choose_bg);
                break;
            case R.id.tv_exercise_title:
                // Plays the question audio on a title tap. The player is stopped in onStop.
                player.playUrl(audioUrl);
                break;

            case R.id.btn_next:
                // Elapsed seconds are (now - startMills) / 1000 with integer division, so 65432 ms
                // is sent as "65". The bank id, question number, seconds and firstAnswer go as
                // strings, and the reply goes to commitAnswer.
                if(!StringUtils.isEmpty(firstAnswer)){
                    Request_ykb.theoryCommitExercise(TheoryNormalPracticeActivity.questionDetail.bank.bankId+"",
                            TheoryNormalPracticeActivity.questionDetail.question.questionNo+"",((System.currentTimeMillis()-startMills)/1000)+"",firstAnswer,commitAnswer);

                }else{
                    //题目没作答也能下一题
                    handler.sendEmptyMessage(NEXT_REFERSH_UI);
                }
                break;

        }


    }
    /**
     * 在题目文字开头用音频图标替换占位符
     * @param string
     * @return
     */
    private SpannableString getSpannerString(String string) {
        // The icon is scaled to a square the size of the title's text, so it matches the line
        // height. It covers positions 0 up to instead.length(), the placeholder and nothing else.
        SpannableString ss = new SpannableString(string);
        Drawable drawable = getResources().getDrawable(R.mipmap.choose_audio);
        drawable.setBounds(0, 0, (int)tv_exercise_title.getTextSize(), (int)tv_exercise_title.getTextSize());
        ImageSpan imageSpan = new ImageSpan(drawable,
                ImageSpan.ALIGN_BASELINE);
        ss.setSpan(imageSpan, 0, instead.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    //提交作答
    private final TextHttpResponseHandler commitAnswer = new TextHttpResponseHandler() {
        // A failed request logs the status and shows a network error. No message is posted, so the
        // question stays on screen and Next can be pressed again.
        @Override
        public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
            LogUtil.i("commit answer fail:", "statusCode==" + arg0);
            toastShort(R.string.net_error);
        }

        @Override
        public void onSuccess(int arg0, Header[] arg1, String arg2) {
            // Prefixing "" means jsonTokener always receives a non-null string, even when the body
            // is null.
            String result = "" + arg2;
            String jsonRe = ShowHttpApi.jsonTokener(result);
            JSONObject jsonObject = new JSONObject();
            try {
                com.alibaba.fastjson.JSONObject obj = com.alibaba.fastjson.JSONObject.parseObject(jsonRe);
                // getInteger returns an Integer. If "code" is missing, unboxing it throws, and the
                // catch below shows db_error.
                int code = obj.getInteger("code");
                LogUtil.e("commit answer response", "" + obj.getString("data"));
                if (code == 0) {/** 作答提交至服务器,下一题*/
                    // Advancing happens only after the server accepts the answer, through the
                    // Handler given in setHandler.
                    TheoryQuestionFragment.this.handler.sendEmptyMessage(NEXT_REFERSH_UI);
                } else {/** 作答提交至服务器失败,提示错误信息*/
                    toastShort(obj.getString("message"));
                }
            } catch (Exception e) {
                // Any failure while parsing or reading the reply shows db_error and does not
                // advance.
                e.printStackTrace();
                toastShort(R.string.db_error);
            }
        }
    };

    /**
     * Both toast helpers use the hosting activity as context.
     */
    protected void toastShort(int resourceId) {
        Toast.makeText(getActivity(), resourceId,
                Toast.LENGTH_SHORT).show();
    }

    protected void toastShort(String content) {
        Toast.makeText(getActivity(), content,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any question audio once the fragment is no longer visible. The player is created
        // in onCreateView, so this relies on the view having been built.
        player.stop();
    }
}
