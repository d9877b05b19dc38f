/*
 * Shows the teacher home screen: for solfege and vocal accompaniment, it shows how many
 * submissions wait for review and how many were reviewed today. initUI binds the views, sets
 * placeholder text and registers click listeners. refreshData then sends an asynchronous request
 * whose reply dataHandler parses into the labels and into solfegeNumber and accompanyNumber.
 * onClick reads those two counts to decide whether the review screens may open. The back key goes
 * to exit(), which closes the app only on a second press within two seconds.
 */
package com.nornerel.music.activities.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nornerel.music.AppContext;
import com.nornerel.music.R;
import com.nornerel.music.activities.RegActivity;
import com.nornerel.music.activities.common.BaseActivity;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.network.ResponseEntity;
import com.nornerel.music.network.ShowHttpApi;
import com.nornerel.music.util.LogUtil;

import org.apache.http.Header;

/**
 * TeacherMainActivity
 * 老师首页
 */
public class TeacherMainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tapping it opens the personal page when logged in, otherwise the registration screen.
     */
    private ImageView img_usercenter;

    private TextView txt_solfege;
    private TextView txt_solfegeNum;
    private TextView txt_solfegeComment;

    private TextView txt_listening;
    private TextView txt_listeningNum;

    private TextView txt_accompany;
    private TextView txt_accompanyNum;
    private TextView txt_accompanyComment;

    private TextView theory_accompany;
    private TextView theory_accompanyNum;

    private View v_solfege_history;
    private View v_accompany_history;

    /**
     * Pending counts from the last successful response; they stay 0 until one arrives, and onClick
     * opens a review screen only when its count is above 0.
     */
    private int solfegeNumber = 0;
    private int accompanyNumber = 0;

    // 上次按下返回键的时间
    private long exitTime = 0;

    /**
     * A network failure only shows a toast, so the labels and counts keep their previous values.
     */
    private final TextHttpResponseHandler dataHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            LogUtil.i("Login.Fail:", "statusCode==" + statusCode);
            toastShort(R.string.net_error);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            // The "" + concatenation turns a null body into the text "null" before it is cleaned
            // and parsed.
            responseString = ShowHttpApi.jsonTokener("" + responseString);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject = JSONObject.parseObject(responseString);
                // getInteger gives null when "code" is missing, and unboxing it into int then
                // throws; the catch below turns that into the db_error toast.
                int code = jsonObject.getInteger("code");
                // The data field is kept as raw text so it can be parsed into TeacherMainData on
                // success, or shown as the message on error.
                responseString = jsonObject.getString("data");
                LogUtil.e("main response", "" + responseString);
                if (code == 0) {
                    // 服务器返回数据成功，解析数据
                    ResponseEntity.TeacherMainData info = JSON.parseObject(responseString, ResponseEntity.TeacherMainData.class);
                    // Entries are matched by code and unknown codes are skipped; if one code
                    // appears twice, the later entry overwrites the labels and count.
                    for (ResponseEntity.Practice num : info.practice) {
                        switch (num.code) {
                            case "ENTRY_SOLFEGE":
                                txt_solfege.setText(num.name);
                                txt_solfegeNum.setText("待评价：" + num.number);
                                txt_solfegeComment.setText("今日评价: " + num.latest);
                                // Example: number "3" sets the label to "待评价：3" and solfegeNumber
                                // to 3, which makes the tap open the review screen; a non-numeric
                                // value throws here after the labels were already updated, so the
                                // count keeps its old value.
                                solfegeNumber = Integer.valueOf(num.number);
                                break;
                            case "ENTRY_ACCOMPANY":
                                txt_accompany.setText(num.name);
                                txt_accompanyNum.setText("待评价：" + num.number);
                                txt_accompanyComment.setText("今日评价: " + num.latest);
                                accompanyNumber = Integer.valueOf(num.number);
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    // 服务器返回数据错误，弹出提示
                    toastShort(responseString);
                }
            } catch (Exception e) {
                // Any parsing failure, including a missing practice list, ends here without
                // changing the counts.
                e.printStackTrace();
                toastShort(R.string.db_error);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //无标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_teacher_main);

        initUI();

        // onResume also calls refreshData, so the counts reload every time the screen comes back
        // to the front.
        refreshData();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }


    private void initUI() {

        img_usercenter = (ImageView) findViewById(R.id.img_usercenter);

        txt_solfege = (TextView) findViewById(R.id.txt_solfege);
        txt_solfegeNum = (TextView) findViewById(R.id.txt_solfegeNum);
        txt_solfegeComment = (TextView) findViewById(R.id.txt_solfegecommented);

        txt_listening = (TextView) findViewById(R.id.txt_listening);
        txt_listeningNum = (TextView) findViewById(R.id.txt_listeningNum);

        txt_accompany = (TextView) findViewById(R.id.txt_accompany);
        txt_accompanyNum = (TextView) findViewById(R.id.txt_accompanyNum);
        txt_accompanyComment = (TextView) findViewById(R.id.txt_accompany_commented);

        theory_accompany = (TextView) findViewById(R.id.theory_accompany);
        theory_accompanyNum = (TextView) findViewById(R.id.theory_accompanyNum);

        v_solfege_history = findViewById(R.id.v_solfege_history);
        v_accompany_history = findViewById(R.id.v_accompany_history);

        // Only these six views get the listener; the comment labels and the listening and theory
        // views do not react to taps.
        txt_solfegeNum.setOnClickListener(this);
        txt_solfege.setOnClickListener(this);
        img_usercenter.setOnClickListener(this);
        txt_accompanyNum.setOnClickListener(this);
        v_solfege_history.setOnClickListener(this);
        v_accompany_history.setOnClickListener(this);

        // Placeholder text shown until the first successful response replaces it.
        txt_solfege.setText("视唱练习");
        txt_solfegeNum.setText("待评价：0");
        txt_solfegeComment.setText("今日评价: 0");
        txt_accompany.setText("声乐伴奏");
        txt_accompanyNum.setText("待评价：0");
        txt_accompanyComment.setText("今日评价: 0");
    }

    /**
     * 网络请求数据
     */
    private void refreshData() {

        Request_ykb.getMainData(dataHandler);
    }

    @Override
    public void onClick(View v) {
        Intent intent;

        switch (v.getId()) {

            case R.id.img_usercenter:
                if (shenApplication.isLogin()) {
                    intent = new Intent(this, TeacherPersonalActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(this, RegActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.txt_solfege:
            case R.id.txt_solfegeNum:
                // With nothing pending, the tap does nothing.
                if (solfegeNumber > 0) {
                    intent = new Intent(new Intent(this, SolfegeCommentActivity.class));
                    // The count is passed as a String extra, not an int.
                    intent.putExtra("solfegeNumber", solfegeNumber + "");
                    startActivity(intent);
                }
                break;

            case R.id.txt_accompanyNum:
                if (accompanyNumber > 0) {
                    intent = new Intent(new Intent(this, TeacherAccompanyActivity.class));
                    startActivity(intent);
                }
                break;

            case R.id.v_solfege_history:
                intent = new Intent(this, SolfegeHistoryActivity.class);
                startActivity(intent);
                break;
            case R.id.v_accompany_history:
                intent = new Intent(this, AccompanyHistoryActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean isExit = false;
        // The back key skips super.onKeyDown and goes to exit(); other keys keep the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
        } else {
            isExit = super.onKeyDown(keyCode, event);
        }
        return isExit;
    }

    public void exit() {
        // Example: exitTime 0 and a press at 10000 ms give a gap above 2000, so a toast is shown
        // and exitTime becomes 10000; a press at 11500 (gap 1500) closes the app, while one at
        // 12500 (gap 2500) only shows the toast again and restarts the window.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            toastShort("再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
            //app退出
            AppContext.getAppManager().AppExit();
        }

    }


}
