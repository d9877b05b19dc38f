/*
 * Shows a question bank one question at a time. onCreate reads bankId and questionCount from the
 * intent, clears the static questionDetail and asks Request_ykb.theoryQuestionSearch for the first
 * question. Each successful response is stored in questionDetail, shown in a new
 * TheoryQuestionFragment, and its bank name is set as the title. The fragment is given handler,
 * and a message 101 sent to it requests the next question using questionDetail's nextQuestionNo.
 */
package com.nornerel.music.activities.student;

import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nornerel.music.R;
import com.nornerel.music.activities.common.BaseActivity;
import com.nornerel.music.fragment.TheoryQuestionFragment;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.network.ResponseEntity;
import com.nornerel.music.network.ShowHttpApi;
import com.nornerel.music.util.LogUtil;
import com.nornerel.music.util.StringUtils;

import org.apache.http.Header;

public class TheoryNormalPracticeActivity extends BaseActivity implements View.OnClickListener{
	private ImageView img_normal_practice_back;
	private FrameLayout fl_question_item;
	private TheoryQuestionFragment questionFragment;
	private TextView tv_index;
	private TextView inputpsw_name;
	/**
	 * Public and static, so it is shared beyond this instance; it holds the latest question
	 * response and supplies the next question number.
	 */
	public static ResponseEntity.QuestionDetail questionDetail;
	public String bankId;
	public int questionCount;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.activity_theory_normal_practice);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  
            Window window = getWindow();  
           window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  
       } 
		
		initUI();
		bankId = getIntent().getStringExtra("bankId");
		questionCount = getIntent().getIntExtra("questionCount", 0);
		
		// Cleared so that a 101 message arriving before the first response cannot use a question
		// left by an earlier screen.
		questionDetail = null;
		// The first request passes an empty question number; later requests pass nextQuestionNo.
		Request_ykb.theoryQuestionSearch(bankId+"", "", questionBanksSearchHandler);
		LogUtil.e("TheoryNormalPracticeActivity", "bankId = "+bankId);
	}
	private void initUI() {
		img_normal_practice_back = (ImageView) findViewById(R.id.img_normal_practice_back);
		fl_question_item = (FrameLayout) findViewById(R.id.fl_question_item);
		tv_index = (TextView) findViewById(R.id.tv_index);
		tv_index.setVisibility(View.GONE);
		inputpsw_name = (TextView) findViewById(R.id.inputpsw_name);
		
		img_normal_practice_back.setOnClickListener(this);
	}

	/**
	 * Each call creates a fresh fragment and replaces whatever is in the container, so every
	 * loaded question gets its own fragment; commit schedules the change instead of applying it at
	 * once.
	 */
	private void setDefaultFragment() {
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		questionFragment = new TheoryQuestionFragment();
		// The handler is attached before the commit so the fragment has it from the start.
		questionFragment.setHandler(handler);
		transaction.replace(R.id.fl_question_item, questionFragment);
		transaction.commit();
	}

	
	/**
	 * Created on the main thread as a field, so its messages are handled on that thread.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 101:
				// load the next question of the bank
				if(!StringUtils.isEmpty(bankId)&&questionDetail!=null){
					// Uses nextQuestionNo from the latest response; the guard ignores 101 while no
					// question has loaded or there is no bank id.
					Request_ykb.theoryQuestionSearch(bankId+"", questionDetail.progress.nextQuestionNo+"", questionBanksSearchHandler);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_normal_practice_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	private final TextHttpResponseHandler questionBanksSearchHandler = new TextHttpResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
			LogUtil.i("get question detail fail:", "statusCode==" + statusCode);
			toastShort(R.string.net_error);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,String responseString) {
			String resultjsonString = ShowHttpApi.jsonTokener(responseString + "");
			JSONObject resultObject = new JSONObject();
			try {
				resultObject = JSONObject.parseObject(resultjsonString);
				int result = resultObject.getInteger("code");
				String jsonString = resultObject.getString("data");
				LogUtil.e("get question detail", "" + jsonString);
				if (result == 0) {
					// Stored before setDefaultFragment so the new question is in place when the
					// fragment is created; a missing bank throws on the title line, after the
					// fragment has already been replaced.
					questionDetail = JSON.parseObject(jsonString, ResponseEntity.QuestionDetail.class);
					setDefaultFragment();
					inputpsw_name.setText(questionDetail.bank.bankName);
				} else {
					toastShort(resultObject.getString("message"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				toastShort(R.string.db_error);
			}
		}

	};
}
