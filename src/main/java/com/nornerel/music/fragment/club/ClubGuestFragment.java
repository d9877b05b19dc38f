/*
 * Shows a club to a user who has not joined it and lets them join or apply to join. requestData
 * asks Club.getClubInfo for the club, and the cached subscriber's onComplete stores clubInfo,
 * fills the header and the shared postList, and sets the apply button state. A click on the apply
 * button goes through showApplyEditorWindow: logged-out users are sent to RegActivity, verified
 * clubs collect an application message in a dialog before Club.applyClub, and other clubs are
 * joined at once with Club.joinClub. After a direct join the parent ClubHomeFragment is told to
 * refresh, and both request subscribers are cancelled in onDestroy.
 */
package com.nornerel.music.fragment.club;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import butterknife.BindView;

import com.nornerel.music.R;
import com.nornerel.music.activities.common.RegActivity;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.beans.ListPost;
import com.nornerel.music.beans.Post;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.club.ClubInfo;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Club;
import com.nornerel.music.event.JoinedClubEvent;
import com.nornerel.music.event.NetworkChangedEvent;
import com.nornerel.music.fragment.club.head.ClubGuestHeader;
import com.nornerel.music.fragment.user.adapter.UserPostListAdapter;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.util.Logger;
import com.nornerel.music.view.ApplyButton;
import com.nornerel.music.view.LoadingPage;
import com.nornerel.music.widget.EditInfoDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 游客与圈子交互
 */
public class ClubGuestFragment extends AbsFragment {

    /**
     * Argument keys that getInstance writes and parserParams reads back.
     */
    public static final String ARGS_ID = "args.club_id";
    public static final String ARGS_NAME = "args.club_name";

    @BindView(R.id.yi_reuse_switcher)
    ViewSwitcher viewSwitcher;

    @BindView(R.id.yi_loading_page)
    LoadingPage loadingPage;

    @BindView(R.id.yi_list)
    ListView listView;

    @BindView(R.id.yi_club_apply_btn)
    ApplyButton applyButton;

    /**
     * Stays 0 when the id argument is absent, which parserParams reports as an error.
     */
    private int clubId;

    private String clubName;

    /**
     * Null until the first successful info request; the null checks below treat a missing clubInfo
     * like an unverified club, so a click before loading calls joinClub.
     */
    private ClubInfo clubInfo;

    private UserPostListAdapter listAdapter;

    /**
     * The same list instance is handed to the adapter, so it is cleared and refilled in place
     * rather than replaced.
     */
    private List<Post> postList = new ArrayList<>();

    private EditInfoDialog applyClubDialog;

    private ClubGuestHeader clubGuestHeader;

    /**
     * Reused for both applyClub and joinClub; rebuilt only when null or already unsubscribed.
     */
    private RequestSubscriber<RequestResult> applyClubRequestSubscriber;

    /**
     * Reused across reloads in the same way; it is created again only when null or unsubscribed.
     */
    private RequestSubscriber<RequestResult<ClubInfo>> clubPostListRequestSubscriber;

    /**
     * Packs the id and name into arguments, where parserParams reads them back.
     */
    public static ClubGuestFragment getInstance(int clubId, String clubName) {
        ClubGuestFragment fragment = new ClubGuestFragment();
        Bundle args = new Bundle();
        args.putInt(ARGS_ID, clubId);
        args.putString(ARGS_NAME, clubName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_club_guest;
    }

    @Override
    protected void parserParams(Bundle args) {
        super.parserParams(args);
        // With no arguments, clubId keeps its default of 0 and the error path below is skipped.
        if (args == null) {
            return;
        }
        clubId = args.getInt(ARGS_ID, 0);
        clubName = args.getString(ARGS_NAME);
        // getInt returns the default 0 both for a missing key and for an explicit 0, so both cases
        // end up here.
        if (clubId == 0) {
            paramtersError("该圈子不存在!");
        }
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        setTitle(clubName);
        // The header is built only once, so a repeated initWidgets does not attach a second header
        // to the list.
        if (clubGuestHeader == null) {
            clubGuestHeader = new ClubGuestHeader();
            clubGuestHeader.instantiate(this);
            clubGuestHeader.attachToParent(listView);
        }
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showApplyEditorWindow();
            }
        });
        listAdapter = new UserPostListAdapter(getContext(), postList, R.layout.layout_my_post_list_item, false,
                false);
        listView.setAdapter(listAdapter);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Routes the loading page's retry actions back to this fragment.
        loadingPage.setPageLoadingListener(this);
    }

    private void showApplyEditorWindow() {
        // Any action first needs a login; logged-out users only get the registration screen.
        if (LoginCache.getInstance().isLogin()) {
            // Verified clubs need an application message; unverified clubs, or a clubInfo that has
            // not loaded yet, are joined directly.
            if (clubInfo != null && clubInfo.getClub().isVerify()) {
                // The dialog is built once and reused, but the listener is set again on each show.
                if (applyClubDialog == null) {
                    applyClubDialog = new EditInfoDialog();
                    applyClubDialog.setDialogTitle("申请加入圈子");
                    applyClubDialog.setDialogInfoLength(100);
                    applyClubDialog.setEditHint("请填写申请信息");
                }
                applyClubDialog.setOnEditInfoActionInterface(new EditInfoDialog.OnEditInfoActionInterface() {
                    @Override
                    public void onSubmit(String info) {
                        // The dialog stays open while the request runs; onComplete dismisses it
                        // only on success.
                        Club.applyClub(clubId, info, applyClubRequestSubscriber());
                    }

                    @Override
                    public void onCancel() {
                        applyClubDialog.dismissAllowingStateLoss();
                    }
                });
                applyClubDialog.show(getChildFragmentManager(), "ApplyWindow");
            } else {
                Club.joinClub(clubId, applyClubRequestSubscriber());
            }
        } else {
            startActivity(new Intent(getContext(), RegActivity.class));
        }
    }

    @Override
    public void requestData() {
        super.requestData();
        // 获取圈子的基本信息
        Club.getClubInfo(clubId, getClubPostListRequestSubscriber());
    }

    /**
     * Shared result handler for applying and joining; the isVerify checks inside tell the two
     * flows apart again.
     */
    private RequestSubscriber<RequestResult> applyClubRequestSubscriber() {
        if (applyClubRequestSubscriber == null || applyClubRequestSubscriber.isUnsubscribed()) {
            applyClubRequestSubscriber = new RequestSubscriber<RequestResult>() {
                @Override
                public void onBefore() {
                    // Only the application flow shows an in-progress state; a direct join leaves
                    // the button unchanged until the result arrives.
                    if (clubInfo != null && clubInfo.getClub().isVerify()) {
                        applyButton.setApplyState(ApplyButton.ApplyState.APPLYING);
                    }
                }

                @Override
                public void onComplete(RequestResult requestResult) {
                    // A result code of 0 means success; anything else, or a null result, goes to
                    // onError.
                    if (requestResult != null && requestResult.getCode() == 0) {
                        // 申请加入圈子
                        MobclickAgent.onEvent(getContext(), "group_apply_success");
                        if (applyClubDialog != null) {
                            applyClubDialog.dismissAllowingStateLoss();
                        }
                        // Verified club: the application is now pending, so the button shows
                        // APPLIED and the user remains a guest.
                        if (clubInfo != null && clubInfo.getClub().isVerify()) {
                            applyButton.setApplyState(ApplyButton.ApplyState.APPLIED);
                        } else {
                            // 发布加入圈子成功消息,通知主页刷新列表
                            EventBus.getDefault().post(new JoinedClubEvent());

                            // Relies on this fragment being placed as a child of ClubHomeFragment,
                            // which showClubHomeFragment does; the refresh checks membership again
                            // and replaces this view.
                            ClubHomeFragment homeFragment = (ClubHomeFragment) getParentFragment();
                            homeFragment.onRefreshFragment();
                        }
                    } else {
                        // Wraps the failed result, which may be null, in an ApiException so it
                        // shows as a toast.
                        this.onError(new ApiException(requestResult));
                    }
                }

                @Override
                public void onError(ApiException e) {
                    Logger.e("ClubGuestFragment", e.getMessage());
                    toastMessage(e.getMessage());
                }

                @Override
                public void onAfter() {

                }
            };
        }
        return applyClubRequestSubscriber;
    }

    /**
     * Handles the club info response that drives the whole page: header, post list, button state
     * and loading page.
     */
    private RequestSubscriber<RequestResult<ClubInfo>> getClubPostListRequestSubscriber() {
        if (clubPostListRequestSubscriber == null || clubPostListRequestSubscriber.isUnsubscribed()) {
            clubPostListRequestSubscriber = new RequestSubscriber<RequestResult<ClubInfo>>() {
                @Override
                public void onBefore() {

                }

                @Override
                public void onComplete(RequestResult<ClubInfo> clubInfoRequestResult) {
                    // All four checks must pass; a null club is treated as a failure, the same as
                    // a non-zero code.
                    if (clubInfoRequestResult != null
                            && clubInfoRequestResult.getCode() == 0
                            && clubInfoRequestResult.getData() != null
                            && clubInfoRequestResult.getData().getClub() != null) {
                        clubInfo = clubInfoRequestResult.getData();
                        // Replaces the name from the arguments with the name returned by the
                        // server.
                        clubName = clubInfo.getClub().getName();
                        clubGuestHeader.bindingData(clubInfo.getClub(), clubInfo.getCreator(),
                                clubInfo.getDynamic().getTaskCount(), clubInfo.getDynamic().getPostCount());
                        // Clearing first means a reload replaces the previous posts instead of
                        // appending to them.
                        postList.clear();
                        if (clubInfo.getPostList() != null) {
                            postList.addAll(ListPost.parsePostInfoList(0, clubInfo.getPostList()));
                        }
                        listAdapter.notifyDataSetChanged();

                        // Unverified club gives NO_NEED; verified and already applied gives
                        // APPLIED; verified and not applied gives NORMAL. For example, isVerify
                        // true and isApply false gives NORMAL.
                        applyButton.setApplyState(clubInfo.getClub().isVerify() ? clubInfo.isApply() ?
                                ApplyButton.ApplyState.APPLIED : ApplyButton.ApplyState.NORMAL : ApplyButton.ApplyState.NO_NEED);

                        // Only the first successful load changes the loading page; later reloads
                        // just refresh the data.
                        if (isPageLoadingAvailable()) {
                            pageLoadingSuccess();
                        }
                    } else {
                        this.onError(new ApiException(clubInfoRequestResult));
                    }
                }

                @Override
                public void onError(ApiException e) {
                    // Before the first success a failure shows the error page; after it, failures
                    // only show a toast.
                    if (isPageLoadingAvailable()) {
                        pageLoadingError();
                    }
                    Logger.i("ClubGuestFragment", e.getMessage());
                    toastMessage(e.getMessage());
                }

                @Override
                public void onAfter() {

                }
            };
        }
        return clubPostListRequestSubscriber;
    }

    /**
     * True until pageLoadingSuccess sets hasLoaded, so error pages and network retries apply only
     * before the first load.
     */
    @Override
    protected boolean isPageLoadingAvailable() {
        return !hasLoaded;
    }

    @Override
    public void pageLoadingSuccess() {
        // The view may already be unbound, so the callback does nothing then.
        if (loadingPage == null) {
            return;
        }
        loadingPage.loadingSuccess();
        // Moves from the loading page to the content only if the loading page is showing, so
        // repeated calls do not toggle back.
        if (viewSwitcher.getCurrentView() == loadingPage) {
            viewSwitcher.showNext();
        }
        hasLoaded = true;
    }

    @Override
    public void pageLoadingError() {
        if (loadingPage == null) {
            return;
        }
        loadingPage.loadingError();
        // Switches back to the loading page to show the error; hasLoaded stays false, so a network
        // event can still retry.
        if (viewSwitcher.getCurrentView() != loadingPage) {
            viewSwitcher.showPrevious();
        }
    }

    @Override
    public void pageLoadingNetworkError() {
        if (loadingPage == null) {
            return;
        }
        loadingPage.loadingNetworkError();
        if (viewSwitcher.getCurrentView() != loadingPage) {
            viewSwitcher.showPrevious();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkChangedEvent event) {
        if (event == null) {
            return;
        }
        // Restoring the network retries only while nothing has loaded yet.
        if (event.isAvailable() && isPageLoadingAvailable()) {
            reload();
        }
    }

    @Override
    public String getDescription() {
        return "group_introduce";
    }

    @Override
    public void onPause() {
        // Network events are received only while the fragment is resumed.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Cancels any request still running so no callback touches views after destroy; then frees
        // the adapter and header.
        SubscriberUtils.unSubscriber(clubPostListRequestSubscriber,
                applyClubRequestSubscriber);
        if (listAdapter != null) {
            listAdapter.release();
        }
        if (clubGuestHeader != null) {
            clubGuestHeader.onDestroy();
        }
        super.onDestroy();
    }
}
