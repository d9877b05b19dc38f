/*
 * Sign-in screen that uses a phone number and an SMS code. The code button validates the number,
 * starts a 120-second countdown and requests a code. The submit button sends number and code
 * through Request_ykb.login, and loginHandler parses the role from the reply, saves the session
 * and opens the student or teacher main screen before finishing. A daemon Timer posts one message
 * per second to timeHandler, which shares count with startTimer and updates the code button on the
 * main thread. Pressing back twice within two seconds logs out and ends the process.
 */
package com.nornerel.music.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nornerel.music.AppConfigs;
import com.nornerel.music.AppContext;
import com.nornerel.music.R;
import com.nornerel.music.activities.common.BaseActivity;
import com.nornerel.music.activities.student.MainActivity;
import com.nornerel.music.activities.teacher.TeacherMainActivity;
import com.nornerel.music.ChenApplication;
import com.nornerel.music.data.entity.post.Comment;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.network.ResponseEntity;
import com.nornerel.music.network.ShowHttpApi;
import com.nornerel.music.util.CollectionUtils;
import com.nornerel.music.util.LogUtil;
import com.nornerel.music.util.StringUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

public class RegActivity extends BaseActivity implements View.OnClickListener {
	private Button btn_reg;
	private TextView btn_verify;
	private EditText edtVerify, regNum;
	private String verifyCode, teleNum;

	private List<Comment> dataList;
	private Task task;
	private Timer timer;
	private TextView regAreaCode;
	private View btn_regAreaNum;
	private int count = 120;  // 倒计时秒数
	/**
	 * Time of the last back press that showed the exit hint; 0 means none yet.
	 */
	private long exitTime = 0;
	/**
	 * Created on the activity's main thread, so ticks posted from the Timer thread are handled
	 * where views may be changed.
	 */
	private Handler timeHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// The first tick fires at once, so the button shows 119 seconds immediately; after
				// 120 ticks count reaches 0, the timer stops and the button becomes a resend
				// button.
				count--;
				if (count != 0) {
					btn_verify.setText("(" + count + "秒)");
					btn_verify.setEnabled(false);
				} else {
					timer.cancel();
					btn_verify.setEnabled(true);
					btn_verify.setText("重新发送");
				}
			}
		}
	};

	/**
	 * Handles the reply to the code request; a nonzero code shows the server's message, and any
	 * parse error shows the database error string.
	 */
	private final TextHttpResponseHandler getVerifyCodeHandler = new TextHttpResponseHandler() {
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			LogUtil.i("Login.Fail:", "statusCode==" + statusCode);
			toastShort(R.string.net_error);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			// Concatenating with an empty string turns a null body into the text null instead of
			// passing null to jsonTokener.
			String jsonString = ShowHttpApi.jsonTokener("" + responseString);
			JSONObject jsonResobj = new JSONObject();
			try {
				jsonResobj = JSONObject.parseObject(jsonString);
				// getInteger returns a boxed value, so a missing code fails on unboxing and lands
				// in the catch below.
				int code = jsonResobj.getInteger("code");
				String obj = jsonResobj.getString("data");
				LogUtil.e("solfege response", "" + obj);
				if (0 == code) {// 发送验证码成功
					ResponseEntity.VerifyCodeResponseData data = JSON.parseObject(obj,
							ResponseEntity.VerifyCodeResponseData.class);
				} else {
					toastShort(jsonResobj.getString("message"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				toastShort(R.string.db_error);
			}
		}

	};

	private final TextHttpResponseHandler loginHandler = new TextHttpResponseHandler() {
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			LogUtil.i("Login.Fail:", "statusCode==" + statusCode);
			toastShort("网络异常,请稍后重试");
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			String jsonString = ShowHttpApi.jsonTokener("" + responseString);
			JSONObject jsonResobj = new JSONObject();
			try {
				jsonResobj = JSONObject.parseObject(jsonString);
				int code = jsonResobj.getInteger("code");
				String obj = jsonResobj.getString("data");
				LogUtil.e("solfege response", "" + obj);
				// Both known roles mark the user logged in, store user and token and clear the
				// first-run flag, then store role-specific data: comments for role 1, practice for
				// role 2.
				if (0 == code) {
					// 1学生 2老师
					AppConfigs.loginUserRole = getUserRole(obj);
					LogUtil.e("userRole", "" + AppConfigs.loginUserRole);
					switch (AppConfigs.loginUserRole) {
					case 1:
						ResponseEntity.LoginData data = JSON.parseObject(obj,
								ResponseEntity.LoginData.class);
						// 标记已经登录
						shenApplication.changeLogin(true);
						// 登陆成功后保存用户信息
						shenApplication.saveLoginUserInfo(data.user,
								data.token);
						// 记录已登录
						shenApplication.saveIsFirstFlag(false);
						AppConfigs.saveComment(data.comment);
						break;
					case 2:
						ResponseEntity.TeacherLoginData teacher = JSON.parseObject(obj,
								ResponseEntity.TeacherLoginData.class);
						// 标记已经登录
						shenApplication.changeLogin(true);
						// 登陆成功后保存用户信息
						shenApplication.saveLoginUserInfo(teacher.user,
								teacher.token);
						// 记录已登录
						shenApplication.saveIsFirstFlag(false);
						AppConfigs.savePractice(teacher.practice);
						break;
					default:
						break;
					}
					// The target screen follows the same role switch as above.
					Intent it = new Intent();
					switch (AppConfigs.loginUserRole) {
					case 1:
						it.setClass(RegActivity.this, MainActivity.class);
						break;
					case 2:
						it.setClass(RegActivity.this, TeacherMainActivity.class);
						break;
					default:
						break;
					}
					startActivity(it);
					finish();
				} else {
					// Any nonzero code is reported as a wrong verification code.
					toastShort("验证码错误");
				}
			} catch (Exception e) {
				e.printStackTrace();
				toastShort("网络异常,请稍后重试");
			}
		}

	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_reg);

        regAreaCode  =(TextView)findViewById(R.id.regAreaCode);
        regNum = (EditText) findViewById(R.id.regNum);
        edtVerify = (EditText) findViewById(R.id.edtVerify);
        btn_reg = (Button) findViewById(R.id.btn_reg);
        btn_verify = (TextView) findViewById(R.id.btn_verify);
        dataList = CollectionUtils.newArrayList();
        btn_verify.setOnClickListener(this);
        btn_reg.setOnClickListener(this);
    }

	/**
	 * Reads the role straight from the JSON text. For data like {"roleId":2,"name":...} it cuts
	 * from roleId to the first comma, giving roleId":2, then parses what follows the colon, 2. A
	 * missing roleId, no comma after the value, or a space after the colon throws, and
	 * loginHandler's catch handles that.
	 */
	public int getUserRole(String response) {
		String userStr = response.substring(response.indexOf("roleId"));
		String userstrs = userStr.substring(0, userStr.indexOf(","));
        return Integer.parseInt(userstrs.substring(userstrs.indexOf(":") + 1));
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_verify:
            clickGetVerCode();
            break;
        case R.id.btn_reg:
        	// isBlank rejects whitespace-only input in either field before any request is sent.
        	if (StringUtils.isBlank(edtVerify.getText().toString())||StringUtils.isBlank(regNum.getText().toString())){
        		toastShort("信息不完整请补充");
        	}
        	else{
                verifyCode = edtVerify.getText().toString();
                if (!StringUtils.isEmpty(verifyCode)){
                	Request_ykb.login(regNum.getText().toString(), verifyCode, true, loginHandler);
                }
        	}			
            break;
        default:
            break;
        }
    }
	
	public void clickGetVerCode() {
		teleNum = regNum.getText().toString();
		if (StringUtils.isNotEmpty(teleNum)) {
			Pattern p = Pattern.compile("^1[3-9][0-9]{9}$");
			Matcher m = p.matcher(teleNum);
			if (!m.matches()) {
				toastShort("请输入正确的手机号码");
			} else {
				// The countdown starts before the request is sent, so it runs whether or not the
				// request succeeds.
				startTimer();
				Request_ykb.getVerifyCode(regNum.getText().toString(), false, getVerifyCodeHandler);
			}
		} else {
			toastShort("请输入手机号码");
		}
	}
 
	/**
	 * Each call makes a new daemon Timer; count is reset to 120 only after a finished countdown,
	 * so a call made mid-countdown continues from the current count.
	 */
	private void startTimer() {
		timer = new Timer(true); // define a timer
		if (count != 0) {
			lockTask();
		} else {
			count = 120;
			lockTask();
		}

	}

	/**
	 * Cancels any earlier task before scheduling a new one that ticks immediately and then every
	 * 1000 ms.
	 */
	public void lockTask() {
		if (timer != null) {
			if (task != null) {
				task.cancel();
			}
			task = new Task();
			timer.schedule(task, 0, 1000);
		}
	}

	class Task extends TimerTask {
		public void run() {
			Message msg = new Message();
			msg.what = 1;
			timeHandler.sendMessage(msg);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (ChenApplication.logTag.length()>1){
			regAreaCode.setText(ChenApplication.logTag);
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the timer thread and drops queued ticks, so timeHandler does not touch views after
		// the activity is gone.
		if (timer != null) {
			timer.cancel();
		}
		timeHandler.removeMessages(1);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false after exit() stops the default back handling from closing the screen on
		// the first press.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}


	public void exit() {
		// A press more than 2000 ms after the last hint shows the hint again and restarts the
		// window; a press within it logs out, finishes the activity and ends the process.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			toastShort("再按一次退出程序");
			exitTime = System.currentTimeMillis();
		} else {
			shenApplication.changeLogin(false);
			finish();
			System.exit(0);
			AppContext.getAppManager().AppExit();
		}
	}

}
