/*
 * Runs question-by-question practice for one bank. The bank id arrives as a string extra, and if
 * it is present the first question is fetched with an empty question number. Each successful reply
 * is stored in the static questionDetail and shown by replacing the container with a new
 * QuestionFragment. That fragment is given the handler, and a message with what 100 fetches the
 * question at questionDetail.progress.nextQuestionNo, which repeats the cycle.
 */
package com.nornerel.music.activities.student;

import android.app.FragmentManager;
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nornerel.music.R;
import com.nornerel.music.activities.common.BaseActivity;
import com.nornerel.music.fragment.QuestionFragment;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.network.ResponseEntity;
import com.nornerel.music.network.ShowHttpApi;
import com.nornerel.music.util.LogUtil;
import com.nornerel.music.util.StringUtils;

import org.apache.http.Header;

public class NormalPracticeActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView img_normal_practice_back;
	private FrameLayout fl_question_item;
	public String bankId;
	private QuestionFragment questionFragment;
	private QuestionFragment qFragment;
	/**
	 * Static holder of the latest question reply; it is overwritten on each success and read by
	 * the handler to find the next question number.
	 */
	public static ResponseEntity.QuestionDetail questionDetail;
	public int questionCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_normal_practice);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		initUI();
		bankId = getIntent().getStringExtra("bankId");
		questionCount = getIntent().getIntExtra("questionCount", 0);
		if (!StringUtils.isEmpty(bankId)) {
			// An empty or missing bankId skips the request, which leaves the container without a
			// fragment.
			Request_ykb.questionSearch("" + bankId, "", questionBanksSearchHandler);
		}
		LogUtil.e("NormalPracticeActivity", "bankId = " + bankId);
	}

	private void initUI() {
		img_normal_practice_back = (ImageView) findViewById(R.id.img_normal_practice_back);
		fl_question_item = (FrameLayout) findViewById(R.id.fl_question_item);
		img_normal_practice_back.setOnClickListener(this);
	}

	/**
	 * Each call builds a fresh fragment and replaces whatever is in fl_question_item, so only the
	 * latest question is shown.
	 */
	private void setDefaultFragment() {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		questionFragment = new QuestionFragment();
		questionFragment.setHandler(handler);
		transaction.replace(R.id.fl_question_item, questionFragment);
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_normal_practice_back:
			finish();
			break;
		}
	}

	/**
	 * 切换到下一题
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				// Needs a loaded question, since the next number comes from its progress; before
				// the first reply arrives, the message is ignored.
				if (!StringUtils.isEmpty(bankId) && questionDetail != null) {
					Request_ykb.questionSearch(bankId + "",
							questionDetail.progress.nextQuestionNo,
							questionBanksSearchHandler);
				}
				break;
			}
		}
	};
	private final TextHttpResponseHandler questionBanksSearchHandler = new TextHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			response = ShowHttpApi.jsonTokener(response + "");
			JSONObject data = new JSONObject();
			try {
				data = JSONObject.parseObject(response);
				int code = data.getInteger("code");
				String responseData = data.getString("data");
				LogUtil.e("get question detail", responseData + "");
				// A non-zero code shows net_error and leaves the current fragment and
				// questionDetail as they were.
				if (code == 0) {
					questionDetail = JSON.parseObject(responseData,
							ResponseEntity.QuestionDetail.class);
					setDefaultFragment();
				} else {
					toastShort(R.string.net_error);
				}
			} catch (Exception e) {
				e.printStackTrace();
				toastShort(R.string.net_error);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString,
				Throwable throwable) {
			LogUtil.i("get question detail fail:", "statusCode==" + statusCode);
			toastShort(R.string.net_error);
		}

	};
}
