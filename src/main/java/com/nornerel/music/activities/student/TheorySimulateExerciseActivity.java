/*
 * Runs a timed mock theory exam over one question bank. onCreate resets the static exam state,
 * fills one "#" answer slot per question and asks the server for question 1. Each detail response
 * is stored in questionDetail and shown in a fresh fragment that is handed this handler. Messages
 * 100 and 101 fetch the previous or next question number named by the last detail, and message 102
 * joins the answers and submits them with the elapsed seconds. A successful submit opens the
 * result screen for the same bankId and closes this one.
 */
package com.nornerel.music.activities.student;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nornerel.music.R;
import com.nornerel.music.activities.common.BaseActivity;
import com.nornerel.music.fragment.TheorySimulateExerciseFragment;
import com.nornerel.music.network.ResponseEntity;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.network.ShowHttpApi;
import com.nornerel.music.util.LogUtil;
import com.nornerel.music.util.StringUtils;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 模拟考试
 *
 */
public class TheorySimulateExerciseActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_index;
	private ImageView img_normal_practice_back;
	private Chronometer chronometer;
	private TheorySimulateExerciseFragment questionFragment;
	private FrameLayout fl_question_item;
	
	/**
	 * Static, so this state outlives any one instance of the screen; onCreate resets all three
	 * before each exam starts.
	 */
	public static int questionNo = 1;
	/**
	 * One slot per question, each starting as "#"; the slots are joined in list order when the
	 * exam is submitted.
	 */
	public static ArrayList<String> answerList;
	public static ResponseEntity.QuestionDetail questionDetail;
	/**
	 * Both come from intent extras; questionCount is 0 when its extra is absent.
	 */
	public String bankId;
	public int questionCount;

	/**
	 * Cases 100 and 101 read questionDetail. The fragment that posts these messages gets this
	 * handler only in setDefaultFragment, which runs after a detail has been parsed and assigned.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				// Navigation needs a bank id and a neighbour number from the last loaded detail;
				// with no bank id the message is dropped without any toast.
				if (!StringUtils.isEmpty(bankId)) {
					if (!StringUtils
							.isEmpty(questionDetail.progress.prevQuestionNo)) {
						Request_ykb.theoryQuestionSearch("" + bankId, ""
								+ questionDetail.progress.prevQuestionNo,
								questionExamQuestionDetailHandler);
					} else {
						toastShort("当前是第一题");
					}
				}
				break;
			case 101:
				if (!StringUtils.isEmpty(bankId)) {
					if (!StringUtils
							.isEmpty(questionDetail.progress.nextQuestionNo)) {
						Request_ykb.theoryQuestionSearch("" + bankId, ""
								+ questionDetail.progress.nextQuestionNo,
								questionExamQuestionDetailHandler);
					} else {
						// There is no next question, so the answers are submitted; the result
						// screen opens once the server accepts them.
						handler.sendEmptyMessage(TheorySimulateExerciseFragment.COMMIT_ANSWERS);
					}
				}
				break;
			case 102:
				//答题结束提交
				String answerIds = "";
				// Example: slots "2", "#", "5" build "2,#,5,", and the substring below cuts at the
				// last comma to give "2,#,5".
				for (int i = 0; i < answerList.size(); i++) {
					answerIds += answerList.get(i) + ",";
				}
				String answerStr = answerIds.substring(0,
						answerIds.lastIndexOf(","));
				
				// Whole seconds since onCreate, by integer division: 125,900 ms gives 125.
				long takeExamTime = (System.currentTimeMillis() - startMills)/1000;
				Request_ykb.theoryCommitExam("" + bankId, "" + takeExamTime, answerStr, theoryCommitHandler);
				
				break;
			default:
				break;
			}
		}
	};

	
	private final TextHttpResponseHandler questionExamQuestionDetailHandler = new TextHttpResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers, String content,
				Throwable error) {
			LogUtil.i("get question detail fail:", "statusCode==" + statusCode);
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
				LogUtil.e("get question detail", "" + data);
				if (code == 0) {
					questionDetail = JSON.parseObject(data,
							ResponseEntity.QuestionDetail.class);
					// The label pairs the server's question number with the count from the intent,
					// for example "3/20".
					tv_index.setText(questionDetail.question.questionNo + "/"
							+ questionCount);
					// Each loaded question gets a new fragment that replaces the old one and
					// receives the handler again.
					setDefaultFragment();
				} else {
					toastShort(R.string.db_error);
				}
			} catch (Exception e) {
				e.printStackTrace();
				toastShort(R.string.db_error);
			}

		}
	};
	
	/**
	 * Wall-clock start of the exam, set once in onCreate. It is separate from the on-screen
	 * chronometer, and only this value is sent with the answers.
	 */
	long startMills;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 没有标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_theory_simulate_exercise);
		
		startMills = System.currentTimeMillis();
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow()
					.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		bankId = getIntent().getStringExtra("bankId");
		questionCount = getIntent().getIntExtra("questionCount", 0);
		
		// Reset before the first request, so no question number, detail or answers from an earlier
		// exam carry into this one.
		questionNo = 1;
		questionDetail = null;
		if(answerList != null){
			answerList.clear();
		}
		answerList = new ArrayList<String>(questionCount);
		for(int i = 0; i < questionCount; i++){
			answerList.add("#");
		}
		
		// Asks for question 1; the response handler fills tv_index and installs the first
		// fragment.
		Request_ykb.theoryQuestionSearch("" + bankId, "" + questionNo, questionExamQuestionDetailHandler);
		
		initUI();
	}

	private void initUI() {
		tv_index = (TextView) this.findViewById(R.id.tv_index);
		chronometer = (Chronometer) this.findViewById(R.id.chronometer);
		chronometer.start();
		img_normal_practice_back = (ImageView) this
				.findViewById(R.id.img_normal_practice_back);
		fl_question_item = (FrameLayout) this
				.findViewById(R.id.fl_question_item);
		img_normal_practice_back.setOnClickListener(this);
	}
	
	private void setDefaultFragment() {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		questionFragment = new TheorySimulateExerciseFragment();
		questionFragment.setHandler(handler);
		transaction.replace(R.id.fl_question_item, questionFragment);
		transaction.commit();
	}
	
	private final TextHttpResponseHandler theoryCommitHandler = new TextHttpResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers, String content,
				Throwable error) {
			LogUtil.i("get question detail fail:", "statusCode==" + statusCode);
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
				LogUtil.e("get question detail", "" + data);
				// Only code 0 counts as accepted; any other code shows the server's message and
				// leaves the exam screen open.
				if (code == 0) {
					Intent intent = new Intent(TheorySimulateExerciseActivity.this, TheoryTestResultActivity.class);
					intent.putExtra("bankId", bankId);
					startActivity(intent);
					// finish() removes the exam screen, so going back from the result does not
					// return to a submitted exam.
					finish();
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_normal_practice_back:
			finish();
			break;
		}
	}

}
