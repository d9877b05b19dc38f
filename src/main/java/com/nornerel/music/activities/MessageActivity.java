/*
 * Fragment whose view is the inflated message layout, kept in wrapView.
 */
package com.nornerel.music.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nornerel.music.R;
import com.nornerel.music.activities.common.BaseFragment;

/**
 * 消息界面
 * 
 */
public class MessageActivity extends BaseFragment {

	private View wrapView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent, the root element's layout_ attributes are not applied.
		wrapView = inflater.inflate(R.layout.fragment_message, null);
		return wrapView;
	}
}
