/*
 * Activity that hands all of its handling to WXCallbackActivity; onCreate only calls the parent.
 */
package com.nornerel.music.wxapi;

import android.os.Bundle;

import com.nornerel.sharesdk.sso.wechat.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	protected void ondestroy() {
		super.onDestroy();
	}
}
