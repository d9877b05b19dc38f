/*
 * Shows a VIP teacher's home page. It is a scrolling list whose headers hold the teacher's
 * profile, clubs and hot questions, followed by the teacher's paged news feed, under a title bar
 * that becomes opaque as the user scrolls. Either launch overload opens it, and parserParams turns
 * the arguments into teacherId and, if given, a ready UserHome. initWidgets then either binds that
 * data or fetches it by id. setHomeViews binds a whole UserHome to the views and runs again
 * whenever a login or logout refetches the data. The EventBus registration made in layoutInit, the
 * three request subscribers and the media player are all released in onDestroy.
 */
package com.nornerel.music.fragment.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.beans.Comment;
import com.nornerel.music.beans.NormalPost;
import com.nornerel.music.beans.Post;
import com.nornerel.music.beans.PostInfo;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.cache.UserInfoCache;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.common.News;
import com.nornerel.music.data.entity.common.NewsItem;
import com.nornerel.music.data.entity.user.UserHome;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.User;
import com.nornerel.music.event.LoginSuccessEvent;
import com.nornerel.music.event.LogoutEvent;
import com.nornerel.music.event.UserInfoChangedEvent;
import com.nornerel.music.fragment.comment.CommentDetailFragment;
import com.nornerel.music.fragment.post.AskTeacherFragment;
import com.nornerel.music.fragment.post.AuditionPostDetailFragment;
import com.nornerel.music.fragment.user.adapter.UserNewsAdapter;
import com.nornerel.music.fragment.user.head.VipTeacherAskHeader;
import com.nornerel.music.fragment.user.head.VipTeacherClubHeader;
import com.nornerel.music.fragment.user.head.VipTeacherHeader;
import com.nornerel.music.helper.media.SafeMediaPlayer;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.helper.share.FetchShareDataUtil;
import com.nornerel.music.helper.share.ShareHelper;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.PostUtils;
import com.nornerel.music.util.StatusBarUtils;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.view.RecyclerViewDivider;
import com.nornerel.sharesdk.utils.SocialUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VipTeacherHomeFragment extends AbsFragment {
    private static final String ARGS_DATA = "args.data";
    private static final String ARGS_ID = "args.id";
    @BindView(R.id.yi_status_view)
    View statusView;
    @BindView(R.id.yi_back)
    ImageView backBtn;
    @BindView(R.id.yi_title)
    TextView titleView;
    @BindView(R.id.yi_share)
    ImageView shareBtn;
    @BindView(R.id.yi_header)
    View headerBar;
    @BindView(R.id.yi_list_view)
    RecyclerView listView;
    @BindView(R.id.yi_float_btn)
    ImageView floatBtn;
    @BindView(R.id.yi_teacher_follow_state)
    CheckedTextView followState;
    @BindView(R.id.yi_follow_btn)
    FrameLayout followBtn;
    @BindView(R.id.yi_vip_btn)
    FrameLayout vipBtn;
    private VipTeacherHeader teacherHeader;
    private VipTeacherAskHeader teacherAskHeader;
    private VipTeacherClubHeader teacherClubHeader;
    private SafeMediaPlayer mediaPlayer;
    private UserNewsAdapter adapter;

    /**
     * Null until data arrives, either parsed from the launch arguments or set by the home-data
     * subscriber; the click handlers check it before use because a tap can come before the fetch
     * finishes.
     */
    private UserHome userHome;
    /**
     * The id every request uses: the home data, each news page and the share action all key on it.
     */
    private int teacherId;
    /**
     * Used both as the page size asked of the server and as the divisor that decides whether the
     * last page has been reached.
     */
    private int pageSize = 10;
    /**
     * The adapter is built on this same list instance, so the fragment changes the feed by editing
     * this list and then notifying the adapter.
     */
    private LinkedList<NewsItem> newsList = new LinkedList<>();

    /**
     * Each subscriber is created lazily by its getter and reused until it is unsubscribed;
     * onDestroy unsubscribes all three.
     */
    private RequestSubscriber<RequestResult<List<News>>> newsListRequestSubscriber;
    private RequestSubscriber<RequestResult<UserHome>> requestHomeDataSubscriber;
    private RequestSubscriber<RequestResult<Boolean>> requestFollowSubscriber;

    /**
     * Puts only the id in the arguments, so the page starts empty and initWidgets fetches the home
     * data by this id.
     */
    public static void launch(Context context, int id) {
        FragmentParameter fragmentParameter = new FragmentParameter(VipTeacherHomeFragment.class);
        Bundle args = new Bundle();
        args.putInt(ARGS_ID, id);
        fragmentParameter.setParams(args);
        fragmentParameter.setFitStatusBar(false);
        fragmentParameter.setActionBarVisible(false);
        fragmentParameter.setPrepareLoading(false);
        fragmentParameter.setAnimationRes(new int[]{0, 0, R.anim.fragment_slide_right_back_in, R.anim.fragment_slide_left_back_out});
        UIHelper.jumpFragment(context, fragmentParameter);
    }

    /**
     * Serialises the whole UserHome to JSON so the page can draw at once without a first request;
     * the frame settings match the id overload exactly.
     */
    public static void launch(Context context, UserHome userHome) {
        FragmentParameter fragmentParameter = new FragmentParameter(VipTeacherHomeFragment.class);
        Bundle args = new Bundle();
        args.putString(ARGS_DATA, JSON.toJSONString(userHome));
        fragmentParameter.setParams(args);
        fragmentParameter.setFitStatusBar(false);
        fragmentParameter.setActionBarVisible(false);
        fragmentParameter.setPrepareLoading(false);
        fragmentParameter.setAnimationRes(new int[]{0, 0, R.anim.fragment_slide_right_back_in, R.anim.fragment_slide_left_back_out});
        UIHelper.jumpFragment(context, fragmentParameter);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_vip_teacher_home;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        // Registered here and unregistered in onDestroy, so the login, logout and user-info
        // handlers at the end of the class run only while the fragment exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void parserParams(Bundle params) {
        super.parserParams(params);
        // An id passed to launch takes priority; the JSON data is read only when no id was given.
        teacherId = params.getInt(ARGS_ID);
        if (teacherId == 0 && !TextUtils.isEmpty(params.getString(ARGS_DATA))) {
            userHome = JSON.parseObject(params.getString(ARGS_DATA), UserHome.class);
            // When both arguments are missing, teacherId stays 0 and userHome stays null, so
            // initWidgets will request the home data for id 0.
            teacherId = userHome.getUserInfo().getId();
        }
    }

    private void requestUserHome() {
        User.getUserHomeData(teacherId, getRequestHomeDataSubscriber());
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();

        // Sizes the placeholder view to the status bar height and the full screen width, because
        // the fragment is launched without fitting the status bar and draws its own bar underneath
        // it.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusView.getLayoutParams();
        layoutParams.height = StatusBarUtils.getStatusBarHeight(getActivity());
        layoutParams.width = AppStructure.getInstance().getScreenWidth();
        statusView.setLayoutParams(layoutParams);

        // The same player is handed to the adapter so feed items can play audio; onPause stops it
        // through the adapter and onDestroy releases it.
        mediaPlayer = new SafeMediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        adapter = new UserNewsAdapter(newsList, mediaPlayer);

        listView.addItemDecoration(new RecyclerViewDivider(getContext(), LinearLayoutManager.VERTICAL, 1, Color.TRANSPARENT));
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Pages by cursor: the id of the last news item already loaded is sent, so each
                // request continues after the previous page.
                User.getUserNewsDelay(teacherId, newsList.getLast().getNews().getId(), pageSize, getNewsListRequestSubscriber());
            }
        }, listView);
        listView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    // Positions are checked against newsList before lookup, so a position outside
                    // the feed, such as one from a stale click, does nothing.
                    if (position >= 0 && position < newsList.size()) {
                        NewsItem newsItem = newsList.get(position);
                        if (newsItem != null) {
                            // Type 1 items open the post detail and type 2 items open the comment
                            // detail; any other type is ignored. These same type numbers are what
                            // findItem matches on.
                            switch (newsItem.getNews().getType()) {
                                case 1:
                                    PostUtils.showPostDetail(getActivity(), newsItem.getNews().getPost().getId(),
                                            newsItem.getNews().getPost().getType());
                                    break;
                                case 2:
                                    CommentDetailFragment.launch(getActivity(), newsItem.getNews().getComment().getId());
                                    break;
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    if (position >= 0 && position < newsList.size()) {
                        NewsItem newsItem = newsList.get(position);
                        // Only the comment's post widget reacts: it opens the post the comment
                        // belongs to, using the post id and type stored on the comment.
                        if (view.getId() == R.id.widget_comment_post) {
                            PostUtils.showPostDetail(getActivity(), newsItem.getNews().getComment().getPostId(),
                                    newsItem.getNews().getComment().getPostType());
                        }
                    }
                } catch (Exception e) {

                }
            }
        });

        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // colour the title bar once the header has scrolled mostly out of view
                if (adapter != null && adapter.getHeaderLayout() != null
                        && adapter.getHeaderLayout().getTop() < -(150 * AppStructure.getInstance().getScreenDensity() - statusView.getHeight())) {
                    // Example: at a density of 3 with a 72 px status bar, the threshold is -(450 -
                    // 72) = -378, so the bar turns solid once the header top passes 378 px above
                    // the list top.
                    showFitHeader();
                } else {
                    hideFitHeader();
                }

                // show the back-to-top button after scrolling about a screen down
                if (adapter != null && adapter.getHeaderLayout() != null
                        && adapter.getHeaderLayout().getTop() <= 50 * AppStructure.getInstance().getScreenDensity() - AppStructure.getInstance().getScreenHeight()) {
                    // Example: at a density of 3 on a 1920 px tall screen, the limit is 150 - 1920
                    // = -1770, so the button appears once the header top is 1770 px or more above
                    // the list top.
                    floatBtn.setVisibility(View.VISIBLE);
                } else {
                    floatBtn.setVisibility(View.GONE);
                }
            }
        });

        // Only the UserHome launch has data here; the id-only launch requests it first.
        if (userHome != null) {
            setHomeViews();
        } else {
            requestUserHome();
        }
    }

    private void showFitHeader() {
        // The status view, the header bar and the title are coloured together so they read as one
        // solid bar.
        statusView.setBackgroundColor(Color.rgb(69, 152, 255));
        headerBar.setBackgroundColor(Color.rgb(69, 152, 255));
        titleView.setTextColor(Color.WHITE);
    }

    private void hideFitHeader() {
        // A colour value of 0 is fully transparent, so this clears both backgrounds and also hides
        // the title text until the bar turns solid again.
        statusView.setBackgroundColor(0);
        headerBar.setBackgroundColor(0);
        titleView.setTextColor(0);
    }

    @OnClick({R.id.yi_back, R.id.yi_float_btn, R.id.yi_share, R.id.yi_follow_btn, R.id.yi_ask_btn, R.id.yi_vip_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.yi_back:
                onGoBack();
                break;
            case R.id.yi_float_btn:
                // Jumps straight to the first position without animation; the scroll listener then
                // hides this button again.
                listView.scrollToPosition(0);
                break;
            case R.id.yi_follow_btn:
                if (LoginCache.getInstance().isLogin()) {
                    // Every field is guarded because the home data may still be loading or may
                    // lack a relation; in that case the tap does nothing.
                    if (userHome != null && userHome.getUserInfo() != null && userHome.getUserInfo().getId() > 0 && userHome.getRelation() != null) {
                        // Asks for the opposite of the current state; the state shown is only
                        // changed when the server answers, in the follow subscriber.
                        User.updateUserRelation(userHome.getUserInfo().getId(), !userHome.getRelation().isFollowing(), getRequestFollowSubscriber());
                    }
                } else {
                    UIHelper.openLoginActivity(getContext(), 0);
                }
                break;
            case R.id.yi_ask_btn:
                if (LoginCache.getInstance().isLogin()) {
                    if (userHome != null && userHome.getUserInfo() != null && userHome.getUserInfo().getId() > 0) {
                        AskTeacherFragment.launch(getContext(), userHome.getUserInfo().getId(), userHome.getUserInfo().getName());
                    }
                } else {
                    UIHelper.openLoginActivity(getContext(), 0);
                }
                break;
            case R.id.yi_share:
                // Shares by teacherId alone, so this works even before the home data has arrived.
                ShareHelper.share(getActivity(), null, FetchShareDataUtil.ShareType.USER, teacherId);
                break;
            case R.id.yi_vip_btn:
                // The dialog is built once and kept in confirmDialog, so later taps show the same
                // instance with the same listener.
                if (confirmDialog == null) {
                    confirmDialog = new NoTitleConfirmDialog();
                    confirmDialog.setContent("请联系客服QQ提交申请资料");
                    confirmDialog.setOnActionClickListener(new NoTitleConfirmDialog.OnActionClickListener() {
                        @Override
                        public void onCancel() {
                            confirmDialog.dismissAllowingStateLoss();
                        }

                        @Override
                        public void onSubmit() {
                            // The chat link opens only when QQ is installed; otherwise a toast is
                            // shown and the dialog stays open so the user can cancel.
                            if (SocialUtils.isInstalledQQ(getContext())) {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789")));
                                confirmDialog.dismissAllowingStateLoss();
                            } else {
                                toastMessage("您还没有安装手机QQ");
                            }
                        }
                    });
                }
                confirmDialog.show(getFragmentManager(), "confirm");
                break;
        }
    }

    private NoTitleConfirmDialog confirmDialog;

    private RequestSubscriber<RequestResult<Boolean>> getRequestFollowSubscriber() {
        // A finished or cancelled subscriber cannot be reused, so a new one is created in that
        // case; otherwise each tap reuses the same one.
        if (requestFollowSubscriber == null || requestFollowSubscriber.isUnsubscribed()) {
            requestFollowSubscriber = new RequestSubscriber<RequestResult<Boolean>>() {
                @Override
                public void onComplete(RequestResult<Boolean> r) {
                    if (r != null && r.getCode() == 0) {
                        // The value the server returns, not the value that was requested, sets the
                        // checkbox, the label and the cached relation.
                        followState.setChecked(r.getData());
                        followState.setText(r.getData() ? "已关注" : "关注");
                        // Storing the new state in userHome makes the next tap ask for the
                        // opposite again, so repeated taps alternate between follow and unfollow.
                        userHome.getRelation().setFollowing(r.getData());
                    } else {
                        onError(new ApiException(r));
                    }
                }

                @Override
                public void onError(ApiException e) {
                    if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                        toastMessage(e.getMessage());
                    }
                }

                @Override
                public void onBefore() {

                }

                @Override
                public void onAfter() {

                }
            };
        }
        return requestFollowSubscriber;
    }

    private RequestSubscriber<RequestResult<UserHome>> getRequestHomeDataSubscriber() {
        // Shared by the first load and by the refetches after login or logout, all of which go
        // through requestUserHome.
        if (requestHomeDataSubscriber == null || requestHomeDataSubscriber.isUnsubscribed()) {
            requestHomeDataSubscriber = new RequestSubscriber<RequestResult<UserHome>>() {
                @Override
                public void onComplete(RequestResult<UserHome> r) {
                    if (r != null && r.getCode() == 0) {
                        // The new data replaces userHome completely and is bound again, so the
                        // headers and the feed reflect the logged-in or logged-out view.
                        userHome = r.getData();
                        setHomeViews();
                    } else {
                        onError(new ApiException(r));
                    }
                }

                @Override
                public void onError(ApiException e) {
                    if (isPageLoadingAvailable()) {
                        // When the page-loading view is available, an error with code 5 gets the
                        // general error state and any other code gets the network-error state;
                        // without that view the message is shown as a toast.
                        if (e.getCode() != 5) {
                            pageLoadingNetworkError();
                        } else {
                            pageLoadingError();
                        }
                    } else {
                        toastMessage(e.getMessage());
                    }
                }

                @Override
                public void onBefore() {

                }

                @Override
                public void onAfter() {

                }
            };
        }
        return requestHomeDataSubscriber;
    }

    private void setVipBtn() {
        // The VIP button shows only for a logged-in user whom the user-info cache reports as a
        // normal teacher; it is hidden in every other case.
        if (LoginCache.getInstance().isLogin() && UserInfoCache.getInstance().isNormalTeacher()) {
            vipBtn.setVisibility(View.VISIBLE);
        } else {
            vipBtn.setVisibility(View.GONE);
        }
    }

    private void setHomeViews() {
        setVipBtn();
        // Each header is created and attached only once; later binds, such as after a login
        // refetch, only feed it new data.
        if (teacherHeader == null) {
            teacherHeader = new VipTeacherHeader();
            teacherHeader.instantiateView(listView);
            teacherHeader.attachToParent(adapter);
            teacherHeader.setScrollToClubCallback(new VipTeacherHeader.ScrollToClubCallback() {
                @Override
                public void scrollToClub() {
                    if (teacherClubHeader != null) {
                        // Scrolls by the teacher header's height plus the header layout's current
                        // top, minus the bar height. Example: height 900, top -100 and bar 150
                        // give 650, which brings the teacher header's lower edge up to just under
                        // the title bar.
                        listView.smoothScrollBy(0, teacherHeader.getContentView().getHeight() + adapter.getHeaderLayout().getTop() - headerBar.getHeight());
                    }
                }
            });
        }
        teacherHeader.bindingData(userHome);

        // The club header is built only when the teacher has at least one club, so scrollToClub
        // does nothing when no club header exists.
        if (userHome.getClubList() != null && !userHome.getClubList().isEmpty()) {
            if (teacherClubHeader == null) {
                teacherClubHeader = new VipTeacherClubHeader();
                teacherClubHeader.instantiateView(listView);
                teacherClubHeader.bindFragment(this);
                teacherClubHeader.attachToParent(adapter);
            }
            teacherClubHeader.bindingData(userHome.getClubList());
        }

        if (userHome.getHotAsked() != null && !userHome.getHotAsked().isEmpty()) {
            if (teacherAskHeader == null) {
                teacherAskHeader = new VipTeacherAskHeader();
                teacherAskHeader.instantiateView(listView);
                teacherAskHeader.attachToParent(adapter);
            }
            // The hot-question posts arrive as PostInfo and are converted one by one to
            // NormalPost, the type this header binds.
            List<NormalPost> posts = new ArrayList<>();
            for (PostInfo postInfo : userHome.getHotAsked()) {
                posts.add(NormalPost.parseBean(postInfo));
            }
            teacherAskHeader.bindingData(userHome.getUserInfo().getId(), posts);
        }

        // A missing relation is shown as not followed, with the checkbox cleared.
        if (userHome.getRelation() != null) {
            followState.setText(userHome.getRelation().isFollowing() ? "已关注" : "关注");
            followState.setChecked(userHome.getRelation().isFollowing());
        } else {
            followState.setText("关注");
            followState.setChecked(false);
        }

        if (userHome != null && userHome.getNewsList() != null) {
            // Clearing first means a rebind replaces the feed instead of appending a second copy
            // of the first page.
            newsList.clear();
            for (News n : userHome.getNewsList()) {
                newsList.add(new NewsItem(n));
            }
            // a partial page means there is nothing more to load
            if (userHome.getNewsList().size() % pageSize > 0) {
                // Example: 7 news items give 7 % 10 = 7, so loading more is turned off; exactly 10
                // or 20 items give 0 and leave it on.
                adapter.loadMoreEnd(true);
            }
            adapter.notifyDataSetChanged();
        }

        // The title is set here, but stays invisible until hideFitHeader gives way to
        // showFitHeader while scrolling.
        titleView.setText(userHome.getUserInfo().getName());
        headerBar.setBackgroundColor(0);
    }

    private RequestSubscriber<RequestResult<List<News>>> getNewsListRequestSubscriber() {
        // The same subscriber serves every load-more request while it stays subscribed.
        if (newsListRequestSubscriber == null || newsListRequestSubscriber.isUnsubscribed()) {
            newsListRequestSubscriber = new RequestSubscriber<RequestResult<List<News>>>() {
                @Override
                public void onComplete(RequestResult<List<News>> r) {
                    if (r != null && r.getCode() == 0) {
                        if (r.getData() != null) {
                            // New items are appended after the ones already loaded, which also
                            // moves the cursor used by the next load-more request.
                            for (News n : r.getData()) {
                                newsList.add(new NewsItem(n));
                            }
                            // Same rule as the first page: a remainder below pageSize marks the
                            // last page, and so does an empty page.
                            if (r.getData().isEmpty() || r.getData().size() % pageSize > 0) {
                                adapter.loadMoreEnd(true);
                            }
                            // Marks the current load as finished so the adapter can ask for the
                            // next page, unless loadMoreEnd has just turned loading off.
                            adapter.loadMoreComplete();
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        onError(new ApiException(r));
                    }
                }

                @Override
                public void onError(ApiException e) {
                    if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                        toastMessage(e.getMessage());
                    }
                    // Lets the adapter offer a retry for the page that failed; newsList is left
                    // unchanged.
                    adapter.loadMoreFail();
                }

                @Override
                public void onBefore() {

                }

                @Override
                public void onAfter() {

                }
            };
        }
        return newsListRequestSubscriber;
    }

    @Override
    public void onPause() {
        if (adapter != null) {
            // Stops audio playback when the page leaves the foreground; the player itself stays
            // alive until onDestroy.
            adapter.stopPlayer();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player that the adapter has been using, after super.onDestroy has run.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        EventBus.getDefault().unregister(this);
        // Cancels any request still in flight, so none of the callbacks above can reach views
        // after destruction.
        SubscriberUtils.unSubscriber(newsListRequestSubscriber, requestHomeDataSubscriber, requestFollowSubscriber);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                // Post results come back under AuditionPostDetailFragment.REQUEST_CODE and match type
                // 1 items; comment results come under CommentDetailFragment.REQUEST_CODE and match
                // type 2. The extra keys differ between the two and must
                // match what the opened screens return.
                case AuditionPostDetailFragment.REQUEST_CODE:
                    if (data.getBooleanExtra("post.removed", false)) {
                        // A missing id extra gives -1, which only matches an item whose post id is
                        // -1.
                        NewsItem item = findItem(data.getIntExtra("arg.id", -1), 1);
                        if (item != null) {
                            newsList.remove(item);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        String jsonStr = data.getStringExtra("post.result");
                        if (!TextUtils.isEmpty(jsonStr)) {
                            Post post = JSON.parseObject(jsonStr, Post.class);
                            // Only the counters, the like flag and the status are copied onto the
                            // item already in the feed; its other fields are kept as they were.
                            NewsItem item = findItem(post.getId(), 1);
                            if (item != null) {
                                item.getNews().getPost().setCommentCount(post.getCommentCount());
                                item.getNews().getPost().setLikeCount(post.getLikeCount());
                                item.getNews().getPost().setViewCount(post.getViewCount());
                                item.getNews().getPost().setLiked(post.isHasZan());
                                item.getNews().getPost().setStatus(post.getStatus());
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                case CommentDetailFragment.REQUEST_CODE:
                    if (data.getBooleanExtra("args.removed", false)) {
                        // Comment removals use the comment id from the result, matched against
                        // type 2 items.
                        NewsItem item = findItem(data.getIntExtra("args.id", -1), 2);
                        if (item != null) {
                            newsList.remove(item);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        String jsonStr = data.getStringExtra("args.result");
                        if (!TextUtils.isEmpty(jsonStr)) {
                            Comment comment = JSON.parseObject(jsonStr, Comment.class);
                            // Updates the like count, the like flag and the status of the matching
                            // comment item in place.
                            NewsItem item = findItem(comment.getId(), 2);
                            if (item != null) {
                                item.getNews().getComment().setLikeCount(comment.getLikeCount());
                                item.getNews().getComment().setHasZan(comment.isHasZan());
                                item.getNews().getComment().setStatus(comment.getStatus());
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
            }
        }
    }

    private NewsItem findItem(int id, int type) {
        // A linear scan that returns the first match, so when two items share a type and id only
        // the earlier one is updated or removed.
        for (NewsItem item : newsList) {
            if (item != null && item.getNews() != null && item.getNews().getType() == type) {
                int itemId = 0;
                switch (type) {
                    case 1:
                        // An item of the right type with no post or comment body counts as id 0.
                        itemId = item.getNews().getPost() == null ? 0 : item.getNews().getPost().getId();
                        break;
                    case 2:
                        itemId = item.getNews().getComment() == null ? 0 : item.getNews().getComment().getId();
                        break;
                }
                if (itemId == id) {
                    return item;
                }
            }
        }
        // Null means no match, which every caller treats as nothing to change.
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginSuccessEvent event) {
        // Only a login event carrying a positive user id triggers a refetch, so the relation and
        // VIP state are reloaded for the new user.
        if (event != null && event.getUserId() > 0) {
            Logger.i("VipTeacherHomeFragment", "收到登录成功通知");
            requestUserHome();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserInfoChangedEvent event) {
        if (event != null) {
            Logger.i("VipTeacherHomeFragment", "用户信息变化通知");
            // A change in user info can only change whether the VIP button shows, so the page data
            // is not fetched again.
            setVipBtn();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LogoutEvent event) {
        if (event != null) {
            Logger.i("VipTeacherHomeFragment", "收到退出登录通知");
            // Refetches after a logout so that data tied to the previous user, such as the follow
            // relation, is reloaded.
            requestUserHome();
        }
    }
}
