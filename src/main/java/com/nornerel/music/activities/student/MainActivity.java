/*
 * Student home screen with four tiles: solfege, listening, accompaniment and theory. onCreate
 * fetches the home data through Request_ykb.getMainData. mainHandler walks the returned comment
 * entries, writes each tile's name, last practice time and new-review count, and stores the ids
 * that later decide where a tile click goes. A tile whose stored id is 0 opens a search screen;
 * otherwise it opens that set or bank directly. The static needRefreshUI flag lets other screens
 * ask for a refetch on the next resume, and the back key needs two presses to exit.
 */
package com.nornerel.music.activities.student;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nornerel.music.AppConfigs;
import com.nornerel.music.AppContext;
import com.nornerel.music.R;
import com.nornerel.music.activities.RegActivity;
import com.nornerel.music.activities.common.BaseActivity;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.network.ResponseEntity;
import com.nornerel.music.network.ShowHttpApi;
import com.nornerel.music.util.DateUtils;
import com.nornerel.music.util.LogUtil;
import com.nornerel.music.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;

public class MainActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout btnToSolfege, rl_listening, rl_theory, rl_accompany;
	private ImageView img_usercenter;
	private TextView txt_solfege, txt_listening, txt_accompany, txt_theory,
			txt_solfege_time, txt_solfegeNum, txt_listening_time,
			txt_accompany_time, txt_accompanyNum, txt_theory_time;
	/**
	 * Ids parsed from the home data entries; 0 means none was given or it could not be parsed, and
	 * it sends the tile click to a search screen.
	 */
	private int listentingBankId, theoryBankId, trackSetId;
	private Intent intent;
	/**
	 * Static so that another activity can set it without a reference to this one;
	 * ListeningActivity sets it when the student goes home.
	 */
	public static boolean needRefreshUI = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		Request_ykb.getMainData(mainHandler);
		initUI();
	}

	private void initUI() {

		btnToSolfege = (RelativeLayout) findViewById(R.id.btnToSolfege);
		img_usercenter = (ImageView) findViewById(R.id.img_usercenter);
		txt_solfege = (TextView) findViewById(R.id.txt_solfege);
		txt_listening = (TextView) findViewById(R.id.txt_listening);
		txt_accompany = (TextView) findViewById(R.id.txt_accompany);
		txt_theory = (TextView) findViewById(R.id.txt_theory);
		txt_solfege_time = (TextView) findViewById(R.id.txt_solfege_time);
		txt_solfegeNum = (TextView) findViewById(R.id.txt_solfegeNum);
		txt_listening_time = (TextView) findViewById(R.id.txt_listening_time);
		txt_accompany_time = (TextView) findViewById(R.id.txt_accompany_time);
		txt_accompanyNum = (TextView) findViewById(R.id.txt_accompanyNum);
		txt_theory_time = (TextView) findViewById(R.id.txt_theory_time);
		rl_listening = (RelativeLayout) findViewById(R.id.rl_listening);
		rl_theory = (RelativeLayout) findViewById(R.id.rl_theory);
		rl_accompany = (RelativeLayout) findViewById(R.id.rl_accompany);
		btnToSolfege.setOnClickListener(this);
		img_usercenter.setOnClickListener(this);
		rl_listening.setOnClickListener(this);
		rl_theory.setOnClickListener(this);
		rl_accompany.setOnClickListener(this);
		txt_solfegeNum.setOnClickListener(this);
		txt_accompanyNum.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refetches only when the flag is set, then clears it so later resumes don't repeat the
		// request; onCreate has already done the first fetch.
		if (needRefreshUI) {
			Request_ykb.getMainData(mainHandler);
			needRefreshUI = false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnToSolfege:
			// trackSetId 0 opens TrackSearchActivity to choose a set; any other value opens
			// SolfegeFirstActivity with the id as an int extra.
			if (trackSetId == 0) {
				intent = new Intent(MainActivity.this,
						TrackSearchActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(MainActivity.this,
						SolfegeFirstActivity.class);
				intent.putExtra("trackSetId", trackSetId);
				startActivity(intent);
			}
			break;
		case R.id.img_usercenter:
			if (shenApplication.isLogin()) {
				startActivity(new Intent(MainActivity.this, UserCenterActivity.class));
			} else {
				startActivity(new Intent(MainActivity.this, RegActivity.class));
			}
			break;
		case R.id.txt_solfegeNum:
			startActivity(new Intent(MainActivity.this,
					TrackCommentHistoryActivity.class));
			break;
		case R.id.rl_listening:
			// Only bankId is passed; ListeningActivity gets its question count and practice type
			// from its own summary request.
			if (listentingBankId == 0) {
				intent = new Intent(MainActivity.this,
						BanksSearchActivity.class);
			} else {
				intent = new Intent(MainActivity.this,
						ListeningActivity.class);
				intent.putExtra("bankId", listentingBankId);
			}
			startActivity(intent);
			break;
		case R.id.rl_accompany:
			startActivity(new Intent(MainActivity.this,
					AccompanySearchActivity.class));
			break;
		case R.id.txt_accompanyNum:
			startActivity(new Intent(MainActivity.this,
					AccompanyCommentListHistoryActivity.class));
			break;
		case R.id.rl_theory:
			if (theoryBankId == 0) {
				intent = new Intent(MainActivity.this,
						TheoryBanksSearchActivity.class);

			} else {
				intent = new Intent(MainActivity.this,
						TheoryActivity.class);
				// The theory bank id goes out as a string extra, unlike the int used for the
				// listening bank.
				intent.putExtra("bankId", "" + theoryBankId);
			}
			startActivity(intent);
			break;
		}
	}

	private final TextHttpResponseHandler mainHandler = new TextHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			response = ShowHttpApi.jsonTokener(response + "");
			JSONObject data = new JSONObject();
			try {
				data = JSONObject.parseObject(response);
				int code = data.getInteger("code");
				String responseData = data.getString("data");
				LogUtil.e("main response", responseData + "");
				if (code == 0) {
					ResponseEntity.StudentMainData studentMainData = JSON
							.parseObject(responseData,
									ResponseEntity.StudentMainData.class);

					// The comment array is copied into a list and walked in order. Each entry's
					// code chooses the tile it updates, and codes that match no case are ignored.
					// If two entries share a code, the later one wins.
					ArrayList<ResponseEntity.Comment> tmp = new ArrayList<ResponseEntity.Comment>();
					for (int i = 0; i < studentMainData.comment.length; i++)
						tmp.add(studentMainData.comment[i]);
					for (ResponseEntity.Comment c : tmp) {
						switch (c.code) {
						case "ENTRY_SOLFEGE":
							txt_solfege.setText(c.name);
							// An empty time shows the unexercise string; otherwise the time is
							// parsed with the yyyy-MM-dd HH:mm:ss pattern and reformatted by
							// getMyCommonShowDate.
							if (!StringUtils.isEmpty(c.time)) {
								Date date = DateUtils.stringToDate(c.time,
										"yyyy-MM-dd HH:mm:ss");
								String userDefinedDate = DateUtils
										.getMyCommonShowDate(date);
								txt_solfege_time.setText(userDefinedDate);
							} else {
								txt_solfege_time
										.setText(getResources().getString(
												R.string.unexercise));
							}
							// The solfege review count stays visible and shows 0 when empty,
							// unlike the accompaniment count, which is hidden.
							if (!StringUtils.isEmpty(c.number)) {
								txt_solfegeNum.setText("新的评价：" + c.number);
							} else {
								txt_solfegeNum.setText("新的评价：0");
							}
							// Example: id "15" gives trackSetId 15; a null or non-numeric id makes
							// Integer.valueOf throw, so 0 is stored and the tile opens the search
							// screen.
							try {
								trackSetId = Integer.valueOf(c.id);
							} catch (Exception e) {
								trackSetId = 0;
							}
							break;
						case "ENTRY_LISTENING":
							txt_listening.setText(c.name);
							if (!StringUtils.isEmpty(c.time)) {
								Date date = DateUtils.stringToDate(c.time,
										"yyyy-MM-dd HH:mm:ss");
								String userDefinedDate = DateUtils
										.getMyCommonShowDate(date);
								txt_listening_time.setText(userDefinedDate);
							} else {
								txt_listening_time
										.setText(getResources().getString(
												R.string.unexercise));
							}
							try {
								listentingBankId = Integer.valueOf(c.id);
							} catch (Exception e) {
								listentingBankId = 0;
							}
							break;
						case "ENTRY_ACCOMPANY":
							txt_accompany.setText(c.name);
							if (!StringUtils.isEmpty(c.time)) {
								Date date = DateUtils.stringToDate(c.time,
										"yyyy-MM-dd HH:mm:ss");
								String userDefinedDate = DateUtils
										.getMyCommonShowDate(date);
								txt_accompany_time.setText(userDefinedDate);
							} else {
								txt_accompany_time
										.setText(getResources().getString(
												R.string.unexercise));
							}
							// Accompaniment parses no id, so its tile always opens
							// AccompanySearchActivity; its review line is hidden when the count is
							// empty.
							if (!StringUtils.isEmpty(c.number)) {
								txt_accompanyNum.setText("新的评价：" + c.number);
								txt_accompanyNum.setVisibility(View.VISIBLE);
							} else
								txt_accompanyNum.setVisibility(View.GONE);
							break;
						case "ENTRY_THEORY":
							txt_theory.setText(c.name);

							if (!StringUtils.isEmpty(c.time)) {
								Date date = DateUtils.stringToDate(c.time,
										"yyyy-MM-dd HH:mm:ss");
								String userDefinedDate = DateUtils
										.getMyCommonShowDate(date);
								txt_theory_time.setText(userDefinedDate);
							} else {
								txt_theory_time.setText(getResources()
										.getString(R.string.unexercise));
							}
							try {
								theoryBankId = Integer.valueOf(c.id);
							} catch (Exception e) {
								theoryBankId = 0;
							}
							break;
						}
					}

					// Runs only after all entries are applied; an exception earlier in the loop
					// skips it and shows db_error.
					AppConfigs.saveComment(studentMainData.comment);
				} else {
					// On a non-zero code, the data field itself is shown as the toast text.
					toastShort(responseData);
				}
			} catch (Exception e) {
				e.printStackTrace();
				toastShort(R.string.db_error);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString,
				Throwable throwable) {
			LogUtil.i("Login.Fail:", "statusCode==" + statusCode);
			toastShort(R.string.net_error);
		}

	};

	private long exitTime = 0;

	/**
	 * Back presses are routed to exit() instead of super.onKeyDown.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void exit() {
		// Example: a first press at time t shows the toast and stores t. A second press at t+1500
		// ms falls within 2000 ms and quits, while one at t+2500 toasts again and restarts the
		// window. exitTime starts at 0, so the first press always toasts.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			toastShort("再按一次退出程序");
			exitTime = System.currentTimeMillis();
		} else {
			finish();
			System.exit(0);
			AppContext.getAppManager().AppExit();
		}
	}
}
