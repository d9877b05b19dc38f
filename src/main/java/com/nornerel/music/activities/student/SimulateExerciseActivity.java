/*
 * Runs a timed multiple-choice exam over one question bank, fetching one question at a time from
 * the server and keeping the learner's picks in memory until submission. onCreate reads the bank
 * id and question count, fills answerList with "#" placeholders and requests question 1. Each
 * question response is stored in the static questionDetail and drawn by updateUI. Clicks on the
 * forward or next buttons post messages to the handler, which requests the neighbouring question
 * or joins every answer into one comma-separated string and submits it with the elapsed seconds. A
 * successful submit opens the result screen; the question audio is streamed through AudioPlayer2
 * and animated on the audio icon.
 */
package com.nornerel.music.activities.student;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nornerel.music.R;
import com.nornerel.music.activities.common.BaseActivity;
import com.nornerel.music.network.ResponseEntity;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.network.ShowHttpApi;
import com.nornerel.music.util.LogUtil;
import com.nornerel.music.util.AudioPlayer2;
import com.nornerel.music.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.Header;

public class SimulateExerciseActivity extends BaseActivity implements View.OnClickListener {


    private RelativeLayout rl_audio;
    private Button btn_choose_index_a;
    private Button btn_choose_index_b;
    private Button btn_choose_index_c;
    private Button btn_choose_index_d;
    private TextView tv_index;
    private Button btn_forward;
    private Button btn_next;
    private ImageView img_normal_practice_back;
    private ImageView iv_audio;
    private TextView tv_question_title;

    private AnimationDrawable animationDrawable;
    //显示选项
    private TextView tv_choose_describe_a;
    private TextView tv_choose_describe_b;
    private TextView tv_choose_describe_c;
    private TextView tv_choose_describe_d;
    //计时器
    private Chronometer chronometer;
    private TextView tv_timer;
    //音频
    private AudioPlayer2 player;
    private String audioUrl;
    String localMusicPath;
    //用户答案
    String answer;

    /**
     * One-based number of the question on screen, taken from the server's questionNo; answerList
     * is indexed with questionIndex - 1, so question 1 maps to slot 0.
     */
    private int questionIndex;
    /**
     * 查询题目结果
     */
    public static ResponseEntity.QuestionDetail questionDetail;
    /**
     * 保存答案
     */
    public static ArrayList<String> answerList;
    //  首次请求的题号
    public  int questionNo = 1;
    //判断为题目选中状态  默认未选中 如果选中则true
    private boolean ischose = false;
    private RelativeLayout rl_question_title;
    //选择题题目题干的图片
    private SimpleDraweeView sdv_question_img;
    /**
     * Zero when the "bankId" extra is missing, and every question request and prev/next step is
     * guarded by bankId > 0, so nothing loads in that case.
     */
    public int bankId;
    /**
     * Sizes answerList, which the commit step joins in full, so this count decides how many
     * answers are sent even if the server reports a different total.
     */
    public int questionCount;

    private TextView inputpsw_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_simulate_exercise);
        //记录开始时间
          startMills = System.currentTimeMillis();
            // Translucent status bar is only requested on KitKat and later, where the flag is
            // defined.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        initUI();
        // Extras are read after initUI, but the first request below needs them, so they must stay
        // before the questionSearch call.
        bankId = getIntent().getIntExtra("bankId", 0);
        questionCount = getIntent().getIntExtra("questionCount", 0);
        questionIndex = 1;
        //按题库id获取第一题内容
        questionDetail = null;
        // With a valid bank the answer list is rebuilt with one "#" per question; "#" matches no
        // case in updateUI's switch, so such a question shows no selection and blocks the next
        // button until a choice is made.
        if (bankId > 0) {
            if (answerList != null) {
                answerList.clear();
            }
            answerList = new ArrayList<String>(questionCount);
            for (int i = 0; i < questionCount; i++) {
                answerList.add("#");
            }
            // Asks for question 1 (questionNo's initial value); the response lands in
            // questionExamQuestionDetailHandler, which calls updateUI.
            Request_ykb.questionSearch("" + bankId, "" + questionNo,questionExamQuestionDetailHandler );
        }
    }


    /**
     * init views
     */
    private void initUI() {
        tv_index = (TextView) findViewById(R.id.tv_index);
        inputpsw_name = (TextView) findViewById(R.id.inputpsw_name);
        chronometer = (Chronometer) findViewById(R.id.chronometer);
        // The chronometer starts when the views are built and only shows elapsed time; the
        // submitted duration comes from startMills instead.
        chronometer.start();
        img_normal_practice_back = (ImageView) findViewById(R.id.img_normal_practice_back);
        img_normal_practice_back.setOnClickListener(this);
        tv_question_title = (TextView) findViewById(R.id.tv_question_title);
        btn_choose_index_a = (Button) findViewById(R.id.btn_choose_index_a);
        btn_choose_index_b = (Button) findViewById(R.id.btn_choose_index_b);
        btn_choose_index_c = (Button) findViewById(R.id.btn_choose_index_c);
        btn_choose_index_d = (Button) findViewById(R.id.btn_choose_index_d);
        rl_question_title = (RelativeLayout) findViewById(R.id.rl_question_title);
        //选项的图片
        iv_choose_img_a = (ImageView) findViewById(R.id.iv_choose_img_a);
        iv_choose_img_b = (ImageView) findViewById(R.id.iv_choose_img_b);
        iv_choose_img_c = (ImageView) findViewById(R.id.iv_choose_img_c);
        iv_choose_img_d = (ImageView) findViewById(R.id.iv_choose_img_d);
        rl_audio = (RelativeLayout) findViewById(R.id.rl_audio);
        iv_audio = (ImageView) findViewById(R.id.iv_audio);
        //附加选项内容
        tv_choose_describe_a = (TextView) findViewById(R.id.tv_choose_describe_a);
        tv_choose_describe_b = (TextView) findViewById(R.id.tv_choose_describe_b);
        tv_choose_describe_c = (TextView) findViewById(R.id.tv_choose_describe_c);
        tv_choose_describe_d = (TextView) findViewById(R.id.tv_choose_describe_d);
        //选择题题目题干的图片
        sdv_question_img = (SimpleDraweeView) findViewById(R.id.sdv_question_img);


        btn_forward = (Button) findViewById(R.id.btn_forward);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_choose_index_a.setOnClickListener(this);
        btn_choose_index_b.setOnClickListener(this);
        btn_choose_index_c.setOnClickListener(this);
        btn_choose_index_d.setOnClickListener(this);
        btn_forward.setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }

    /**
     * Redraws the screen for the question in questionDetail and must run only after a successful
     * response has set it; it also restores the answer saved for this question so moving back and
     * forth keeps earlier picks.
     */
    private void updateUI() {
        // Audio from the previous question is stopped and both the animation and player are
        // dropped, so the first tap on the new question builds a fresh player for the new URL.
        if(animationDrawable!=null){
            animationDrawable.stop();
            animationDrawable=null;
        }
        if (player != null) {
            player.stop();
            player = null;
        }
        iv_audio.setImageResource(R.mipmap.audio_4);
        // Shows position as questionNo/total, for example question "3" of 10 gives "3/10".
        tv_index.setText(questionDetail.question.questionNo + "/" + questionDetail.progress.total);
        //音频不空  显示底下播放的
        audioUrl = questionDetail.question.description.audio;
        //当前题号  区间为1--总数
        questionIndex = Integer.parseInt(questionDetail.question.questionNo);
        //普通题目的题干
        String strQuestionTitle=questionDetail.question.description.text;
        if (!StringUtils.isEmpty(strQuestionTitle)) {
            tv_question_title.setText(strQuestionTitle);
        }
        inputpsw_name.setText(questionDetail.bank.bankName);
        if (!StringUtils.isEmpty(audioUrl)) {
           rl_audio.setVisibility(View.VISIBLE);
            rl_audio.setOnClickListener(this);
        } else {
            //无音频不显示播放条
            rl_audio.setVisibility(View.GONE);
        }
        //图片不空  显示图片
        String image = questionDetail.question.description.pic;
        if (!StringUtils.isEmpty(image)) {
            sdv_question_img.setVisibility(View.VISIBLE);
            sdv_question_img.setImageURI(Uri.parse(image));
        } else {
            sdv_question_img.setVisibility(View.GONE);
        }
        // An empty prevQuestionNo marks the first question, so the back button is hidden rather
        // than allowed to send an empty request.
        if(StringUtils.isEmpty(questionDetail.progress.prevQuestionNo)){
            //当前是最开始的题目 返回上一题的按钮消失
            btn_forward.setVisibility(View.GONE);
        }else{
            btn_forward.setVisibility(View.VISIBLE);
            btn_forward.setBackgroundResource(R.mipmap.forward);
        }
        // On the last question the next button stays visible but shows the commit image, and
        // onClick sends COMMIT_ANSWERS for it.
        if(StringUtils.isEmpty(questionDetail.progress.nextQuestionNo)){
            //当前是最后一题  下一题按钮换成交卷
            btn_next.setVisibility(View.VISIBLE);
            btn_next.setBackgroundResource(R.mipmap.img_commit);
        }else{
            btn_next.setVisibility(View.VISIBLE);
            btn_next.setBackgroundResource(R.mipmap.next);
        }
        //显示选项内容
        btn_choose_index_a.setText(questionDetail.question.selectable[0].name);
        btn_choose_index_b.setText(questionDetail.question.selectable[1].name);
        btn_choose_index_c.setText(questionDetail.question.selectable[2].name);
        btn_choose_index_d.setText(questionDetail.question.selectable[3].name);
        tv_choose_describe_a.setText(questionDetail.question.selectable[0].value.text);
        tv_choose_describe_b.setText(questionDetail.question.selectable[1].value.text);
        tv_choose_describe_c.setText(questionDetail.question.selectable[2].value.text);
        tv_choose_describe_d.setText(questionDetail.question.selectable[3].value.text);

        // Set true first and cleared only in the default case, so ischose ends true only when the
        // saved answer is "A" to "D".
        ischose = true;
        //恢复本题已保存的答案
        answer = answerList.get(questionIndex - 1);
        // Each case highlights the saved option and resets the other three, because the buttons
        // keep whatever background the previous question left.
        switch (answerList.get(questionIndex - 1)) {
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
            default:
                ischose = false;
                btn_choose_index_a.setBackgroundResource(R.drawable.round_choose_bg);
                btn_choose_index_b.setBackgroundResource(R.drawable.round_choose_bg);
                btn_choose_index_c.setBackgroundResource(R.drawable.round_choose_bg);
                btn_choose_index_d.setBackgroundResource(R.drawable.round_choose_bg);
                break;
        }
    }

    /**
     * set click listener
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_normal_practice_back:
                finish();
                break;
            // Tapping the audio bar toggles playback: with an existing player it pauses when
            // getStatus() is true and otherwise resumes, keeping the icon animation in step.
            case R.id.rl_audio:
            if(player!=null) {
                if(player.getStatus()){
                    player.pause();
                    animationDrawable.stop();
                }else {
                    player.play();
                    animationDrawable.start();
                }

            }else {
                // The first tap creates the player for the current audioUrl, swaps the icon to the
                // audio_play drawable and takes it as an AnimationDrawable, so that resource must
                // be an animation list or the cast fails.
                if (!StringUtils.isEmpty(audioUrl)) {
                    player = new AudioPlayer2();
                    player.playUrl(audioUrl);
                    iv_audio.setImageResource(R.drawable.audio_play);
                    // The animation is handed to the player only when it is newly taken from the
                    // icon.
                    if (animationDrawable == null) {
                        animationDrawable = (AnimationDrawable) iv_audio.getDrawable();
                        player.setAnimationDrawable(animationDrawable);
                    }
                    animationDrawable.start();
            }
            }
            break;
            // Picking an option only highlights it and sets answer; the pick is written to
            // answerList when next is pressed, so leaving by the back button discards it.
            case R.id.btn_choose_index_a:
                btn_choose_index_a.setBackgroundResource(R.drawable.round_choose_selected);
                btn_choose_index_b.setBackgroundResource(R.drawable.round_choose_bg);
                btn_choose_index_c.setBackgroundResource(R.drawable.round_choose_bg);
                btn_choose_index_d.setBackgroundResource(R.drawable.round_choose_bg);
                //答案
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
                // The previous question is requested without saving the current pick, so an
                // unsaved choice on this question is lost.
                handler.sendEmptyMessage(PRE_REFERSH_UI);
                break;
            case R.id.btn_next:
                // Without a choice the learner stays on the question with a toast; next never
                // advances past an unanswered question.
                if (ischose) {
                    // Compares the current number with the total, for example questionNo "10" with
                    // total 10 sends COMMIT_ANSWERS, while "9" sends NEXT_REFERSH_UI.
                    if (Integer.parseInt(questionDetail.question.questionNo) != questionDetail.progress.total) {
                        handler.sendEmptyMessage(NEXT_REFERSH_UI);
                    } else {
                        handler.sendEmptyMessage(COMMIT_ANSWERS);
                    }
                    //数组的长度和题目的总数是一致的
                    answerList.set(questionIndex - 1, answer);
                } else {
                    toastShort("请选择当前试题的答案");
                }
                // Playback stops when leaving the question; updateUI later drops the player once
                // the new question loads.
                if(player!=null){
                    player.stop();
                }
                break;

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        //停止播放并释放player
        if (player != null) {
            player.stop();
            player = null;
        }
    }

    /**
     * Built with the no-argument constructor, so it runs on the thread that created the activity,
     * the main thread, and every question request and submit is issued from here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Loads the previous question by the number the server supplied in
                // progress.prevQuestionNo instead of computing questionIndex - 1.
                case PRE_REFERSH_UI://上一题
                    if (bankId > 0) {
                        if(!StringUtils.isEmpty(questionDetail.progress.prevQuestionNo)){
                            Request_ykb.questionSearch("" + bankId, "" + questionDetail.progress.prevQuestionNo, questionExamQuestionDetailHandler);
                        }else {
                            toastShort("当前是第一题");
                        }
                    }
                    break;
                case NEXT_REFERSH_UI://下一题
                    if (bankId > 0) {
                       // When the server reports no next question, the step becomes a submit by
                       // posting COMMIT_ANSWERS to this same handler.
                       if(!StringUtils.isEmpty(questionDetail.progress.nextQuestionNo)){
                           Request_ykb.questionSearch("" + bankId, "" + questionDetail.progress.nextQuestionNo, questionExamQuestionDetailHandler);
                       }else{
                            //没有下一题  提交答案后跳至考试结果界面
                           handler.sendEmptyMessage(COMMIT_ANSWERS);
                        }
                    }
                    break;
                case COMMIT_ANSWERS:
                    //提交本次作答情况 请求成功后再跳至考试结果界面
                    String answerStr="";
                    //遍历答案集合  拼接成逗号分隔的字符串
                      for(int i=0;i<answerList.size();i++){
                          answerStr+=answerList.get(i)+",";
                      }
                    answerStr=answerStr.substring(0,answerStr.lastIndexOf(","));
                    //计算做题用时(秒) 连同答案一起提交
                    long spendTime = (System.currentTimeMillis() - startMills) / 1000;
                    // The result arrives in commitHandler, which moves to the result screen only
                    // on success.
                    Request_ykb.commitExam(bankId,""+spendTime,answerStr,commitHandler);
                    break;

            }
        }
    };
    /**
     * 开始做题和下一题的监听
     */
    private final TextHttpResponseHandler questionExamQuestionDetailHandler = new TextHttpResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
            LogUtil.i("get question detail fail:", "statusCode==" + statusCode);
              toastShort(R.string.net_error);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String response) {
              // The raw body is passed through ShowHttpApi.jsonTokener before fastjson parses it,
              // and the payload sits under "data" as a JSON string.
              String parseRsp = ShowHttpApi.jsonTokener("" + response);
              JSONObject json = new JSONObject();
              try {
                    json = JSONObject.parseObject(parseRsp);
                    // A missing "code" yields null here and fails on unboxing, which, like
                    // malformed JSON, falls into the catch and shows the network toast.
                    int code = json.getInteger("code");
                    String data = json.getString("data");
                    LogUtil.e("get question detail", "" + data);
                  // Only code 0 replaces questionDetail and redraws; any other code leaves the
                  // previous question on screen.
                  if (code == 0) {
                      questionDetail = JSON.parseObject(data, ResponseEntity.QuestionDetail.class);
                      // updateUI runs inside this try, so an exception while drawing is also
                      // reported with the network toast.
                      updateUI();
                  } else {
                      toastShort("网络异常,请稍后重试");
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                  toastShort("网络异常,请稍后重试");
                }
            }
    };

    /**
     * Copies the current question's audio to external storage under com.nornerel.music/audio,
     * storing the result path in localMusicPath.
     */
    class DownLoadMusicThread extends Thread {

        @Override
        public void run() {
            super.run();
            HttpURLConnection conn = null;
            OutputStream output = null;
            InputStream input = null;
            //当前音乐名字
            String localMusicName =audioUrl.substring(audioUrl.lastIndexOf("/") + 1);

            try {
                URL url = new URL(audioUrl);
                conn = (HttpURLConnection) url.openConnection();
                String sdCardPath=Environment.getExternalStorageDirectory()+"";
                localMusicPath=sdCardPath+"/com.nornerel.music/audio/"+localMusicName;
                File musicFile = new File(localMusicPath);
                // The input stream is opened before the existence check, so a network connection
                // is made even when the file is already present.
                input = conn.getInputStream();
                if(musicFile.exists()){
                    LogUtil.e("exits", "exits");
                }else {

                    String audioPath = sdCardPath+"/com.nornerel.music/audio";
                    File  audioFile = new File(audioPath);
                    // mkdir creates only the last directory level, so the com.nornerel.music folder
                    // must already exist.
                    audioFile.mkdir();
                    musicFile.createNewFile();
                    output=new FileOutputStream(musicFile);
                    // Copies in 4 KB chunks until read returns -1 at the end of the stream.
                    byte[] buffer = new byte[4 * 1024];
                    int length;
                    while ((length = input.read(buffer)) != -1) {
                        output.write(buffer, 0, length);
                    }
                    output.flush();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Output is closed before input, and the connection is disconnected after both
                // streams are closed.
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                    LogUtil.e("download success", "music download success");
                } catch (IOException e) {
                    LogUtil.e("download fail", "music download fail");
                    e.printStackTrace();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }
    ;

    /**
     * 提交答案的监听
     */
    private final TextHttpResponseHandler commitHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
            LogUtil.i("get question detail fail:", "statusCode==" + statusCode);
            toastShort(R.string.net_error);
        }
        @Override
        public void onSuccess(int statusCode, Header[] headers, String response) {
            String parseRsp = ShowHttpApi.jsonTokener("" + response);
            JSONObject json=new JSONObject();
            // Starts at 1, a non-success value, and is overwritten by the parsed code before it is
            // tested.
            int code=1;
            try {
             json = JSONObject.parseObject(parseRsp);
             code = json.getInteger("code");
            String data = json.getString("data");
            LogUtil.e("get question detail", "" + data);
            if(code==0){
                //转到考试结果界面 传题库ID
                Intent intent = new Intent(SimulateExerciseActivity.this, TestResultActivity.class);
                intent.putExtra("bankId",bankId);
                startActivity(intent);
                // Finishing removes the exam from the back stack, so returning from the result
                // screen does not reopen a submitted exam.
                finish();
            }else{
                // A non-zero code keeps the learner on the exam with its answers intact, so the
                // last question's commit can be tried again.
                toastShort(R.string.db_error);
            }
        } catch (Exception e) {
            e.printStackTrace();
                  toastShort(R.string.db_error);
        }
    }
};

    /**
     * Set once in onCreate and read only when submitting, so the reported time covers the whole
     * visit including page loads.
     */
    long startMills;
    private ImageView iv_choose_img_a;
    private ImageView iv_choose_img_b;
    private ImageView iv_choose_img_c;
    private ImageView iv_choose_img_d;

    /**
     * 刷新界面
     */
    public static final int PRE_REFERSH_UI =100;
    /**
     * Message codes for the handler; they only need to differ from each other, and onClick posts
     * them while the handler switches on them.
     */
    public static final int NEXT_REFERSH_UI=101;
    /**
     * 提交试卷
     */
    public static final int COMMIT_ANSWERS = 102;

}
