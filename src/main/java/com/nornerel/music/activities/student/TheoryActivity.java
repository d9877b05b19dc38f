/*
 * Shows the summary of one theory question bank and sends the user to the screens that practise
 * it. onCreate takes bankId from the launching intent and asks Request_ykb.theoryData for the
 * summary. theoryDataHandler then fills the text views, copies the bank's type, total and wrong
 * count into static fields, and replaces bankId with the id in the response. onClick reads those
 * statics to choose between normal practice, simulated exam and the wrong-question list, so each
 * button acts on the last summary that arrived. onResume, and a 300/301 activity result, send the
 * request again to refresh the figures.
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
import com.nornerel.music.util.DateUtils;
import com.nornerel.music.util.LogUtil;
import com.nornerel.music.util.StringUtils;

import java.util.Date;

import org.apache.http.Header;

public class TheoryActivity extends BaseActivity implements View.OnClickListener {
	private Button btn_start_practice,btn_to_wrong_question;
	private ImageView img_back,img_more;
	private TextView tv_test_paper_title,tv_question_num,tv_recent_time,tv_wrong_num,tv_get_percent;
	Intent intent;
	/**
	 * Static, so the value outlives this instance and is shared with any other instance or class
	 * that reads it; it is set from the intent, then from each summary.
	 */
	public static String bankId;
	/**
	 * These three are copied from the last successful summary; before one arrives they keep
	 * whatever an earlier instance stored, or 0.
	 */
	public static int questionCount = 0;
	public static int wrongCount = 0;
	public static int secondType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.activity_theory);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  
            Window window = getWindow();  
           window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  
       } 
		// An intent without this extra leaves bankId null.
		bankId = getIntent().getStringExtra("bankId");
		LogUtil.e("oncreate:secondType", ""+secondType);
		// Sending before initUI is fine because the loopj callback is posted to the main thread
		// and cannot run until onCreate has returned and the views are found.
		Request_ykb.theoryData(bankId, theoryDataHandler);
		initUI();
	}
	private void initUI(){
		btn_start_practice=(Button) findViewById(R.id.btn_start_practice);
		btn_to_wrong_question=(Button) findViewById(R.id.btn_to_wrong_question);
		tv_test_paper_title=(TextView) findViewById(R.id.tv_test_paper_title);
		tv_question_num=(TextView) findViewById(R.id.tv_question_num);
		tv_recent_time=(TextView) findViewById(R.id.tv_recent_time);
		tv_wrong_num=(TextView) findViewById(R.id.tv_wrong_num);
		img_back=(ImageView) findViewById(R.id.img_back);
		tv_get_percent=(TextView) findViewById(R.id.tv_get_percent);
		img_more=(ImageView) findViewById(R.id.img_more);
		btn_start_practice.setOnClickListener(this);
		btn_to_wrong_question.setOnClickListener(this);
		img_back.setOnClickListener(this);
		img_more.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			MainActivity.needRefreshUI=true;
			finish();
			break;
		case R.id.img_more:
			intent = new Intent(TheoryActivity.this,TheoryBanksSearchActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.btn_start_practice:
			// secondType comes from data.type: 1 opens normal practice, 2 the simulated exam, and
			// any other value (0 before any response) does nothing.
			switch (secondType) {
			case 1:
				Intent intent = new Intent(TheoryActivity.this,TheoryNormalPracticeActivity.class);
				if(!StringUtils.isEmpty(bankId)){
					intent.putExtra("bankId", bankId);
					intent.putExtra("questionCount", questionCount);
					startActivity(intent);
				}else{
					toastShort("当前无练习过的题库");
				}
					break;
			case 2:
				intent = new Intent(TheoryActivity.this,TheorySimulateExerciseActivity.class);
				if(!StringUtils.isEmpty(bankId)){
					intent.putExtra("bankId", bankId);
					intent.putExtra("questionCount", questionCount);
					startActivity(intent);
				}else{
					toastShort("当前无练习过的题库");
				}
				break;
			default:
				break;
			}
			break;
		case R.id.btn_to_wrong_question:
			// Both checks use the last summary, e.g. a wrongCount of 0 shows the toast instead of
			// opening the list.
			if(!StringUtils.isEmpty(bankId)&&wrongCount>0){
				intent = new Intent(TheoryActivity.this,TheoryWrongQuestionActivity.class);
				intent.putExtra("bankId", bankId);
				startActivity(intent);
			}else{
				toastShort("没有错题");
			}
			break;
		default:
			break;
		}
		
	}
	private final TextHttpResponseHandler theoryDataHandler = new TextHttpResponseHandler(){
		@Override
		public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
			LogUtil.i("get listening summary fail:", "statusCode=="+statusCode);
			toastShort(R.string.net_error);
		}
		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			// Concatenating "" turns a null body into the text "null" before it reaches
			// jsonTokener.
			String resultjsonString = ShowHttpApi.jsonTokener(responseString+"");
			JSONObject resultObject = new JSONObject();
			try{
				resultObject = JSONObject.parseObject(resultjsonString);
				// getInteger returns an Integer, so a missing code unboxes null into a
				// NullPointerException that lands in the catch.
				int result = resultObject.getInteger("code");
				String jsonString = resultObject.getString("data");
				LogUtil.e("get theory summary", ""+jsonString);
				if(result==0){
					ResponseEntity.ListeningSummeryData data = JSON.parseObject(jsonString, ResponseEntity.ListeningSummeryData.class);
					String recentTime = "";
					if(!StringUtils.isEmpty(data.practiceTime)){
						// practiceTime must match this pattern; an empty one leaves recentTime "",
						// which shows the fixed not-practised text below.
						Date recentDate = DateUtils.stringToDate(data.practiceTime, "yyyy-MM-dd HH:mm:ss");
						recentTime = DateUtils.getMyCommonShowDate(recentDate);
					}
					tv_test_paper_title.setText(data.name);
					tv_question_num.setText(""+data.total);
					if(StringUtils.isBlank(recentTime)){
						tv_recent_time.setText("未练习");
					}else{
						tv_recent_time.setText(recentTime);
					}
					tv_wrong_num.setText(""+data.wrongQuestionCount);
					// onClick's choices depend on these values, and they change only on a code 0
					// response.
					secondType = data.type;
					questionCount = data.total;
					wrongCount = data.wrongQuestionCount;
					String proficiency = data.proficiency;
					if(!StringUtils.isEmpty(proficiency) && proficiency.contains("%")){
					// Keeps the text before the first '%', e.g. "85%" shows as "85"; without a
					// '%' the value is shown as it is.
					int indexPoi = data.proficiency.indexOf("%");
					String percent = data.proficiency.substring(0, indexPoi);
					proficiency = percent;
					}
					tv_get_percent.setText(proficiency);
					// From here on, reloads and extras use the id from the response, not the one
					// from the intent.
					bankId = data.id+"";
				}else{
					toastShort(resultObject.getString("message"));
				}
			}catch(Exception e){
				e.printStackTrace();
				toastShort(R.string.db_error);
			}
		}
	};
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// reload the summary for request 300 / result 301
		if(requestCode==300 && resultCode ==301){
			Request_ykb.theoryData(bankId+"", theoryDataHandler);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Also runs right after onCreate, so the first start sends the request twice; both
		// responses go through the same handler.
		Request_ykb.theoryData(bankId+"", theoryDataHandler);
	}


}
