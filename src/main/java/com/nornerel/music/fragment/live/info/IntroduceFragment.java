/*
 * Shows the introduction text of a live item taken from the LiveDetailBean. The text is cached in
 * a field and pushed into the TextView whenever the view is bound.
 */
package com.nornerel.music.fragment.live.info;

import android.widget.TextView;

import butterknife.BindView;

import com.nornerel.music.R;
import com.nornerel.music.beans.LiveDetailBean;

/**
 * 简介栏
 */
@Deprecated
public class IntroduceFragment extends BaseInfoFragment {

	@BindView(R.id.yi_live_detail_introduce)
	TextView introduceView;

	private String liveIntroduce;

	public static IntroduceFragment getInstance() {
		return new IntroduceFragment();
	}

	/**
	 * The null check covers calls made while the view is unbound; the text stays cached in
	 * liveIntroduce either way.
	 */
	private void resetUI() {
		if (introduceView != null) {
			introduceView.setText(liveIntroduce);
		}
	}

	@Override
	public void onDataChanged(LiveDetailBean data) {
		// Any exception from reading the data, such as a null bean or detail, is swallowed, and
		// the previous text is kept.
		try {
			liveIntroduce = data.getDetail().getIntroduction();
			resetUI();
		} catch (Exception e) {
		}
	}

	@Override
	protected int getContentView() {
		return R.layout.fragment_live_detail_introduce;
	}
}
