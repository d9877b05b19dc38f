/*
 * Adds one lazily created loading dialog to the activity base. Each getLockLoading overload
 * creates the dialog on first use, sets its text and returns the same shared instance. The text is
 * the default message, a given string or a string resource. onDestroy dismisses the dialog if it
 * was ever created.
 */
package com.nornerel.music.base;

import android.os.Bundle;
import android.support.annotation.StringRes;

import com.nornerel.music.R;
import com.nornerel.music.base.lifecycle.app.FragmentActivity;
import com.nornerel.music.widget.MaterialLoadingDialog;

public class BaseFragmentActivity extends FragmentActivity {

	public static final String TAG = "BaseFragmentActivity:";
	private MaterialLoadingDialog mLockLoading;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * The text is reset on every call, so a custom message set earlier through another overload is
	 * replaced by the default.
	 */
	public MaterialLoadingDialog getLockLoading() {
		if (mLockLoading == null)
			mLockLoading = new MaterialLoadingDialog(this);
		mLockLoading.setText(R.string.xs_dialog_loading_msg);
		return mLockLoading;
	}
	
	public MaterialLoadingDialog getLockLoading(String msg) {
		if (mLockLoading == null)
			mLockLoading = new MaterialLoadingDialog(this);
		mLockLoading.setText(msg);
		return mLockLoading;
	}
	public MaterialLoadingDialog getLockLoading(@StringRes int msg) {
		if (mLockLoading == null)
			mLockLoading = new MaterialLoadingDialog(this);
		mLockLoading.setText(msg);
		return mLockLoading;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mLockLoading != null)
			mLockLoading.dismiss();
	}
}
