/*
 * Shows the result of one practice bank, given by the "bankId" intent extra. onCreate binds the
 * views, then requests the result with resultHandler. The handler fills in the bank name, submit
 * time, correct percentage and the minutes and seconds spent, and stores bankType. The
 * wrong-question button passes bankId on to WrongQuestionActivity, and the exam button passes
 * bankType as "secondType" to ListeningActivity.
 */
package com.nornerel.music.activities.student;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nornerel.music.R;
import com.nornerel.music.activities.common.BaseActivity;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.network.ResponseEntity;
import com.nornerel.music.network.ShowHttpApi;
import com.nornerel.music.util.LogUtil;
import com.nornerel.music.util.StringUtils;

import org.apache.http.Header;

/**
 * @desc 试题结果
 */
public class TestResultActivity extends BaseActivity implements
		View.OnClickListener {

    private TextView tv_test_result_title;

    private TextView tv_commit_time;

    private Button btn_wrong_question_collection;

    private Button btn_exam;

    private ImageView img_back;

    private TextView tv_right_percent;

    private TextView tv_time_minute;

    private TextView tv_time_second;

    /**
     * Set only by a successful response; if the exam button is tapped before that, 0 is passed on.
     */
    private int bankType;

    private int bankId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_test_result);
        // Translucent status bar only on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
        initUI();
        // A missing extra gives 0, which is still sent in the request.
        bankId = getIntent().getIntExtra("bankId", 0);
        Request_ykb.exerciseResult(bankId + "", resultHandler);
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        btn_wrong_question_collection = (Button) findViewById(R.id.btn_wrong_question_collection);
        btn_exam = (Button) findViewById(R.id.btn_exam);
        img_back = (ImageView) findViewById(R.id.img_back);
        tv_test_result_title = (TextView) findViewById(R.id.tv_test_result_title);
        tv_commit_time = (TextView) findViewById(R.id.tv_commit_time);
        tv_right_percent = (TextView) findViewById(R.id.tv_right_percent);
        tv_time_minute = (TextView) findViewById(R.id.tv_time_minute);
        tv_time_second = (TextView) findViewById(R.id.tv_time_second);
        img_back.setOnClickListener(this);
        btn_wrong_question_collection.setOnClickListener(this);
        btn_exam.setOnClickListener(this);
    }

    Intent intent;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;

            case R.id.btn_wrong_question_collection: {
                Intent intent = new Intent(TestResultActivity.this,
                        WrongQuestionActivity.class);
                intent.putExtra("bankId", bankId);
                startActivity(intent);
                break;
            }

            case R.id.btn_exam: {
                Intent intent = new Intent(TestResultActivity.this,
                        ListeningActivity.class);
                // The bank type from the result is passed on under the key "secondType".
                intent.putExtra("secondType", bankType);
                startActivity(intent);
                break;
            }

            default:
                break;
        }
    }

	private final TextHttpResponseHandler resultHandler = new TextHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String response) {
            // Concatenating with "" turns a null body into the text "null", so parsing fails and
            // the catch shows the db_error toast.
            String res = response + "";
            res = ShowHttpApi.jsonTokener(res);
            Object json = new JSONObject();
            try {
                json = JSONObject.parseObject(res);
                // A missing "code" throws on unboxing and ends up in the catch.
                int code = ((JSONObject) json).getInteger("code");
                String data = ((JSONObject) json).getString("data");
                LogUtil.e("get listening summary", "" + data);
                if (code == 0) {
                    ResponseEntity.PracticeResult result = JSON.parseObject(data,
                            ResponseEntity.PracticeResult.class);

                    bankType = result.bankType;
                    tv_test_result_title.setText(result.bankName);

                    tv_commit_time.setText(result.submitTime);

                    String exactitudeRate = "";
                    // Keeps the text before the percent sign: "85.5%" shows "85.5". With no "%",
                    // indexOf returns -1, substring throws, and the catch shows db_error.
                    if (!StringUtils.isEmpty(result.exactitudeRate)) {
                        exactitudeRate = result.exactitudeRate.substring(0,
                                result.exactitudeRate.indexOf("%"));
                    }
                    tv_right_percent.setText("" + exactitudeRate);


                    if (!StringUtils.isEmpty(result.totalTime)) {
                        String totalTime = result.totalTime;
                        // Turns the m and s markers into prime and double-prime marks. "3m25s"
                        // becomes "3′25″", with the ′ at index 1 and the ″ at index 4, so the
                        // minute view gets "3′" and the second view gets characters 2 to 3 plus
                        // the mark, "25″".
                        totalTime = totalTime.replace("m", "′").replace("s",
                                "″");
                        int index1 = totalTime.indexOf("′");
                        int index2 = totalTime.indexOf("″");
                        // Requires at least one character before the minute mark; a value like
                        // "25s" has no mark, so neither view is set and both keep their layout
                        // text.
                        if (index1 > 0) {
                            tv_time_minute.setText(totalTime.substring(0,
                                    index1)
                                    + "′");
                        }
                        if (index1 > 0 && index2 > 0) {
                            tv_time_second.setText(totalTime.substring(
                                    index1 + 1, index2)
                                    + "″");
                        }


                    }

                } else {
                    // A non-zero code shows the response's "message" field.
                    toastShort(((JSONObject) json).getString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                toastShort(R.string.db_error);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              String response, Throwable e) {
            LogUtil.i("get listening summary fail:", "statusCode=="
                    + statusCode);
            // A network failure only logs the status and shows a toast; the views keep their
            // layout text.
            toastShort(R.string.net_error);

        }

    };


}
