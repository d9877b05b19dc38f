/*
 * Shows the summary of one listening question bank and sends the student to practice or to
 * wrong-question review. The bank id comes in as an intent extra and is used to fetch the summary
 * through Request_ykb.listeningData. listeningDataHandler then fills the text views and overwrites
 * questionCount, secondType and wrongQuestionCount from the reply. The click handler reads those
 * fields, so the buttons act on the last loaded summary. The summary is fetched again on every
 * resume and on one request/result code pair.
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
import android.widget.RelativeLayout;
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

public class ListeningActivity extends BaseActivity implements
		View.OnClickListener {
	private Button btn_start_practice, btn_to_wrong_question;
	private TextView tv_test_paper_title, tv_question_num, tv_recent_time,
			tv_wrong_num, tv_get_percent;
	private RelativeLayout rl_home_page;
	private ImageView img_back, img_more;
	/**
	 * Bank id from the "bankId" extra, 0 when absent; the practice and wrong-question buttons do
	 * nothing unless it is above 0.
	 */
	public int bankId;
	/**
	 * Picks the practice screen: 1 opens NormalPracticeActivity, 2 opens SimulateExerciseActivity,
	 * and any other value makes the start button do nothing. It starts from the extra and is then
	 * replaced by the summary's type.
	 */
	public int secondType;
	public int questionCount;
	/**
	 * Set only from the summary reply, so it stays 0 until one arrives, and the wrong-question
	 * button shows the no-wrong-questions toast until then.
	 */
	int wrongQuestionCount;
	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_listening);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		bankId = getIntent().getIntExtra("bankId", 0);
		secondType = getIntent().getIntExtra("secondType", 0);
		questionCount = getIntent().getIntExtra("questionCount", 0);
		// loopj handlers deliver on the calling thread's looper, so the reply is handled after
		// onCreate returns and initUI has bound the views the handler writes to.
		Request_ykb.listeningData(bankId + "", listeningDataHandler);
		initUI();
	}

	/**
	 * 初始化视图
	 */
	private void initUI() {

		btn_start_practice = (Button) findViewById(R.id.btn_start_practice);
		btn_to_wrong_question = (Button) findViewById(R.id.btn_to_wrong_question);

		tv_test_paper_title = (TextView) findViewById(R.id.tv_test_paper_title);
		tv_question_num = (TextView) findViewById(R.id.tv_question_num);
		tv_recent_time = (TextView) findViewById(R.id.tv_recent_time);
		tv_wrong_num = (TextView) findViewById(R.id.tv_wrong_num);

		img_back = (ImageView) findViewById(R.id.img_back);

		rl_home_page = (RelativeLayout) findViewById(R.id.rl_home_page);

		tv_get_percent = (TextView) findViewById(R.id.tv_get_percent);

		img_more = (ImageView) findViewById(R.id.img_more);
		btn_start_practice.setOnClickListener(this);
		btn_to_wrong_question.setOnClickListener(this);
		rl_home_page.setOnClickListener(this);

		img_more.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_home_page:
			// Tells MainActivity to refetch its tiles in its next onResume, since this bank's
			// progress may have changed.
			MainActivity.needRefreshUI = true;
			finish();
			break;
		case R.id.img_more:
			intent = new Intent(ListeningActivity.this,
					BanksSearchActivity.class);
			startActivity(intent);
			ListeningActivity.this.finish();
			break;
		case R.id.btn_start_practice:
			switch (secondType) {
			case 1:
				// Example: a summary with type 1 and bankId 7 opens NormalPracticeActivity with
				// "7"; this screen stays on the back stack, unlike the type 2 path, which finishes
				// it.
				if (bankId > 0) {
					intent = new Intent(ListeningActivity.this,
							NormalPracticeActivity.class);
					// NormalPracticeActivity reads the bank id as a string extra
					intent.putExtra("bankId", "" + bankId);
					intent.putExtra("questionCount", questionCount);
					startActivity(intent);
				}
				break;
			case 2:
				if (bankId > 0) {
					intent = new Intent(ListeningActivity.this,
							SimulateExerciseActivity.class);
					intent.putExtra("bankId", bankId);
					intent.putExtra("questionCount", questionCount);
					startActivity(intent);
					finish();
				}
				break;
			}
			break;
		case R.id.btn_to_wrong_question:
			if (bankId > 0) {
				// wrongQuestionCount is 0 both when the bank has no wrong answers and when no
				// summary has loaded yet; in either case no screen is opened.
				if (wrongQuestionCount == 0) {
					toastShort("没有错题");
					break;
				}
				intent = new Intent(ListeningActivity.this,
						WrongQuestionActivity.class);
				intent.putExtra("bankId", bankId);
				startActivity(intent);
				finish();
			}
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Refetches the summary only for this request and result code pair; every result is still
		// passed to the superclass.
		if (requestCode == 300 && resultCode == 301) {
			Request_ykb.listeningData(bankId + "", listeningDataHandler);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private final TextHttpResponseHandler listeningDataHandler = new TextHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			// The raw text passes through ShowHttpApi.jsonTokener before parsing; appending ""
			// turns a null body into the string "null".
			response = ShowHttpApi.jsonTokener(response + "");
			JSONObject data = new JSONObject();
			try {
				data = JSONObject.parseObject(response);
				int code = data.getInteger("code");
				String responseData = data.getString("data");
				LogUtil.e("get listening summary", responseData + "");
				// A non-zero code shows the reply's message field; any exception from parsing or
				// binding shows the db_error string instead.
				if (code == 0) {
					ResponseEntity.ListeningSummeryData listeningSummeryData = JSON
							.parseObject(responseData,
									ResponseEntity.ListeningSummeryData.class);
					String userDefinedDate = "";
					// practiceTime is parsed with the yyyy-MM-dd HH:mm:ss pattern and reformatted
					// by getMyCommonShowDate; an empty one leaves userDefinedDate blank, which
					// makes the screen show 未练习 below.
					if (!StringUtils.isEmpty(listeningSummeryData.practiceTime)) {
						Date date = DateUtils.stringToDate(
								listeningSummeryData.practiceTime,
								"yyyy-MM-dd HH:mm:ss");
						userDefinedDate = DateUtils
								.getMyCommonShowDate(date);
					}
					tv_test_paper_title.setText(listeningSummeryData.name);
					tv_question_num.setText(listeningSummeryData.total + "");
					if (StringUtils.isBlank(userDefinedDate)) {
						tv_recent_time.setText("未练习");
					} else {
						tv_recent_time.setText(userDefinedDate);
					}
					tv_wrong_num.setText(listeningSummeryData.wrongQuestionCount
							+ "");
					String proficiency = listeningSummeryData.proficiency;
					// Keeps the part before the percent sign, e.g. "85%" becomes "85". Without a
					// "%" the value is shown as it is.
					if (!StringUtils.isEmpty(proficiency) && proficiency.contains("%")) {
						proficiency = listeningSummeryData.proficiency
								.substring(
										0,
										listeningSummeryData.proficiency
												.indexOf("%"));
					}
					tv_get_percent.setText(proficiency);
					// These three values drive onClick, so the buttons use the server's total,
					// type and wrong count rather than the intent extras.
					questionCount = listeningSummeryData.total;
					secondType = listeningSummeryData.type;
					wrongQuestionCount = listeningSummeryData.wrongQuestionCount;
				} else {
					toastShort(data.getString("message"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				toastShort(R.string.db_error);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString,
				Throwable throwable) {
			LogUtil.i("get listening summary fail:", "statusCode==" + statusCode);
			toastShort(R.string.net_error);
		}

	};

	@Override
	public void onResume() {
		super.onResume();
		Request_ykb.listeningData(bankId + "", listeningDataHandler);
	}
}
