/*
 * Login screen that registers five views with one click handler; only the login and register
 * buttons act. Login requires both fields to be filled, then validates the name field as an
 * 11-digit mobile number before calling login. Register opens RegActivity. onResume copies
 * ChenApplication.logTag into the country code label.
 */
package com.nornerel.music.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nornerel.music.R;
import com.nornerel.music.activities.common.BaseActivity;
import com.nornerel.music.ChenApplication;
import com.nornerel.music.util.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	EditText loginname,loginpsw;
	Button btn_login, btn_get_verycode;
	TextView btn_reg,forgetpsw,countryCode;
	View loginAreaNum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		
		loginAreaNum = findViewById(R.id.loginAreaNum);
		forgetpsw = (TextView) findViewById(R.id.forgetpsw);
		
		btn_reg = (TextView) findViewById(R.id.btn_reg);
		countryCode = (TextView) findViewById(R.id.countryCode);
		
		loginname = (EditText) findViewById(R.id.loginname);
		loginpsw = (EditText) findViewById(R.id.loginpsw);
		
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_get_verycode = (Button) findViewById(R.id.btn_get_verycode);
		
		btn_reg.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		loginAreaNum.setOnClickListener(this);
		forgetpsw.setOnClickListener(this);
		btn_get_verycode.setOnClickListener(this);
	}

	public void login() {
	
	} 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The empty-field toast comes first, so the phone check and its own toasts run only when
		// both fields have text.
		case R.id.btn_login:
			if ( StringUtils.isEmpty(loginname.getText().toString()) || StringUtils.isEmpty(loginpsw.getText().toString())){
				toastShort("用户信息不完整请确认");
			}
			else {
				// login() runs only when testPhoneMatch accepts the phone number.
				if (testPhoneMatch()) {
					login();
				}
			}
			break;
		case R.id.btn_reg:
			clickToReg();
			break;
		// The area-code row, the forgotten-password link and the verification-code button are
		// registered but fall through here with no action.
		default:
			break;
		}
	}
	
	private boolean testPhoneMatch() {			
		String teleNum = loginname.getText().toString();	
		if (StringUtils.isNotEmpty(teleNum)) {
			// Accepts exactly 11 digits that start with 1 followed by 3 to 9: a number starting 15
			// with nine more digits passes, while one starting 12, or one with only 10 digits,
			// fails.
			Pattern p = Pattern.compile("^1[3-9][0-9]{9}$");	
			Matcher m = p.matcher(teleNum);	
			if (!m.matches()) {		toastShort("请输入正确的手机号码");	return false;	}
			return true;
		}	else {	toastShort("请输入手机号码");	}
		return false;
	}
	
	private void clickToReg(){
		Intent intent = new Intent();
		intent.setClass(this, RegActivity.class);
		startActivity(intent);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Checked on every resume, so a tag set while this screen was hidden shows on return; a
		// tag of one character or less leaves the label unchanged.
		if (ChenApplication.logTag.length()>1){
			countryCode.setText(ChenApplication.logTag);
		}
	}

}
