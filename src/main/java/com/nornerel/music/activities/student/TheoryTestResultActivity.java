/*
 * Shows the score of a submitted theory exam for the bankId passed in the intent. onCreate binds
 * the views first and then requests the result, so the response handler can write straight into
 * them. The response supplies the bank name, submit time, correct rate and total time, and its
 * bankType is kept for the retake button. One button opens the wrong-question review for the same
 * bankId, the other opens TheoryActivity with bankType as the secondType extra.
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
import com.nornerel.music.network.ResponseEntity;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.network.ShowHttpApi;
import com.nornerel.music.util.LogUtil;
import com.nornerel.music.util.StringUtils;

import org.apache.http.Header;

/**
 * 理论测试成绩
 * 
 *
 */
public class TheoryTestResultActivity extends BaseActivity implements View.OnClickListener {
	private Button btn_wrong_question_collection;
	private Button btn_exam;
	private ImageView img_back;
	Intent intent;
	
	private String bankId;
	
	private TextView tv_test_result_title;
	private TextView tv_commit_time;
	private TextView tv_right_percent;
	private TextView tv_time_minute;
	private TextView tv_time_second;
	
	/**
	 * Filled from the result; it stays 0 if the result has not arrived when the retake button is
	 * pressed.
	 */
	private int bankType;

	private final TextHttpResponseHandler resultHandler = new TextHttpResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers, String content,
				Throwable error) {
			LogUtil.i("get listening summary fail:", "statusCode==" + statusCode);
			toastShort(R.string.net_error);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String content) {
			content = ShowHttpApi.jsonTokener("" + content);
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject = JSONObject.parseObject(content);
				final int code = jsonObject.getInteger("code");
				final String data = jsonObject.getString("data");
				LogUtil.e("get listening summary", "" + data);
				// Only code 0 fills the views; any other code shows the server message and leaves
				// them as they were.
				if (code == 0) {
					ResponseEntity.PracticeResult practiceResult = JSON.parseObject(data, ResponseEntity.PracticeResult.class);
					bankType = practiceResult.bankType;
					tv_test_result_title.setText(practiceResult.bankName);
					tv_commit_time.setText(practiceResult.submitTime);
					
					String rightPercent = "";
					if(!StringUtils.isEmpty(practiceResult.exactitudeRate)){
						// Keeps the text before the percent sign, so "85%" becomes "85". A rate
						// without "%" makes indexOf return -1, substring throws, and the catch
						// below shows the db_error toast.
						rightPercent = practiceResult.exactitudeRate.substring(0, practiceResult.exactitudeRate.indexOf("%"));
					}
					tv_right_percent.setText(rightPercent);
					
					if(!StringUtils.isEmpty(practiceResult.totalTime)){
						// Swaps the unit letters for prime marks and splits at them: "12m5s"
						// becomes "12′5″", with minuteIndex 2 and secondIndex 4, so the views show
						// "12′" and "5″".
						String totalTime = practiceResult.totalTime.replace("m", "′").replace("s", "″");
						int minuteIndex = totalTime.indexOf("′");
						int secondIndex = totalTime.indexOf("″");
						tv_time_minute.setText(totalTime.substring(0, minuteIndex) + "′");
						tv_time_second.setText(totalTime.substring(minuteIndex+1, secondIndex) + "″");
					}
					
					
				} else {
					toastShort(jsonObject.getString("message"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				toastShort(R.string.db_error);
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 没有标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_theory_test_result);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow()
					.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		initUI();
		
		bankId = getIntent().getStringExtra("bankId");
		// If the extra is missing, bankId is null and the concatenation sends the text "null".
		Request_ykb.theoryExerciseResult("" + bankId, resultHandler);
	}

	private void initUI() {
		btn_wrong_question_collection=(Button) this.findViewById(R.id.btn_wrong_question_collection);
		btn_exam=(Button) this.findViewById(R.id.btn_exam);
		img_back=(ImageView) this.findViewById(R.id.img_back);
		tv_test_result_title=(TextView) this.findViewById(R.id.tv_test_result_title);
		tv_commit_time=(TextView) this.findViewById(R.id.tv_commit_time);
		tv_right_percent=(TextView) this.findViewById(R.id.tv_right_percent);
		tv_time_minute=(TextView) this.findViewById(R.id.tv_time_minute);
		tv_time_second=(TextView) this.findViewById(R.id.tv_time_second);
		
		img_back.setOnClickListener(this);
		btn_wrong_question_collection.setOnClickListener(this);
		btn_exam.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.img_back:
				finish();
				break;
			case R.id.btn_wrong_question_collection:
				Intent intent = new Intent(TheoryTestResultActivity.this, TheoryWrongQuestionActivity.class);
				intent.putExtra("bankId", bankId);
				startActivity(intent);
				break;
			case R.id.btn_exam:
				Intent intent2 = new Intent(TheoryTestResultActivity.this, TheoryActivity.class);
				intent2 .putExtra("secondType", bankType);
				startActivity(intent2);
				break;
		}
	}

}
