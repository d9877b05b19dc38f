/*
 * Hosts a club page and chooses its content by membership. requestData asks Club.isJoinedClub
 * about the current account, and the returned role decides whether ClubGuestFragment or
 * ClubDetailFragment is placed into R.id.yi_fragment. The launch helpers build a FragmentParameter
 * whose arguments parserParams reads back. Membership is checked again after a login event and
 * when a child calls onRefreshFragment, and an alert closes the page when the logged-in user is
 * removed from this club. The EventBus registration lasts from layoutInit to onDestroy.
 */
package com.nornerel.music.fragment.club;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.WindowManager;

import com.nornerel.music.R;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.ReuseActivityHelper;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.club.ClubUserRole;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Club;
import com.nornerel.music.event.LoginSuccessEvent;
import com.nornerel.music.event.RemoveClubMemberEvent;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.widget.MenuItem;
import com.nornerel.music.widget.TitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 圈子
 */
public class ClubHomeFragment extends AbsFragment {

    /**
     * Holds the club name, which is passed on to the child fragments as their name.
     */
    public static final String ARGS_TITLE = "args.title";

    public static final String ARGS_ID = "args.club_id";
    public static final String ARGS_TAB = "args.tab";

    private int clubId;

    /**
     * Default tab when none is given; it is forwarded only to ClubDetailFragment.
     */
    private int tabIndex = 0;

    private String clubName;

    private RequestSubscriber<RequestResult<Integer>> isJoinedRequestSubscriber;

    /**
     * Opens the page on tab 0, since ARGS_TAB is not written here.
     */
    public static void launch(Context context, int clubId, String clubName) {
        FragmentParameter parameter = new FragmentParameter(ClubHomeFragment.class);
        Bundle args = new Bundle();
        args.putInt(ARGS_ID, clubId);
        args.putString(ARGS_TITLE, clubName);
        parameter.setParams(args);
        parameter.setActionBarVisible(true);
        parameter.setPrepareLoading(true);
        parameter.setEnableSwipeBack(true);
        UIHelper.jumpFragment(context, parameter);
    }

    /**
     * Same as the shorter launch, plus the tab that the detail fragment opens on.
     */
    public static void launch(Context context, int clubId, String clubName, int tabIndex) {
        FragmentParameter parameter = new FragmentParameter(ClubHomeFragment.class);
        Bundle args = new Bundle();
        args.putInt(ARGS_ID, clubId);
        args.putString(ARGS_TITLE, clubName);
        args.putInt(ARGS_TAB, tabIndex);
        parameter.setParams(args);
        parameter.setActionBarVisible(true);
        parameter.setPrepareLoading(true);
        parameter.setEnableSwipeBack(true);
        UIHelper.jumpFragment(context, parameter);
    }

    /**
     * Returns the Intent without starting it; no title is written, so clubName is null until a
     * child loads it, and it sets single-instance instead of prepare-loading.
     */
    public static Intent getLaunchIntent(Context context, int clubId, int tabIndex) {
        FragmentParameter parameter = new FragmentParameter(ClubHomeFragment.class);
        Bundle args = new Bundle();
        args.putInt(ARGS_ID, clubId);
        args.putInt(ARGS_TAB, tabIndex);
        parameter.setParams(args);
        parameter.setSingleInstance(true);
        parameter.setActionBarVisible(true);
        parameter.setEnableSwipeBack(true);
        return ReuseActivityHelper.builder(context).setFragmentParameter(parameter).build();
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_club_home;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        // Registered here and unregistered only in onDestroy, so login and removal events still
        // arrive while the page is paused.
        EventBus.getDefault().register(this);
        // Keeps the window from resizing when the soft keyboard opens.
        getReuseActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        setHomeAsUpEnabled(true);
        setHasOptionsMenu(true);
    }

    @Override
    protected void parserParams(Bundle args) {
        super.parserParams(args);
        // Expects a non-null Bundle; a missing id leaves clubId at 0.
        clubName = args.getString(ARGS_TITLE);
        clubId = args.getInt(ARGS_ID, 0);
        tabIndex = args.getInt(ARGS_TAB, 0);
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        setPageLoadingListener(this);
        // Zero or negative ids go straight to the error page.
        if (clubId <= 0) {
            pageLoadingError();
        }
    }

    @Override
    public void requestData() {
        super.requestData();
        // 判断本账户是否加入该圈子
        Club.isJoinedClub(clubId, isJoinedRequestSubscriber());
    }

    /**
     * Cached like the child's subscribers: a new one is built only when the old one is null or
     * unsubscribed.
     */
    private RequestSubscriber<RequestResult<Integer>> isJoinedRequestSubscriber() {
        if (isJoinedRequestSubscriber == null || isJoinedRequestSubscriber.isUnsubscribed()) {
            isJoinedRequestSubscriber = new RequestSubscriber<RequestResult<Integer>>() {
                @Override
                public void onBefore() {

                }

                @Override
                public void onComplete(RequestResult<Integer> integerRequestResult) {
                    if (integerRequestResult != null
                            && integerRequestResult.getCode() == 0
                            && integerRequestResult.getData() != null) {
                        // The server returns the role as an int, and ClubUserRole.valueOf maps it
                        // to a role before the child fragment is chosen.
                        showClubHomeFragment(ClubUserRole.valueOf(integerRequestResult.getData().intValue()));
                        if (isPageLoadingAvailable()) {
                            pageLoadingSuccess();
                        }
                    } else {
                        this.onError(new ApiException(integerRequestResult));
                    }
                }

                @Override
                public void onError(ApiException e) {
                    if (isPageLoadingAvailable()) {
                        pageLoadingError();
                    }
                    Logger.i("ClubHomeFragment", e.getMessage());
                    toastMessage(e.getMessage());
                }

                @Override
                public void onAfter() {

                }
            };
        }
        return isJoinedRequestSubscriber;
    }

    private void showClubHomeFragment(ClubUserRole userRole) {
        // GUEST gets the join screen; every other role gets the detail screen with its role and
        // tab. replace swaps out any previous child, so a refresh after joining switches the view.
        switch (userRole) {
            case GUEST:
                getChildFragmentManager().beginTransaction().replace(R.id.yi_fragment,
                        ClubGuestFragment.getInstance(clubId, clubName))
                        .commitAllowingStateLoss();
                break;
            default:
                getChildFragmentManager().beginTransaction().replace(R.id.yi_fragment,
                        ClubDetailFragment.getInstance(clubId, clubName, userRole, tabIndex))
                        .commitAllowingStateLoss();
                break;
        }
    }

    /**
     * 菜单点击事件
     *
     * @param bar
     * @param item
     */
    @Override
    public void onMenuClicked(TitleBar bar, MenuItem item) {
        super.onMenuClicked(bar, item);
        // The two title bar buttons open task creation and topic submission for this club.
        switch (item.getId()) {
            case android.R.id.button1:
                // 添加任务
                CreateTaskHomeFragment.launch(getContext(), clubId);
                break;
            case android.R.id.button2:
                // 提交话题
                ClubAddDisscussFragment.launch(getContext(), clubId);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginSuccessEvent event) {
        if (event == null) {
            return;
        }
        // Only a positive user id counts as a real login; membership is then checked again, so the
        // guest view may be replaced.
        if (event.getUserId() > 0) {
            Logger.i("MainFragment", "收到登录成功通知");
            // 刷新圈子页面
            requestData();
        }
    }

    /**
     * 被踢出圈子事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RemoveClubMemberEvent event) {
        if (event == null) {
            return;
        }
        // Fires only for this club with a positive id, and only when the removed user is the
        // account that is logged in now.
        if (event.getClubId() == clubId && clubId > 0 && event.getUserId() > 0
                && event.getUserId() == LoginCache.getInstance().getLoginUserId()) {
            AlertDialog dialog = new AlertDialog();
            dialog.setTitle("提示");
            // Quotes the club name when it is known, and otherwise uses a generic wording.
            dialog.setContent("您已被移除" + (clubName != null ? "\"" + clubName + "\"" : "该")
                    + "圈子，请联系圈子管理员或重新申请加入！");
            dialog.setOnActionInterface(new AlertDialog.OnActionInterface() {
                @Override
                public void onSubmit() {
                    // Confirming the alert leaves the page, since the user can no longer see the
                    // club as a member.
                    onGoBack();
                }
            });
            dialog.show(getChildFragmentManager(), "remove-alert");
        }
    }

    /**
     * Public entry that ClubGuestFragment calls after a direct join, to check membership again.
     */
    public void onRefreshFragment() {
        // 刷新圈子页面
        requestData();
    }

    @Override
    public void onDestroy() {
        // Ends event delivery and cancels a membership request that is still running before the
        // fragment goes away.
        EventBus.getDefault().unregister(this);
        SubscriberUtils.unSubscriber(isJoinedRequestSubscriber);
        super.onDestroy();
    }
}
