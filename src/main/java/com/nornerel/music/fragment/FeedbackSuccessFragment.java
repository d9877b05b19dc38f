/*
 * Shows the confirmation after feedback is accepted. It is opened for result with request code
 * 2130, and its close button tells FeedbackFragment, through an EventBus event naming that class,
 * to finish.
 */
package com.nornerel.music.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.OnClick;

import com.nornerel.music.R;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.fragment.audition.event.FinishActivityEvent;
import com.nornerel.music.util.UIHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * 意见反馈
 */
public class FeedbackSuccessFragment extends AbsFragment {

	public static void launch(Activity from) {
		FragmentParameter parameter = new FragmentParameter(FeedbackSuccessFragment.class);
		parameter.setActionBarVisible(true);
		parameter.setRequestCode(2130);
		parameter.setEnableSwipeBack(true);
		UIHelper.jumpFragmentForResult(from, parameter);
	}

	@Override
	protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
		super.layoutInit(inflater, savedInstanceState);
		setTitle("意见反馈");
		setHomeAsUpEnabled(true);
	}

	@OnClick(R.id.yi_close)
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.yi_close:
				EventBus.getDefault().post(new FinishActivityEvent(FeedbackFragment.class));
				// super.finish skips this class's own finish override, so no 1001 result is set on
				// this path.
				super.finish();
				break;
		}
	}

	@Override
	protected int getContentView() {
		return R.layout.fragment_feedback_success;
	}

	@Override
	public void finish(){
		// Reports 1001 to the caller, which makes FeedbackFragment reset its form.
		setResult(1001);
		super.finish();
	}
}
