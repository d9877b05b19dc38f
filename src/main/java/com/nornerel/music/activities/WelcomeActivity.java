/*
 * Splash screen that waits 2000 ms and then routes the user. First use, or no login, opens
 * RegActivity. A logged-in user triggers a main-data request, and mainHandler opens the student or
 * teacher main screen by the stored role when the response code is 0. A request failure, a nonzero
 * code or a parse error opens RegActivity. The intent field is created in the delayed runnable and
 * reused by mainHandler.
 */
package com.nornerel.music.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nornerel.music.R;
import com.nornerel.music.AppConfigs;
import com.nornerel.music.activities.common.BaseActivity;
import com.nornerel.music.activities.student.MainActivity;
import com.nornerel.music.activities.teacher.TeacherMainActivity;
import com.nornerel.music.ChenApplication;
import com.nornerel.music.network.ResponseEntity;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.network.ShowHttpApi;
import com.nornerel.music.util.LogUtil;

import org.apache.http.Header;

/**
 * @description 欢迎屏
 */
public class WelcomeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 无title
		setContentView(R.layout.activity_welcome);

		// 设置一延时操作
		delayHandler.postDelayed(new Runnable() {
			public void run() {
				// 跳转值下一 activity ：登录、注册Activity
				intent = new Intent();
				// First use is checked before login; only the logged-in branch leaves this screen
				// open until mainHandler finishes it.
				if (shenApplication.isFirstUse()) {
					intent.setClass(WelcomeActivity.this, RegActivity.class);
					startActivity(intent);
					finish();
				} else {
					if (shenApplication.isLogin()) {
						Request_ykb.getMainData(mainHandler);
					} else {
						intent.setClass(WelcomeActivity.this, RegActivity.class);
						startActivity(intent);
						finish();
					}
				}
			}
		}, 2000);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Drops the pending runnable so no screen is started after this activity is destroyed, for
		// example when it is closed within the 2-second delay.
		delayHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private final Handler delayHandler = new Handler();

	/**
	 * Assigned in the delayed runnable before the request starts, so mainHandler always finds it
	 * set.
	 */
	Intent intent;

	private final TextHttpResponseHandler mainHandler = new TextHttpResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers, String response,
				Throwable throwable) {
			LogUtil.i("Login.Fail:", "statusCode==" + statusCode);
			toastShort(R.string.net_error);
			intent.setClass(WelcomeActivity.this, RegActivity.class);
			startActivity(intent);
			finish();
		}

		@Override
		public void onSuccess(int errorCode, Header[] head, String response) {

			// Appending "" turns a null response into the text "null" before jsonTokener cleans it
			// for parsing.
			response = ShowHttpApi.jsonTokener(response + "");
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj = JSONObject.parseObject(response);
				// Unboxing throws if "code" is absent. The catch then shows a toast and opens the
				// registration screen.
				int jsonCode = jsonObj.getInteger("code");
				String userData = jsonObj.getString("data");
				LogUtil.e("main response", userData + "");
				if (jsonCode == 0) {
					// The role comes from preferences and defaults to 1; the switch handles only 1
					// (student data, comment saved) and 2 (teacher data, practice saved).
					AppConfigs.userRole = ChenApplication.preferences.getInt(
							"user_role", 1);
					switch (AppConfigs.userRole) {
					case 1:
						ResponseEntity.StudentMainData mainData = JSON.parseObject(userData,
								ResponseEntity.StudentMainData.class);
						AppConfigs.saveComment(mainData.comment);
						break;
					case 2:
						ResponseEntity.TeacherMainData teacherMainData = JSON.parseObject(
								userData, ResponseEntity.TeacherMainData.class);
						AppConfigs.savePractice(teacherMainData.practice);
						break;
					}
					// A second switch on the same role picks the main screen to open.
					switch (AppConfigs.userRole) {
					case 1:
						intent.setClass(WelcomeActivity.this, MainActivity.class);
						break;
					case 2:
						intent.setClass(WelcomeActivity.this,
								TeacherMainActivity.class);
						break;
					}
					startActivity(intent);
					finish();
				} else {
					intent.setClass(WelcomeActivity.this, RegActivity.class);
					startActivity(intent);
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
				toastShort(R.string.db_error);
				intent.setClass(WelcomeActivity.this, RegActivity.class);
				startActivity(intent);
				finish();
			}
		}
	};
}
