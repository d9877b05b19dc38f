/*
 * Shows a paged, pull-to-refresh list of a club's members and lets the user follow members or
 * remove them from the club. launch packs the club id, creator id and role into a Bundle, and
 * parserParams reads them back into the fields that initWidgets builds the adapter from.
 * requestData fetches page 1. Pull-to-refresh and load-more post delayed Handler messages that
 * fetch the current page, and one shared subscriber fills memberList and advances page. Follow and
 * remove actions use their own reused subscribers and post EventBus events on success, while
 * network-change events can trigger a reload.
 */
package com.nornerel.music.fragment.club;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.ListView;

import butterknife.BindView;

import com.nornerel.music.R;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.club.ClubMember;
import com.nornerel.music.data.entity.club.ClubUserRole;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Club;
import com.nornerel.music.event.NetworkChangedEvent;
import com.nornerel.music.event.RemoveClubMemberEvent;
import com.nornerel.music.event.UserFollowDataChangedEvent;
import com.nornerel.music.fragment.club.adapter.ClubUserListAdapter;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.widget.refreshview.XRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClubUserListFragment extends AbsFragment {

    /**
     * Bundle keys shared by launch and parserParams; the role travels as its int code rather than
     * as the enum.
     */
    static final String ARGS_ID = "args.club_id";
    static final String ARGS_CREATOR_ID = "args.club_creator_id";
    static final String ARGS_ROLE = "args.role";

    @BindView(R.id.yi_list)
    ListView listView;
    @BindView(R.id.yi_refresh_view)
    XRefreshView refreshView;

    private int clubId;
    private int clubCreatorId;

    private ClubUserListAdapter listAdapter;
    private ClubUserRole role;

    /**
     * Codes for the delayed pulls; handleMessage never reads msg.what, so both trigger the same
     * fetch of the current page.
     */
    private static final int MSG_REFRESH_DELAY = 0b1;
    private static final int MSG_LOAD_MORE_DELAY = 0b10;

    /**
     * Next page to request, starting at 1. It is reset to 1 by refresh and requestData and
     * incremented only after a non-empty page arrives.
     */
    private int page = 1;
    private int pageSize = 20;

    /**
     * The adapter is given this list, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<ClubMember> memberList = new ArrayList<>();

    public static void launch(Context context, int clubId, int createrId, ClubUserRole role) {
        FragmentParameter parameter = new FragmentParameter(ClubUserListFragment.class);
        Bundle bundleData = new Bundle();
        bundleData.putInt(ARGS_ID, clubId);
        bundleData.putInt(ARGS_CREATOR_ID, createrId);
        // parserParams turns this code back into a role with ClubUserRole.valueOf.
        bundleData.putInt(ARGS_ROLE, role.getRole());
        parameter.setParams(bundleData);
        parameter.setActionBarVisible(true);
        parameter.setPrepareLoading(true);
        UIHelper.jumpFragment(context, parameter);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_club_user;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        setHomeAsUpEnabled(true);
        setTitle("成员列表");

        // This registration is undone in onDestroy; it is what lets onEventMainThread receive
        // network changes.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        refreshView.restoreLastRefreshTime(System.currentTimeMillis());
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(true);
        refreshView.enablePullUpWhenLoadCompleted(false);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                // With page back at 1, the result handler clears memberList before adding the
                // fresh rows, so a refresh replaces the list instead of appending to it.
                page = 1;
                // Both pulls wait one second before fetching; onDestroy removes pending messages
                // so a queued fetch does not fire after the fragment is destroyed.
                mHandler.sendEmptyMessageDelayed(MSG_REFRESH_DELAY, 1000);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // page is left unchanged here because it already points one past the last page
                // loaded.
                mHandler.sendEmptyMessageDelayed(MSG_LOAD_MORE_DELAY, 1000);
            }
        });
        // clubCreatorId and role must already be parsed when this runs; otherwise the adapter
        // receives 0 and null.
        listAdapter = new ClubUserListAdapter(getContext(), memberList, R.layout.layout_club_member_list_item, clubCreatorId, this.role);
        listAdapter.setOnFollowClickListener(new ClubUserListAdapter.OnFollowClickListener() {
            @Override
            public void onFollow(int userId, boolean relation) {
                Club.updateuserRelation(userId, relation, requestUpdateRelationRequestSubscriber());
            }
        });
        listAdapter.setOnRemoveMemberClickListener(new ClubUserListAdapter.OnRemoveMemberClickListener() {
            @Override
            public void remove(int position, ClubMember member) {
                // The row position is handed to the subscriber factory, which reads the member's
                // user id from memberList at that index.
                Club.removeClubMember(clubId, member.getUserInfo().getId(), removeClubMemberRequestSubscriber(position));
            }
        });
        listView.setAdapter(listAdapter);
        setPageLoadingListener(this);
    }

    @Override
    protected void parserParams(Bundle bundle) {
        super.parserParams(bundle);
        if (bundle == null) {
            return;
        }
        clubId = bundle.getInt(ARGS_ID, 0);
        clubCreatorId = bundle.getInt(ARGS_CREATOR_ID, 0);
        // getInt without a default gives 0 for a missing key, and that value is then passed to
        // valueOf.
        this.role = ClubUserRole.valueOf(bundle.getInt(ARGS_ROLE));
    }

    @Override
    public void requestData() {
        super.requestData();
        page = 1;
        Club.getClubMember(clubId, page, pageSize, requestResultRequestSubscriber());
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that constructs the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Club.getClubMember(clubId, page, pageSize, requestResultRequestSubscriber());
        }
    };

    @Override
    public String getDescription() {
        return "group_member_list";
    }

    private RequestSubscriber<RequestResult<List<ClubMember>>> requestResultRequestSubscriber;

    /**
     * The cached subscriber is returned as long as it exists and is still subscribed. A new one is
     * built only when none exists or the cached one reports isUnsubscribed.
     */
    private RequestSubscriber<RequestResult<List<ClubMember>>> requestResultRequestSubscriber() {
        if (requestResultRequestSubscriber == null || requestResultRequestSubscriber.isUnsubscribed()) {
            requestResultRequestSubscriber = new RequestSubscriber<RequestResult<List<ClubMember>>>() {

                @Override
                public void onBefore() {

                }

                @Override
                public void onComplete(RequestResult<List<ClubMember>> response) {
                    if (response != null && response.getCode() == 0 && response.getData() != null) {
                        // page still equals 1 for a first-page result because the increment comes
                        // later, so only refreshes and the initial load clear the list.
                        if (page <= 1) {
                            memberList.clear();
                        }
                        // An empty page marks loading as complete and leaves page unchanged.
                        if (response.getData() == null || response.getData().isEmpty()) {
                            if (refreshView != null) {
                                refreshView.setLoadComplete(true);
                            }
                        } else {
                            memberList.addAll(response.getData());
                            page++;
                            if (refreshView != null) {
                                // A short page means no more data. With pageSize 20, 35 members
                                // arrive as 20 and then 15 rows, and 15 % 20 = 15 > 0 marks
                                // loading complete. With exactly 40 members, 20 % 20 = 0, so one
                                // more request returns empty and the branch above completes
                                // loading.
                                refreshView.setLoadComplete(response.getData().size() % pageSize > 0);
                            }
                        }
                        listAdapter.notifyDataSetChanged();
                        refreshViewStop();
                        // The full-page loading state is closed only while it is still available;
                        // later fetches just stop the header and footer.
                        if (isPageLoadingAvailable()) {
                            pageLoadingSuccess();
                        }
                    } else {
                        // A non-zero code or missing data is sent through onError, wrapped in an
                        // ApiException built from the raw response.
                        onError(new ApiException(response));
                    }
                }

                @Override
                public void onError(ApiException e) {
                    refreshViewStop();
                    if (isPageLoadingAvailable()) {
                        // Code 5 shows the network-error page and any other code the generic error
                        // page. Once that page state is gone, errors are only toasted.
                        if (e.getCode() != 5) {
                            pageLoadingError();
                        } else {
                            pageLoadingNetworkError();
                        }
                    } else {
                        toastMessage(e.getMessage());
                    }
                }

                @Override
                public void onAfter() {

                }
            };
        }
        return requestResultRequestSubscriber;
    }

    /**
     * Runs after every list fetch to stop both the refresh header and the load-more footer. Once
     * the views are unbound, refreshView is null and nothing is done.
     */
    private void refreshViewStop() {
        if (refreshView != null) {
            refreshView.restoreLastRefreshTime(System.currentTimeMillis());
        } else {
            return;
        }
        refreshView.stopRefresh();
        refreshView.stopLoadMore();
    }

    private RequestSubscriber<RequestResult<Boolean>> requestUpdateRelationRequestSubscriber;

    /**
     * A follow change counts as successful only when the data is Boolean.TRUE. Success posts
     * UserFollowDataChangedEvent; failures go to an empty onError, so nothing is shown.
     */
    private RequestSubscriber<RequestResult<Boolean>> requestUpdateRelationRequestSubscriber() {
        if (requestUpdateRelationRequestSubscriber == null || requestUpdateRelationRequestSubscriber.isUnsubscribed()) {
            requestUpdateRelationRequestSubscriber = new RequestSubscriber<RequestResult<Boolean>>() {
                @Override
                public void onBefore() {

                }

                @Override
                public void onComplete(RequestResult<Boolean> response) {
                    if (response != null && Boolean.TRUE.equals(response.getData())) {
                        EventBus.getDefault().post(new UserFollowDataChangedEvent());
                    } else {
                        onError(new ApiException(response));
                    }
                }

                @Override
                public void onError(ApiException e) {

                }

                @Override
                public void onAfter() {

                }
            };
        }
        return requestUpdateRelationRequestSubscriber;
    }


    private RequestSubscriber<RequestResult<String>> removeClubMemberRequestSubscriber;

    /**
     * The user id is read from memberList at position when a new subscriber is built, so position
     * must be a valid index at that moment.
     */
    private RequestSubscriber<RequestResult<String>> removeClubMemberRequestSubscriber(final int position) {
        if (removeClubMemberRequestSubscriber == null || removeClubMemberRequestSubscriber.isUnsubscribed()) {
            final int userId = memberList.get(position).getUserInfo().getId();
            removeClubMemberRequestSubscriber = new RequestSubscriber<RequestResult<String>>() {

                @Override
                public void onBefore() {
                    // Paired with hideLockLoading in onAfter.
                    showLockLoading();
                }

                @Override
                public void onComplete(RequestResult<String> response) {
                    // The list may have changed while the request ran, so the row is looked up
                    // by the member's user id.
                    for (int i = 0; i < memberList.size(); i++) {
                        if (memberList.get(i).getUserInfo().getId() == userId) {
                            memberList.remove(i);
                            EventBus.getDefault().post(new RemoveClubMemberEvent());
                            break;
                        }
                    }
                    // The adapter is notified even when no row matched the captured user id.
                    listAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(ApiException e) {
                    // Code 1 gets a fixed message instead of the exception's own text.
                    if (e.getCode() == 1) {
                        toastMessage("服务异常");
                    } else {
                        toastMessage(e.getMessage());
                    }
                }

                @Override
                public void onAfter() {
                    hideLockLoading();
                }
            };
        }
        return removeClubMemberRequestSubscriber;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkChangedEvent event) {
        if (event == null) {
            return;
        }
        // A reload happens only when the fragment is not paused, the network is available again,
        // and isPageLoadingAvailable reports true.
        if (!isPaused) {
            if (event.isAvailable() && isPageLoadingAvailable()) {
                reload();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the list and remove subscribers and drops queued delayed fetches before
        // unregistering from EventBus and calling the base onDestroy.
        SubscriberUtils.unSubscriber(requestResultRequestSubscriber, removeClubMemberRequestSubscriber);
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
