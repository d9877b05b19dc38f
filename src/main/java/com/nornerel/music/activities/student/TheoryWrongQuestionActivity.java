/*
 * Steps through a student's wrong questions one at a time. onCreate asks for the first wrong
 * question of the bank in the intent, passing an empty question number. Each later request uses
 * the neighbour bank id and question number carried in the last loaded detail. A successful
 * response replaces questionDetail, installs a fresh fragment with the handler, and updates the
 * title and the "position/total" label. start_index and last_step move together, so the label can
 * be rolled back when a request is refused or fails.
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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nornerel.music.R;
import com.nornerel.music.activities.common.BaseActivity;
import com.nornerel.music.fragment.TheoryWrongQuestionFragment;
import com.nornerel.music.network.ResponseEntity;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.network.ShowHttpApi;
import com.nornerel.music.util.LogUtil;
import com.nornerel.music.util.StringUtils;

import org.apache.http.Header;

public class TheoryWrongQuestionActivity extends BaseActivity implements View.OnClickListener {

	private ImageView img_normal_practice_back;
	private TextView inputpsw_name;
	private TheoryWrongQuestionFragment wrongQuestionFragment;
	private FrameLayout fl_question_item;
	private String bankId;
	private TextView tv_index;

	/**
	 * This is a local 1-based position for the index label, not a server question number. It
	 * changes before each neighbour request is sent and changes back if that request fails.
	 */
	private int start_index = 1;

	/** The change made to start_index for the request in flight. */
	private int last_step = 0;

	/**
	 * Static, and replaced on each successful load; the handler reads its progress links to find
	 * the neighbours.
	 */
	public static ResponseEntity.WrongQuestionDetail questionDetail;

	/**
	 * Here 102 means previous and 101 means next. Both read questionDetail, which is set before
	 * the fragment that posts these messages is given the handler.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 102: // 上一题
				if (!StringUtils.isEmpty(questionDetail.progress.prevQuestionNo)) {
					last_step = -1;
					start_index--;
					// The neighbour's own bank id is sent, so the request follows whatever bank
					// the server names for that neighbour; the bankId extra is used only for the
					// first request.
					Request_ykb.theoryQWrongQuestionDetail(
							"" + questionDetail.progress.prevQuestionBankId,
							""
									+ questionDetail.progress.prevQuestionNo,
							wrongQuestionDetailHandler);
				} else {
					toastShort("没有上一题");
				}
				break;
			case 101: // 下一题
				if (!StringUtils.isEmpty(questionDetail.progress.nextQuestionNo)) {
					last_step = 1;
					start_index++;
					Request_ykb.theoryQWrongQuestionDetail(
							"" + questionDetail.progress.nextQuestionBankId,
							""
									+ questionDetail.progress.nextQuestionNo,
							wrongQuestionDetailHandler);
				} else {
					toastShort("没有下一题");
				}
				break;
			default:
				break;
			}
		}
	};

	private final TextHttpResponseHandler wrongQuestionDetailHandler = new TextHttpResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers, String content,
				Throwable error) {
			LogUtil.i("get question detail fail:", "statusCode==" + statusCode);
			// Undoes the move made before the request: at index 4 after a next (last_step 1), a
			// failure returns it to 3 and clears last_step.
			start_index -= last_step;
			last_step = 0;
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
							ResponseEntity.WrongQuestionDetail.class);
					setDefaultFragment();
					// When the new question has no bank name, the title from the previous question
					// stays.
					if (!StringUtils.isEmpty(questionDetail.bank.bankName)) {
						inputpsw_name.setText(questionDetail.bank.bankName);
					}
					// For example "4/12", where 12 is progress.total from the server, not a count
					// kept locally.
					tv_index.setText(start_index + "/"
							+ questionDetail.progress.total);
				} else {
					start_index -= last_step;
					last_step = 0;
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
		setContentView(R.layout.activity_theory_wrong_question);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow()
					.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		initUI();

		bankId = getIntent().getStringExtra("bankId");

		// This is the only request the handler does not send; start_index is 1 and last_step is 0
		// here, so a failure changes nothing.
		Request_ykb.theoryQWrongQuestionDetail("" + bankId, "", wrongQuestionDetailHandler);
	}

	private void initUI() {
		img_normal_practice_back = (ImageView) this
				.findViewById(R.id.img_normal_practice_back);
		inputpsw_name = (TextView) this.findViewById(R.id.inputpsw_name);
		tv_index = (TextView) this.findViewById(R.id.tv_index);
		img_normal_practice_back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_normal_practice_back:
			finish();
			break;
		}
	}

	private void setDefaultFragment() {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		wrongQuestionFragment = new TheoryWrongQuestionFragment();
		wrongQuestionFragment.setHandler(handler);
		transaction.replace(R.id.fl_question_item, wrongQuestionFragment);
		transaction.commit();
	}
}
