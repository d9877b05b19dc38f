/*
 * A base fragment that inflates its layout once and reuses it whenever the view is recreated. It
 * binds views with ButterKnife and passes title bar, loading page, lock dialog and result handling
 * to the host activity when that host is a ReuseActivity or BaseFragmentActivity. The lifecycle
 * runs in order: onCreate hands the arguments to parserParams, onCreateView restores saved state
 * and returns the cached root, onViewCreated binds views and builds the title bar menu, and
 * onActivityCreated runs initWidgets and then requestData. The back key and the home menu item
 * both go through onGoBack. Most host helpers do nothing when the activity is missing or of
 * another type.
 */
package com.nornerel.music.base.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.nornerel.music.ChenApplication;
import com.nornerel.music.R;
import com.nornerel.music.base.BaseFragmentActivity;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.ReuseActivity;
import com.nornerel.music.base.inter.FragmentKeyEvent;
import com.nornerel.music.base.inter.IcsTitlebar;
import com.nornerel.music.base.lifecycle.app.Fragment;
import com.nornerel.music.util.ArrayUtils;
import com.nornerel.music.util.InputMethodUtils;
import com.nornerel.music.util.Logger;
import com.nornerel.music.view.LoadingPage;
import com.nornerel.music.widget.MaterialLoadingDialog;
import com.nornerel.music.widget.MenuItem;
import com.nornerel.music.widget.TitleBar;

import java.util.List;

/**
 * Subclasses must supply getContentView and may override the empty hooks (parserParams,
 * initWidgets, requestData, layoutInit, onSaveState, onRestoreState, onCreateTitleBarMenu) to fill
 * in behaviour.
 */
public abstract class AbsFragment extends Fragment implements FragmentKeyEvent, View.OnClickListener, IcsTitlebar,
        TitleBar.TileBerMenuInflate, TitleBar.OnTitleBarMenuClickListener, LoadingPage.PageLoadingListener {
    /**
     * Assigned on every onViewCreated and released in onDestroyView, so each bind lasts for one
     * view lifetime.
     */
    Unbinder unbinder;
    /**
     * Kept across onDestroyView, so a later onCreateView returns the same hierarchy and layoutInit
     * runs only on the first inflation.
     */
    private ViewGroup rootView;
    /**
     * Set to true by pageLoadingSuccess and back to false by pageLoadingReset; while true,
     * isPageLoadingAvailable reports false.
     */
    protected boolean hasLoaded = false;
    /**
     * Updated before the super calls in onResume and onPause, so it already holds the new state
     * when those calls run.
     */
    protected boolean isPaused = false;
    /**
     * Key under which the subclass's own bundle is nested inside the framework's outState, so its
     * keys cannot clash with framework keys.
     */
    static final String SAVE_STATE = "fragment_save_state";

    /**
     * Result code that onGoBack records when leaving without any result set.
     */
    public static final int RESULT_CANCEL = 0x193;

    /**
     * Arguments are parsed before any view exists, and only when the fragment was given arguments.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            parserParams(getArguments());
        }
    }

    @SuppressWarnings("unused")
    protected void parserParams(Bundle bundle) {

    }

    /**
     * Bound to the main looper, so requestData from reload runs on the UI thread whatever thread
     * calls reload.
     */
    protected final Handler reloadHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onDestroy() {
        // A null token clears every pending callback and message on this handler, not just the
        // most recent reload.
        reloadHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 延迟后重新请求数据
     */
    @Override
    public void reload() {
        // The delayed request runs on the main thread and is cancelled when the fragment is
        // destroyed.
        reloadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestData();
            }
        }, 1500L);
    }

    /**
     * 请求数据
     */
    public void requestData() {
    }

    /**
     * 默认空实现，子类可覆写以添加标题栏菜单
     */
    @Override
    public void onCreateTitleBarMenu(TitleBar titleBar, ViewGroup containers) {

    }

    /**
     * 处理点击事件
     */
    @Override
    public void onMenuClicked(TitleBar titleBar, MenuItem item) {
        // The title bar's home item is handled like the back key.
        if (item.getId() == R.id.yi_title_bar_home) {
            onGoBack();
        }
    }

    /**
     * 返回键调用
     */
    public void onBackPressed() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true after onGoBack; any other key returns false
        // so the caller can handle it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onGoBack();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * A positive layout id is inflated and cached; zero or a negative value makes onCreateView
     * fall back to the superclass and leaves rootView null.
     */
    protected abstract int getContentView();

    /**
     * Widgets are set up before the first requestData, so a request that finishes early can
     * already update them.
     */
    protected void onInitialize() {
        initWidgets();
        requestData();
    }

    protected void initWidgets() {

    }

    protected void onRestoreState(Bundle savedInstanceState) {
    }

    /**
     * When the fragment has no activity, this falls back to the application-wide context, so
     * toasts and keyboard hiding still have a context to use.
     */
    public Context getContext() {
        if (getActivity() == null) {
            return ChenApplication.context();
        }
        return getActivity();
    }

    /**
     * The fragment counts as finished if it has no activity, its activity is finishing, or it is
     * detached.
     */
    public boolean isFragmentFinished() {
        return getActivity() == null || getActivity().isFinishing() || isDetached();
    }

    /**
     * Subclass state goes into a fresh bundle, which is stored under SAVE_STATE and read back in
     * onCreateView.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle bundle = new Bundle();
        onSaveState(bundle);
        outState.putBundle(SAVE_STATE, bundle);
    }

    /**
     * 移除Fragment,出栈
     */
    public void finish() {
        // The keyboard is hidden first. The activity's back handling then decides whether to pop
        // this fragment or close the activity.
        InputMethodUtils.hideMethod(getContext(), getContainerView());
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Closes the whole host activity directly instead of going through its back handling.
     */
    public void finishBackground() {
        InputMethodUtils.hideMethod(getContext(), getContainerView());
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    protected void onSaveState(Bundle outState) {

    }

    public Fragment getFragment() {
        return this;
    }

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The restore runs before inflation and layoutInit, so restored fields are ready when
            // the layout is built. onRestoreState gets null if the saved bundle lacks the
            // SAVE_STATE key.
            Logger.e("absFragment_onCreateView", "onCreateView_savedInstanceState not null");
            onRestoreState(savedInstanceState.getBundle(SAVE_STATE));
        }
        if (getContentView() > 0) {
            if (rootView == null) {
                // Inflating with a null root attaches nothing and drops the layout's own root
                // params, so MATCH_PARENT params are set explicitly on the next line.
                rootView = (ViewGroup) inflater.inflate(getContentView(), null);
                rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                layoutInit(inflater, savedInstanceState);
            }

            // A cached root may still be attached to its old container, and returning it as is
            // would make the framework throw because the child already has a parent.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding uses the view passed in, which is the cached rootView when getContentView is
        // positive.
        unbinder = ButterKnife.bind(this, view);

        // Subclasses receive a null container when no title bar is available.
        onCreateTitleBarMenu(getTitleBar(), getTitleBar() == null ? null : getTitleBar().getMenuItemContainer());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onInitialize();
    }

    /**
     * layout初始
     *
     * @param inflater
     * @param savedInstanceState
     */
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {

    }

    /**
     * Returns null unless the host is a ReuseActivity; setResult and hasResult then have nothing
     * to work with.
     */
    public FragmentParameter getFragmentParameter() {
        if (getReuseActivity() != null) {
            return getReuseActivity().getFragmentParameter();
        }
        return null;
    }

    /**
     * Returns null before the view exists, after it is destroyed, or when the root view is not a
     * ViewGroup.
     */
    public ViewGroup getContainerView() {
        if (getView() != null) {
            return getView() instanceof ViewGroup ? (ViewGroup)getView() : null;
        } else return null;
    }

    /**
     * @return TitleBar
     */
    public TitleBar getTitleBar() {
        if (getReuseActivity() != null) {
            return getReuseActivity().getTitleBar();
        }
        return null;
    }

    /**
     * @return ReuseActivity
     */
    public ReuseActivity getReuseActivity() {
        if (getActivity() != null) {
            return getActivity() instanceof ReuseActivity ? (ReuseActivity) getActivity() : null;
        } else return null;
    }

    /**
     * @return BaseFragmentActivity
     */
    public BaseFragmentActivity getBaseActivity() {
        if (getActivity() != null) {
            return getActivity() instanceof BaseFragmentActivity ? (BaseFragmentActivity) getActivity() : null;
        } else return null;
    }

    /**
     * 设置标题
     *
     * @param id 资源id
     */
    public void setTitle(int id) {
        if (getReuseActivity() != null) {
            getReuseActivity().setTitle(id);
        }
    }

    /**
     * 设置标题
     *
     * @param title 标题字符串
     */
    public void setTitle(CharSequence title) {
        if (getReuseActivity() != null) {
            getReuseActivity().setTitle(title);
        }
    }

    /**
     * 设置标题颜色
     */
    public void setTitleColor(int color) {
        if (getReuseActivity() != null) {
            // The argument is a color resource id and is resolved here. setTitleBackground passes
            // its resource id on, and the activity resolves it.
            getReuseActivity().setTitleTextColor(getResources().getColor(color));
        }
    }

    /**
     * 设置标题
     *
     * @param title 标题
     * @param color 颜色
     */
    public void setTitle(CharSequence title, int color) {
        if (getReuseActivity() != null) {
            getReuseActivity().setTitle(title, color);
        }
    }

    /**
     * 设置标题背景
     *
     * @param color 颜色资源
     */
    public void setTitleBackground(int color) {
        // The resource id is passed on unresolved, unlike setTitleColor.
        if (getReuseActivity() != null) {
            getReuseActivity().setTitleBackground(color);
        }
    }

    /**
     * 设置回传值
     *
     * @param resultCode 回传代码
     * @param intent     回传数据
     */
    public void setResult(int resultCode, Intent intent) {
        // The code and the intent are stored on the activity's FragmentParameter; with no
        // ReuseActivity host, nothing is recorded.
        if (getFragmentParameter() != null) {
            getFragmentParameter().setResultCode(resultCode);
            getFragmentParameter().setResultParams(intent);
        }
    }

    /**
     * 获取根目录的容器
     */
    public ViewGroup getRootView() {
        return rootView;
    }

    @Override
    public void onResume() {
        isPaused = false;
        super.onResume();
    }

    @Override
    public void onPause() {
        isPaused = true;
        super.onPause();
    }

    public void showLockLoading() {
        // Does not show a second time while the dialog is already showing, because isLocked reads
        // the dialog's showing state.
        if (getBaseActivity() != null && !isLocked()) {
            getBaseActivity().getLockLoading().show();
        }
    }

    public void showLockLoading(String msg) {
        if (getBaseActivity() != null && !isLocked()) {
            getBaseActivity().getLockLoading(msg).show();
        }
    }

    public void hideLockLoading() {
        // Dismisses only when a dialog exists and is showing.
        if (getBaseActivity() != null && getBaseActivity().getLockLoading() != null && isLocked()) {
            getBaseActivity().getLockLoading().dismiss();
        }
    }

    public MaterialLoadingDialog getLockLoading() {
        return getBaseActivity().getLockLoading();
    }

    /**
     * Reports false when the host is not a BaseFragmentActivity or has no dialog.
     */
    public boolean isLocked() {
        if (getBaseActivity() != null && getBaseActivity().getLockLoading() != null) {
            return getBaseActivity().getLockLoading().isShowing();
        }
        return false;
    }

    /**
     * 设置回传值
     *
     * @param resultCode 回传代码
     */
    public void setResult(int resultCode) {
        setResult(resultCode, null);
    }

    /**
     * 返回是否有回传值
     */
    public boolean hasResult() {
        // A result counts as set once the stored result code differs from -9991.
        return getFragmentParameter() != null && getFragmentParameter().getResultCode() != -9991;
    }

    /**
     * 页面正在加载
     */
    protected boolean isPageLoadingAvailable() {
        // After one successful load, this stays false until pageLoadingReset clears hasLoaded.
        if (hasLoaded)
            return false;
        return getReuseActivity() != null && getReuseActivity().isShowLoading();
    }

    /**
     * 设置加载监听
     */
    public void setPageLoadingListener(LoadingPage.PageLoadingListener listener) {
        if (getReuseActivity() != null)
            getReuseActivity().setLoadingPageListener(listener);
    }

    /**
     * 加载成功
     */
    public void pageLoadingSuccess() {
        // The flag is set before the activity is told, so isPageLoadingAvailable already reports
        // false during that call.
        hasLoaded = true;
        if (getReuseActivity() != null)
            getReuseActivity().loadingSuccess();
    }

    /**
     * 页面加载恢复
     */
    public void pageLoadingReset() {
        // Clearing the flag lets isPageLoadingAvailable depend on the activity's loading state
        // again.
        hasLoaded = false;
        if (getReuseActivity() != null)
            getReuseActivity().loadingReset();
    }

    /**
     * 页面加载失败
     */
    public void pageLoadingError() {
        if (getReuseActivity() != null)
            getReuseActivity().loadingError();
    }

    /**
     * 页面加载失败
     */
    public void pageLoadingError(String msg) {
        if (getReuseActivity() != null)
            getReuseActivity().loadingError(msg);
    }

    /**
     * 页面加载失败 网络连接失败
     */
    public void pageLoadingNetworkError() {
        if (getReuseActivity() != null)
            getReuseActivity().loadingNetworkError();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes on to every child fragment of this fragment.
        handleResult(this, requestCode, resultCode, data);
    }

    /**
     * 处理Fragment返回事件
     *
     * @param fragment    fragment
     * @param requestCode 请求code
     * @param resultCode  返回code
     * @param data        返回事件
     */
    private void handleResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
        // Walks the child fragment manager's list and skips null entries; nothing happens when
        // ArrayUtils reports the list empty.
        List<android.support.v4.app.Fragment> fragments = fragment.getChildFragmentManager().getFragments();
        if (!ArrayUtils.isEmpty(fragments)) {
            for (android.support.v4.app.Fragment childFragment : fragments) {
                if (childFragment != null) {
                    childFragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * The search covers only this fragment's view hierarchy, so the view must exist when this is
     * called.
     */
    public <T extends View> T findViewById(@IdRes int id) {
        return getContainerView().findViewById(id);
    }

    public void setText(@IdRes int viewId, CharSequence text) {
        setText(getContainerView(), viewId, text);
    }

    public void setText(@IdRes int viewId, @StringRes int msg) {
        setText(getContainerView(), viewId, msg);
    }

    public static void setText(View contentView, @IdRes int viewId, CharSequence content) {
        TextView textView = getView(contentView, viewId);
        if (textView != null) {
            // A null content clears the text by setting an empty string instead.
            textView.setText(content == null ? "" : content);
        }
    }

    public static void setText(View contentView, @IdRes int viewId, @StringRes int msg) {
        TextView textView = getView(contentView, viewId);

        if (textView != null) {
            textView.setText(msg);
        }
    }

    /**
     * The cast is unchecked, so asking for the wrong view type throws ClassCastException at the
     * caller's assignment; a missing id returns null.
     */
    public static <T extends View> T getView(View contentView, int viewId) {
        View view = contentView.findViewById(viewId);
        if (view == null) {
            return null;
        }
        return (T) view;
    }

    /**
     * 处理返回键
     */
    protected void onGoBack() {
        InputMethodUtils.hideMethod(getContext(), getContainerView());
        // A result set earlier with setResult survives the back navigation; RESULT_CANCEL is
        // recorded only when none was set.
        if (!hasResult()) {
            setResult(RESULT_CANCEL);
        }
        finish();
    }

    /**
     * 设置返回按钮是否可见
     *
     * @param enabled 是否属性
     * @param iconRes 图标id
     */
    protected void setHomeAsUpEnabled(boolean enabled, @DrawableRes int iconRes) {
        if (getTitleBar() != null)
            getTitleBar().setDisplayHomeAsUpEnabled(enabled, iconRes);
    }

    protected void setHomeAsUpView(View homeView) {
        // Clicks on this custom view take the same path as the back key.
        homeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGoBack();
            }
        });
    }

    protected void setHomeAsUpView(View contentView, @IdRes int viewId) {
        setHomeAsUpView(contentView.findViewById(viewId));
    }

    /**
     * 设置返回按钮是否可见
     *
     * @param enabled 是否属性
     */
    protected void setHomeAsUpEnabled(boolean enabled) {
        if (getTitleBar() != null)
            getTitleBar().setDisplayHomeAsUpEnabled(enabled);
    }

    /**
     * 设置返回按钮是否可见
     *
     * @param enabled 是否属性
     * @param textRes 文本id
     * @param color   资源id
     */
    protected void setHomeAsUpEnabled(boolean enabled, @StringRes int textRes, @ColorRes int color) {
        if (getTitleBar() != null)
            getTitleBar().setDisplayHomeAsUpEnabled(enabled, textRes, color);
    }

    /**
     * 设置标题背景
     */
    public void setTitleBarBackground(int colorRes) {
        if (getTitleBar() != null) {
            // The same value is used for both the background and the shadow, so they match.
            getTitleBar().setBackgroundColor(colorRes);
            getTitleBar().setShadowColor(colorRes);
        }
    }

    public void setShadowColor(int colorRes) {
        if (getTitleBar() != null) {
            getTitleBar().setShadowColor(colorRes);
        }
    }

    public int getColor(@ColorRes int colorRes) {
        return getResources().getColor(colorRes);
    }

    /**
     * 获取格式好的话
     */
    public CharSequence getText(@StringRes int strRes, Object... args) {
        // The resource string is used as a String.format pattern; for example, a pattern of "%d
        // songs" with the argument 3 yields "3 songs".
        String str = getString(strRes);
        return String.format(str, args);
    }

    /**
     * 获取颜色字符串
     *
     * @param colorRes 颜色资源
     */
    public String getColorStr(@ColorRes int colorRes) {
        // Drops the alpha byte and keeps six hex digits. For example, 0xFF336699 becomes
        // "#336699".
        return String.format("%s%06x", "#", getColor(colorRes) & 0xFFFFFF);
    }

    public CharSequence getStringForHtml(String colorStr) {
        // The whole argument is parsed as HTML markup, not just a color value.
        return Html.fromHtml(colorStr);
    }

    public CharSequence getStringForHtml(@StringRes int colorRes, Object... args) {
        // The arguments are formatted into the resource string before HTML parsing, so values such
        // as getColorStr output can be inserted into markup.
        return Html.fromHtml(getString(colorRes, args));
    }

    /**
     * 返回判断后的text
     *
     * @param isTrue     是否
     * @param textResOne first
     * @param textResTwo second
     */
    public CharSequence getStringOr(boolean isTrue, @StringRes int textResOne, @StringRes int textResTwo) {
        // For example, isTrue=true with resources A and B returns the text of A, and false returns
        // the text of B.
        return getString(isTrue ? textResOne : textResTwo);
    }

    /**
     * 返回判断后的text
     *
     * @param isTrue one
     * @param textTwo two
     */
    public String getStringOr(boolean isTrue, String textTwo, @StringRes int textResOne) {
        // The argument order differs from the other overload: true returns the literal textTwo,
        // and false returns the text of textResOne. The resource is looked up in both cases.
        String textOne = getString(textResOne);
        return isTrue ? textTwo : textOne;
    }

    /**
     * 参数error
     */
    public void paramtersError(String message) {
        // The toast is shown before finish, while the activity still exists.
        toastMessage(message);
        finish();
    }

    /**
     * 弹出信息
     *
     * @param message 消息
     */
    public void toastMessage(String message) {
        // TextUtils.isEmpty also accepts null, so both null and empty messages are skipped.
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean attachTitleBar(LayoutInflater inflater, ViewGroup container) {
        return false;
    }
}
