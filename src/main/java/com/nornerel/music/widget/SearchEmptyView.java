/*
 * A full-size overlay for search results that shows either a bar loading animation or a single
 * state image, centered in its own frame. Each constructor ends in initWidget, which inflates the
 * layout and caches three child views. The show methods then swap which of the loading container
 * and the image is visible, and hiding the whole view stops the animation.
 */
package com.nornerel.music.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nornerel.music.R;
import com.nornerel.music.view.BarLoadingView;

/**
 * 搜索空状态
 */
public class SearchEmptyView extends FrameLayout {

	private BarLoadingView loadingView;
	private ImageView stateImage;
	private View loadingContainer;

	public SearchEmptyView(Context context) {
		this(context, null);
	}

	public SearchEmptyView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SearchEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initWidget();
	}

	private void initWidget() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.widget_search_empty, null);
		// The layout is inflated without a parent, so any existing children are cleared and the
		// layout is added here at match-parent size.
		removeAllViews();
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER;
		addView(view, lp);
		loadingContainer = view.findViewById(R.id.widget_loading_container);
		loadingView = (BarLoadingView) view.findViewById(R.id.widget_loading);
		stateImage = (ImageView) view.findViewById(R.id.widget_state);

	}

	private void hideLoading() {
		// Each helper checks for null because findViewById returns null when the layout lacks that
		// id.
		if (null != loadingContainer) {
			loadingContainer.setVisibility(GONE);
		}
	}

	private void showLoading() {
		if (null != loadingContainer) {
			loadingContainer.setVisibility(VISIBLE);
		}
	}

	/**
	 * The image goes INVISIBLE rather than GONE, so it keeps its space while loading shows.
	 */
	private void hideStateImage() {
		if (null != stateImage) {
			stateImage.setVisibility(INVISIBLE);
		}
	}

	private void showStateImage() {
		if (null != stateImage) {
			stateImage.setVisibility(VISIBLE);
		}
	}

	public void startLoading() {
		hideStateImage();
		showLoading();
		if (null != loadingView) {
			loadingView.startLoading();
		}
	}

	public void stopLoading() {
		if (null != loadingView) {
			loadingView.stopLoading();
		}
	}

	public void showError() {
		hideLoading();
		showStateImage();
		if (null != stateImage) {
			stateImage.setImageResource(R.mipmap.training_member_error);
		}
	}

	public void showEmpty() {
		hideLoading();
		showStateImage();
		if (null != stateImage) {
			stateImage.setImageResource(R.mipmap.search_none);
		}
	}

	/**
	 * Any hide, INVISIBLE or GONE, stops the bar animation first so it does not keep running off
	 * screen.
	 */
	@Override
	public void setVisibility(int visibility) {
		if (visibility != VISIBLE) {
			stopLoading();
		}
		super.setVisibility(visibility);
	}
}
