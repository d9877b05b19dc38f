/*
 * Hosts a single fragment described by a FragmentParameter and adds a title bar, swipe-back,
 * status bar handling and an optional loading page. onCreate takes the parameter from the saved
 * state after recreation, otherwise from the launching intent, and picks the theme before calling
 * super. It then inflates the shared layout, and initActionBar has the helper build the fragment
 * and applies the parameter's flags. A view switcher holds the loading page before the content,
 * and the loading methods flip between the two. finish sets the result, plays the exit animation
 * and removes the parameter from ReuseActivityManager.
 */
package com.nornerel.music.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import com.lzy.imagepicker.view.SystemBarTintManager;
import com.nornerel.music.R;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.StatusBarUtils;
import com.nornerel.music.view.LoadingPage;
import com.nornerel.music.widget.TitleBar;
import com.umeng.analytics.MobclickAgent;

public class ReuseActivity extends BaseFragmentActivity {

	final static boolean DEBUG = false;
	final static String LOG_TAG = "ReuseActivity:";

	private FragmentParameter mFragmentParameter;
	private ViewGroup mContentGroup;

	private ViewGroup mTitleGroup;

    private AbsFragment mCurrentFragment;
	private boolean showLoading=false;
	private boolean hasLoaded=false;

	private ReuseActivityHelper helper;

	TitleBar mTitleBar;

	protected SystemBarTintManager tintManager;

	private LayoutInflater mInflater;

	private LoadingPage loadingPage;

	private ViewSwitcher viewSwitcher;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Logger.e("curPar", "curPar");
		// Saving the parameter lets a recreated activity rebuild the same fragment setup from the
		// bundle rather than the intent.
		outState.putParcelable("curPar", mFragmentParameter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		mFragmentParameter = (savedInstanceState == null ? FragmentParameter.deserialization(getIntent())
				: (FragmentParameter) savedInstanceState.getParcelable("curPar"));
		if (savedInstanceState != null) {
			Logger.e("ReuseActivity_savedInstanceState", "curPar");
		}

		// Without a parameter no helper is created, and initActionBar then skips the fragment, the
		// title, swipe, status bar and loading setup.
		if (mFragmentParameter != null)
			helper = new ReuseActivityHelper(this);

		// 是否允许滑动返回
		if (mFragmentParameter != null && mFragmentParameter.isEnableSwipeBack()) {
			setTheme(R.style.AppTheme_ReuseActivity);
			enableSwipe = true;
		} else {
			enableSwipe = false;
			setTheme(R.style.AppTheme);
		}
		// The theme has to be set before super.onCreate, because it must be chosen before the
		// window is created.
		super.onCreate(savedInstanceState);
		
		mInflater = LayoutInflater.from(this);
		final View contentView = mInflater.inflate(R.layout.activity_reuse_layout, null,false);
		setContentView(contentView);
		initActionBar(contentView);
	}

	private void initActionBar(final View contentView) {
		mTitleGroup = (ViewGroup) findViewById(R.id.yi_toolbar_group);//最外层
		mContentGroup = (ViewGroup) findViewById(R.id.yi_reuse_replace_container);//fragment容器
		mTitleBar = (TitleBar) findViewById(R.id.yi_toolbar);//抬头
		viewSwitcher = (ViewSwitcher) findViewById(R.id.yi_reuse_switcher);//切换
		if (helper != null && mFragmentParameter != null) {
			// Entries 0 and 1 of the animation array are the enter pair; finish uses entries 2 and
			// 3 for the exit.
			overridePendingTransition(mFragmentParameter.mAnimationDefaultRes[0], mFragmentParameter.mAnimationDefaultRes[1]);
			// 获取当前的Fragment
			mCurrentFragment = helper.ensureFragment(mFragmentParameter);
			if(mFragmentParameter != null){
				if(!mFragmentParameter.isActionBarVisible()){ // 隐藏ActionBar
					mTitleGroup.setVisibility(View.GONE);
				}else{
					// 显示
					mTitleGroup.setVisibility(View.VISIBLE);
					// The fragment receives the title bar's menu clicks.
					mTitleBar.setOnTitleBarMenuClickListener(mCurrentFragment);
					// fragment 自行挂载标题栏时隐藏默认标题
					if(mCurrentFragment.attachTitleBar(mInflater, mTitleGroup)){
						mTitleBar.setTitleVisibility(View.GONE);
					}else {
						mTitleBar.setTitleVisibility(View.VISIBLE);
					}
				}


				if (mFragmentParameter.isEnableSwipeBack() && getSwipeBackLayout() != null) {
					setSwipeBackEnable(true);
					getSwipeBackLayout().setSwipeMode(1);
					getSwipeBackLayout().setEdgeTrackingEnabled(1);
				} else {
					setSwipeBackEnable(false);
				}

				//标题动态设置状态栏
				if (mFragmentParameter.isFitStatusBar()) {
					StatusBarUtils.setStatusBar(this);
					contentView.setFitsSystemWindows(true);
				} else {
					StatusBarUtils.fullScreen(this);
				}

               // A loading page is kept only when the parameter asks for one. Otherwise
               // loadingPage stays null and every loading method below returns at once.
               showLoading=mFragmentParameter.isPrepareLoading();

				if(showLoading==false)
				{
					// Removing the view before the content leaves the content as the only
					// displayed child. The switch animations are cleared because nothing is left
					// to switch to.
					viewSwitcher.removeViewAt(0);
					viewSwitcher.setInAnimation(null);
					viewSwitcher.setOutAnimation(null);
					loadingPage=null;
				}else{
					viewSwitcher.setInAnimation(ReuseActivity.this,R.anim.switcher_in);
					viewSwitcher.setOutAnimation(ReuseActivity.this,R.anim.switcher_out);
					loadingPage= (LoadingPage) findViewById(R.id.yi_loading_page);
				}
			}else{
				viewSwitcher.removeViewAt(0);
				loadingPage=null;
				viewSwitcher.setInAnimation(null);
				viewSwitcher.setOutAnimation(null);
			}
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		// mTitleBar is null until initActionBar has run, so a title set before that only reaches
		// the window.
		if(mTitleBar != null)
			mTitleBar.setTitle(title);
	}

	@Override
	public void setTitle(@StringRes int titleId) {
		super.setTitle(titleId);
		if(mTitleBar != null)
			mTitleBar.setTitle(titleId);
	}
	
	/**
	 * 设置标题
	 * @param title
	 */
	public void setTitle(CharSequence title,@DrawableRes int titleleft ) {
		// Unlike the other overloads, this one skips super.setTitle, so only the bar changes and
		// the window title stays as it was.
		if(mTitleBar != null)
			mTitleBar.setTitle(title,titleleft);
	}
	
	public void setTitleTextColor(int color) {
		if(mTitleBar != null)
			mTitleBar.setTitleTextColor(color);
	}

	public void setTitleBackground(int resId) {
		// resId names a color resource, which is resolved to a color value before it is applied.
		if(mTitleBar != null)
			mTitleBar.setBackgroundColor(ContextCompat.getColor(this, resId));
	}
	
	public void setShadowVisibility(int visibility) {
		if(mTitleBar != null)
			mTitleBar.setShadowVisibility(visibility);
	}

	public TitleBar getTitleBar() {
		return mTitleBar;
	}

	/**
	 * mTitleGroup is set in onCreate, so hiding and showing the title bar only work after that.
	 */
	public void hideTitleBar() {
		mTitleGroup.setVisibility(View.GONE);
	}

	public void showTitleBar() {
		mTitleGroup.setVisibility(View.VISIBLE);
	}
	
	public void setTitleOverlap() {
	    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		// Replaces the container's params with match-parent FrameLayout params, discarding
		// whatever the layout file gave it.
		mContentGroup.setLayoutParams(params);
	}

	public boolean isShowLoading()
	{
		// True only while a loading page exists and loadingSuccess has not run since creation or
		// the last loadingReset.
		return showLoading&&!hasLoaded;
	}

	public void setLoadingPageListener(LoadingPage.PageLoadingListener pll)
	{
		if(loadingPage!=null)
		  loadingPage.setPageLoadingListener(pll);
	}

	public LoadingPage.PageLoadingListener getReloadingCallback()
	{
		if(loadingPage==null)
		   return null;
		else
		   return  loadingPage.getPageLoadingListener();
	}

	public void loadingSuccess()
	{
		if(loadingPage==null)
		{
			return;
		}

		loadingPage.loadingSuccess();

		// The check keeps a repeated call from moving past the content: with two children,
		// showNext wraps back around to the loading page.
		if(viewSwitcher.getCurrentView()==loadingPage)
		{
			viewSwitcher.showNext();
		}

		hasLoaded=true;
	}

	public void loadingReset()
	{
		if(loadingPage==null)
		{
			return;
		}

		loadingPage.loadingPage();
		// showPrevious is used only when the content is showing, which returns the switcher to the
		// loading page.
		if(viewSwitcher.getCurrentView()!=loadingPage)
		{
			viewSwitcher.showPrevious();
		}

		hasLoaded=false;
	}

	public void loadingError()
	{
		if(loadingPage==null)
		{
			return;
		}

		// The error variants leave hasLoaded as it is, so after a success followed by an error
		// isShowLoading still reports false.
		loadingPage.loadingError();
		if(viewSwitcher.getCurrentView()==mContentGroup)
		{
			viewSwitcher.showPrevious();
		}
	}

	public void loadingError(String msg)
	{
		if(loadingPage==null)
		{
			return;
		}

		loadingPage.loadingError(msg);
		if(viewSwitcher.getCurrentView()==mContentGroup)
		{
			viewSwitcher.showPrevious();
		}
	}

	public void loadingNetworkError()
	{
		if(loadingPage==null)
		{
			return;
		}

		loadingPage.loadingNetworkError();
		if(viewSwitcher.getCurrentView()==mContentGroup)
		{
			viewSwitcher.showPrevious();
		}
	}
	
	@Override
	public void finish() {
		// The flag is set before finishing, so mIsDestoryed is already true while the result and
		// the exit animation are handled.
		setMDestory(true);
		// NONE means no result is set, so setResult is skipped.
		if (mFragmentParameter != null && mFragmentParameter.mResultCode != FragmentParameter.NONE) {
			setResult(mFragmentParameter.getResultCode(), mFragmentParameter.getResultParams());
		}
		super.finish();

		// The exit animation has to be applied after super.finish. The manager then removes an
		// entry by fragment class name, which may be another screen of the same class.
		if (mFragmentParameter != null) {
			overridePendingTransition(mFragmentParameter.mAnimationDefaultRes[2], mFragmentParameter.mAnimationDefaultRes[3]);
		}
		// 从管理器中移除
		ReuseActivityManager.getInstance().remove(mFragmentParameter);
	}

	@Override
	public void onBackPressed() {
		// The activity handles back first, and the fragment is told only afterwards.
		super.onBackPressed();
		if (mCurrentFragment != null)
			mCurrentFragment.onBackPressed();
	}
	


	public Fragment getCurrentFragment() {
		return mCurrentFragment;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When a fragment exists, its result is returned and the activity's own onKeyDown is never
		// reached, whatever the fragment answers.
		if (mCurrentFragment != null) {
			return mCurrentFragment.onKeyDown(keyCode, event);
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 获取 FragmentParameter
	 */
	public FragmentParameter getFragmentParameter() {
		return mFragmentParameter;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For example, code 1 goes straight to the current fragment, while 0x10001, or any code
		// when there is no fragment, goes to super.
		if (requestCode < 0x10000 && getCurrentFragment() != null) {
			getCurrentFragment().onActivityResult(requestCode, resultCode, data);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded to the current fragment after super.
        getCurrentFragment().onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    /**
     * Set by finish and by onDestroy, and never cleared by this class.
     */
    private boolean isDestory;
    public boolean mIsDestoryed() {
    	return this.isDestory;
    }
    
    public void setMDestory(boolean isDestory) {
    	this.isDestory = isDestory;
    }
    

    @Override
    public void onDestroy() {
    	isDestory = true;
		super.onDestroy();
	}
	
	public interface FragmentOnTouchListener {
		boolean onTouch(MotionEvent ev);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Reports the pause and resume of each screen to the Umeng analytics agent, paired with
		// onResume below.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
