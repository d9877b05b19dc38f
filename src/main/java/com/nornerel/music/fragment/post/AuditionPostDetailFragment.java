/*
 * Shows one post's detail: a header chosen by post type, a paged comment list below it, a comment
 * bar for text and audio replies, and a share button. The static launchers put the id, type and
 * optional hash into a bundle, and parserParams reads them. requestData then fetches the detail,
 * and getPostDetailHandler takes the real type from the response, builds and attaches the header,
 * binds the typed detail and schedules the first comment page through mHandler. getCmtListHandler
 * merges each page into commentList, which the adapter shares, and advances page. EventBus is
 * registered only between onResume and onPause, and finish reports the removed flag and the post
 * back to the caller.
 */
package com.nornerel.music.fragment.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.nornerel.music.R;
import com.nornerel.music.base.BaseResponse;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.RequestHandler;
import com.nornerel.music.base.ReuseActivityHelper;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.beans.AbsPostDetail;
import com.nornerel.music.beans.AuditionDetail;
import com.nornerel.music.beans.NormalDetail;
import com.nornerel.music.beans.PostComment;
import com.nornerel.music.beans.PostDetail;
import com.nornerel.music.beans.ShareBean;
import com.nornerel.music.beans.SolfegeDetail;
import com.nornerel.music.beans.TextImageDetail;
import com.nornerel.music.beans.TextImagePost;
import com.nornerel.music.beans.UserInfo;
import com.nornerel.music.beans.UserRole;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.cache.UserInfoCache;
import com.nornerel.music.event.AudioServiceDataErrorEvent;
import com.nornerel.music.event.AudioServiceDataPreparedEvent;
import com.nornerel.music.event.AudioServicePlayCompletion;
import com.nornerel.music.event.KeepFragmentResumeEvent;
import com.nornerel.music.event.NetworkChangedEvent;
import com.nornerel.music.event.OtherAudioPlayEvent;
import com.nornerel.music.event.WebResultEvent;
import com.nornerel.music.fragment.post.adapter.PostCommentListAdapter;
import com.nornerel.music.fragment.post.header.AbsPostHeader;
import com.nornerel.music.fragment.post.header.AuditionHeader;
import com.nornerel.music.fragment.post.header.NomalPostHeader;
import com.nornerel.music.fragment.post.header.SolfegeHeader;
import com.nornerel.music.fragment.post.header.TextImageHeader;
import com.nornerel.music.helper.share.FetchShareDataListener;
import com.nornerel.music.helper.share.FetchShareDataUtil;
import com.nornerel.music.helper.share.ShareHelper;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.widget.MenuItem;
import com.nornerel.music.widget.SubListEmptyView;
import com.nornerel.music.widget.TitleBar;
import com.nornerel.music.widget.cmt.CommentActivity;
import com.nornerel.music.widget.cmt.CommentBar;
import com.nornerel.music.widget.listitem.CommentListItemView;
import com.nornerel.music.widget.refreshview.XRefreshView;
import com.nornerel.sharesdk.model.SocialShareScene;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 【介绍】：竞演帖子的详情页
 */

public class AuditionPostDetailFragment extends AbsFragment implements XRefreshView.XRefreshViewListener, FetchShareDataListener, CommentBar.CommentBarOnActionListener {
    /**
     * Launch argument keys; ARGS_REMOVED and ARGS_RESULT are only written as result extras by
     * finish.
     */
    public static final String ARGS_HASH = "arg.hash";
    public static final String ARGS_ID = "arg.id";
    public static final String ARGS_TYPE = "arg.type";
    public static final String ARGS_REMOVED = "post.removed";
    public static final String ARGS_RESULT = "post.result";
    /**
     * Passed only by the Activity overload of launch, which starts the screen through
     * jumpFragmentForResult.
     */
    public static final int REQUEST_CODE = 1111;

    /**
     * Type 0 matches no case in initHeader, so no header exists until the detail response supplies
     * the real type.
     */
    public static void launch(Context context, int postId) {
        launch(context, postId, 0);
    }

    /**
     * Also uses type 0; the hash is kept so that finish can post a WebResultEvent carrying it.
     */
    public static void launch(Context context, int postId, String hash) {
        FragmentParameter param = new FragmentParameter(AuditionPostDetailFragment.class);
        Bundle bundle = new Bundle();
        bundle.putInt(ARGS_ID, postId);
        bundle.putInt(ARGS_TYPE, 0);
        bundle.putString(ARGS_HASH, hash);
        param.setParams(bundle);
        param.setActionBarVisible(true);
        param.setPrepareLoading(true);
        param.setEnableSwipeBack(true);
        UIHelper.jumpFragment(context, param);
    }

    /**
     * Same as the three-argument form with type 0, so the header is picked after the detail
     * arrives.
     */
    public static Intent getLaunchIntent(Context context, int postId) {
        return getLaunchIntent(context, postId, 0);
    }

    /**
     * Starts without a request code, unlike the Activity overload below.
     */
    public static void launch(Context context, int postId, int type) {
        FragmentParameter param = new FragmentParameter(AuditionPostDetailFragment.class);
        Bundle bundle = new Bundle();
        bundle.putInt(ARGS_ID, postId);
        bundle.putInt(ARGS_TYPE, type);
        param.setParams(bundle);
        param.setActionBarVisible(true);
        param.setPrepareLoading(true);
        param.setEnableSwipeBack(true);
        UIHelper.jumpFragment(context, param);
    }

    /**
     * The only launcher that sets REQUEST_CODE and waits for a result.
     */
    public static void launch(Activity activity, int postId, int type) {
        FragmentParameter param = new FragmentParameter(AuditionPostDetailFragment.class);
        Bundle bundle = new Bundle();
        bundle.putInt(ARGS_ID, postId);
        bundle.putInt(ARGS_TYPE, type);
        param.setParams(bundle);
        param.setRequestCode(REQUEST_CODE);
        param.setActionBarVisible(true);
        param.setPrepareLoading(true);
        param.setEnableSwipeBack(true);
        UIHelper.jumpFragmentForResult(activity, param);
    }

    /**
     * Builds the Intent without starting it; the caller decides how to start it.
     */
    public static Intent getLaunchIntent(Context context, int postId, int type) {
        FragmentParameter param = new FragmentParameter(AuditionPostDetailFragment.class);
        Bundle bundle = new Bundle();
        bundle.putInt(ARGS_ID, postId);
        bundle.putInt(ARGS_TYPE, type);
        param.setParams(bundle);
        param.setActionBarVisible(true);
        param.setPrepareLoading(true);
        param.setEnableSwipeBack(true);
        return ReuseActivityHelper.builder(context).setFragmentParameter(param).build();
    }


    @BindView(R.id.yi_refresh_view)
    XRefreshView refreshView;
    @BindView(R.id.yi_cmt_view)
    CommentBar cmtView;
    @BindView(R.id.yi_cmt_list_view)
    ListView listView;

    /**
     * Built at most once by initHeader; stays null for any type outside 1 to 4.
     */
    private AbsPostHeader postHeader;
    private SubListEmptyView subListEmptyView;
    /**
     * Must be positive; parserParams reports a parameter error for 0 or less.
     */
    private int postId;
    /**
     * Starts as the launch type and is overwritten by the type in the detail response.
     */
    private int postType;
    private MenuItem shareMenu;

    /**
     * Next page to request; reset to 1 by requestData and advanced only when a full page arrives.
     */
    private int page = 1;// 页码
    /**
     * Used both as the request size and in the page-complete check in getCmtListHandler.
     */
    private int pageSize = 20;// 每页数量
    /**
     * The adapter wraps this same list instance, so each change is followed by
     * notifyDataSetChanged.
     */
    private List<PostComment> commentList;
    private PostCommentListAdapter adapter;
    private String hash;
    /**
     * Reset to true on every resume. KeepFragmentResumeEvent, or opening the text comment
     * activity, sets it to false so that the next onPause leaves header and list audio alone.
     */
    private boolean needPause = true;
    /**
     * Set when the detail request fails with apiCode -10 and handed back to the caller by finish.
     */
    private boolean hasRemoved = false;

    /**
     * Both messages end in getCommentList(page); the two codes only tell which path scheduled the
     * load.
     */
    private static final int MSG_LOAD_CMT_DELAY = 1;
    private static final int MSG_LOAD_MORE_DELAY = 2;

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        setHomeAsUpEnabled(true);
        setTitleColor(R.color.yc_white);
        setTitle("帖子详情");
        setTitleBarBackground(getColor(R.color.yc_title_bar_bg));
        setHasOptionsMenu(true);
        // The adapter built in initWidgets holds this list, so it is created here once and only
        // cleared or trimmed later.
        commentList = new ArrayList<>();
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_audition_post_detail;
    }

    @Override
    protected void parserParams(Bundle params) {
        if (params == null) {
            paramtersError("参数错误");
        }
        postId = params.getInt(ARGS_ID, 0);
        if (postId <= 0) {
            paramtersError("参数错误");
        }
        postType = params.getInt(ARGS_TYPE, 0);
        hash = params.getString(ARGS_HASH);
        initHeader();
    }

    /**
     * 初始化头部
     */
    private void initHeader() {
        if (postHeader != null) {
            return;
        }
        // 1 普通帖, 2 视唱, 3 竞演, 4 图文
        switch (postType) {
            case 1:
                postHeader = new NomalPostHeader();
                break;
            case 2:
                postHeader = new SolfegeHeader();
                break;
            case 3:
                postHeader = new AuditionHeader();
                break;
            case 4:
                postHeader = new TextImageHeader();
                break;
        }
    }

    /**
     * 绑定头部
     */
    private void attachHeader() {
        if (postHeader == null) {
            return;
        }
        if (postHeader.isAttached()) {
            return;
        }
        if (listView == null) {
            return;
        }
        if (adapter == null) {
            return;
        }
        postHeader.instantiate(this);
        postHeader.attachToParent(listView);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        // Only pull-up load-more is active; onRefresh is therefore left empty.
        refreshView.setPullRefreshEnable(false);
        refreshView.setPullLoadEnable(true);
        refreshView.enablePullUpWhenLoadCompleted(false);
        refreshView.setXRefreshViewListener(this);

        // Replying to a user inside a comment needs a login; otherwise the user gets a toast and
        // the login screen.
        adapter = new PostCommentListAdapter(getContext(), commentList, R.layout.layout_post_comment_list_item, listView, new CommentListItemView.OnAtUserReplyClickListener() {
            @Override
            public void atUserClick(int id, int type, UserInfo user) {
                if (LoginCache.getInstance().isLogin()) {
                    CommentActivity.launch(getActivity(), id, CommentActivity.CMT_TYPE_TEXT, user.getId(), type, user.getName());
                } else {
                    toastMessage("请登录后参与评论");
                    UIHelper.openLoginActivity(getContext(), 0);
                }
            }
        });
        // Succeeds here only when parserParams already built a header from the launch type.
        attachHeader();
        // Audio comments are offered according to the login state at the moment the widgets are
        // set up.
        cmtView.setAudioCommentAvailable(LoginCache.getInstance().isLogin());
        cmtView.setPostId(postId);
        setPageLoadingListener(this);
        cmtView.setOnActionListener(this);
        // Created once; its retry action loads the current comment page after a one-second delay.
        if (subListEmptyView == null) {
            subListEmptyView = new SubListEmptyView(getContext());
            subListEmptyView.setOnSubListLoadingListener(new SubListEmptyView.OnSubListLoadingListener() {
                @Override
                public void loadSubList() {
                    mHandler.sendEmptyMessageDelayed(MSG_LOAD_CMT_DELAY, 1000);
                }
            });
        }

        // The footer is added only when none exists; getCommentList checks for a count of exactly
        // one before showing its loading state.
        if (listView.getFooterViewsCount() == 0) {
            listView.addFooterView(subListEmptyView);
        }
    }

    @Override
    public void requestData() {
        // The page is reset here, and the comment handler clears the list when a page-1 result
        // arrives.
        page = 1;
        Request_ykb.getReportDetail(String.valueOf(postId), getPostDetailHandler);
    }

    @Override
    public void onMenuClicked(TitleBar titleBar, MenuItem menuItem) {
        super.onMenuClicked(titleBar, menuItem);
    }

    @Override
    public void onCreateTitleBarMenu(TitleBar titleBar, ViewGroup parent) {
        shareMenu = new MenuItem(getContext());
        shareMenu.setIcon(R.mipmap.icon_share);
        shareMenu.setVisibility(View.GONE);
        titleBar.add(shareMenu, android.R.id.button1);
    }

    @Override
    public void setShare(final ShareBean bean) {
        shareMenu.setVisibility(View.VISIBLE);
        shareMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "post_detail_share");
                ShareHelper.share(getActivity(), new SocialShareScene(postId, "http://www.sample-share.example", bean.getTitle(), bean.getText(), bean.getImage(), bean.getUri()), FetchShareDataUtil.ShareType.POST, postId);
            }
        });
    }

    @Override
    public void onFetchShareError(Exception e) {
        Logger.e("AuditionPostDetailFragment", e.getMessage());
    }

    /**
     * Shows the footer's loading state only while it is still attached and nothing is loaded, and
     * logs analytics events for pages 2 and 3 only.
     */
    private void getCommentList(int p) {
        if (listView.getFooterViewsCount() == 1 && adapter.isEmpty() && subListEmptyView != null) {
            subListEmptyView.onLoading();
        }
        if (p == 2) {
            MobclickAgent.onEvent(getContext(), "post_detail_comment_page_2");
        } else if (p == 3) {
            MobclickAgent.onEvent(getContext(), "post_detail_comment_page_3");
        }
        Request_ykb.getReportCommentList(String.valueOf(postId), String.valueOf(p), String.valueOf(pageSize), getCmtListHandler);
    }

    private RequestHandler getPostDetailHandler = new RequestHandler() {
        @Override
        public void onSuccess(BaseResponse response) {
            if (response == null) {
                return;
            }

            // A share data fetch starts on every successful detail response; its result comes back
            // through setShare or onFetchShareError.
            new FetchShareDataUtil(FetchShareDataUtil.ShareType.POST, postId, AuditionPostDetailFragment.this);
            // Parsed first as the generic PostDetail to read the type and comment count, then
            // again below as the class for that type.
            PostDetail data = JSON.parseObject(response.getData(), PostDetail.class);
            postType = data.getPost().getType();
            initHeader();
            attachHeader();

            // A type outside 1 to 4 binds nothing to the header.
            switch (postType) {
                case 1:
                    NormalDetail detail = JSON.parseObject(response.getData(), NormalDetail.class);
                    if (detail != null)
                        postHeader.bindingData(detail);
                    break;
                case 2:
                    SolfegeDetail solfegeDetail = JSON.parseObject(response.getData(), SolfegeDetail.class);
                    if (solfegeDetail != null)
                        postHeader.bindingData(solfegeDetail);
                    break;
                case 3:
                    AuditionDetail auditionDetail = JSON.parseObject(response.getData(), AuditionDetail.class);
                    if (auditionDetail != null)
                        postHeader.bindingData(auditionDetail);
                    break;
                case 4:
                    TextImageDetail textImageDetail = JSON.parseObject(response.getData(), TextImageDetail.class);
                    // For text-and-image posts the content text holds a JSON array of items, which
                    // is parsed into the content list before binding; this is skipped when content
                    // is null.
                    if (textImageDetail != null && textImageDetail.getPost().getContent() != null) {
                        textImageDetail.getPost().getContent().setList(JSON.parseArray(textImageDetail.getPost().getContent().getText(), TextImagePost.Item.class));
                        postHeader.bindingData(textImageDetail);
                    }
                    break;
            }
            if (isPageLoadingAvailable()) {
                pageLoadingSuccess();
            }

            // With comments present, the first page loads one second later; with none, load-more
            // is closed and the footer shows the empty state.
            if (data.getPost().getCommentCount() > 0) {
                subListEmptyView.onLoading();
                mHandler.sendEmptyMessageDelayed(MSG_LOAD_CMT_DELAY, 1000);
            } else {
                if (refreshView != null) {
                    refreshView.setLoadComplete(true);
                }
                subListEmptyView.onEmpty();
            }
        }

        @Override
        public void onFailure(int statusCode, int apiCode, String response) {
            // A statusCode below 200 counts as a network error. apiCode -10 shows the server's
            // message and marks the post as removed for finish.
            if (isPageLoadingAvailable()) {
                if (statusCode < 200) {
                    pageLoadingNetworkError();
                } else {
                    if (apiCode == -10) {
                        pageLoadingError(response);
                        hasRemoved = true;
                    } else {
                        pageLoadingError();
                    }
                }
            }
        }
    };


    private RequestHandler getCmtListHandler = new RequestHandler() {
        @Override
        public void onSuccess(BaseResponse response) {
            hideLockLoading();
            List<PostComment> temp = JSON.parseArray(response.getData(), PostComment.class);
            // A page-1 result replaces everything, so a reload after requestData starts from an
            // empty list.
            if (page == 1) {
                commentList.clear();
            }
            // An empty or unparsable page closes load-more and leaves page unchanged.
            if (temp == null || temp.isEmpty()) {
                if (refreshView != null) refreshView.setLoadComplete(true);
            } else {
                // Items already loaded from this page are dropped, so a page fetched again
                // replaces them.
                while (commentList.size() > (page - 1) * pageSize) {
                    commentList.remove(commentList.size() - 1);
                }
                commentList.addAll(temp);
                PostComment.updateIndex(commentList);
                // Worked example: page 1 returns 20, so 20 % 20 = 0 and page becomes 2. Page 2
                // then returns 7, so the size is 27, 27 % 20 = 7, load-more closes and page stays
                // 2. A later fetch of page 2 trims the list back to 20 before adding the new
                // results.
                if (commentList.size() % pageSize > 0) {
                    refreshView.setLoadComplete(true);
                } else {
                    page++;
                }
            }
            adapter.notifyDataSetChanged();
            refreshViewStop();
            // The footer stays only while the list is empty; once any comment is shown it is
            // removed.
            if (adapter.isEmpty()) {
                subListEmptyView.onEmpty();
            } else {
                listView.removeFooterView(subListEmptyView);
            }
        }

        @Override
        public void onFailure(int statusCode, int apiCode, String response) {
            refreshViewStop();
            hideLockLoading();
            if (adapter.isEmpty()) {
                subListEmptyView.onError();
            }
        }
    };

    private void refreshViewStop() {
        if (refreshView == null) {
            return;
        }
        // Stamps the refresh time and ends the load-more spinner; called on both success and
        // failure.
        refreshView.restoreLastRefreshTime(System.currentTimeMillis());
        refreshView.stopLoadMore();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means audio and network events are handled
        // only while the fragment is resumed.
        if (subListEmptyView != null && adapter != null && adapter.isEmpty()) {
            subListEmptyView.onResume();
        }
        if (postHeader != null) {
            postHeader.onResume();
        }
        needPause = true;
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        if (subListEmptyView != null && adapter != null && adapter.isEmpty()) {
            subListEmptyView.onPause();
        }
        // When needPause was cleared, the header and the list's audio keep playing through this
        // pause.
        if (needPause) {
            if (postHeader != null) {
                postHeader.onPause();
            }
            pauseListAudio();
        }
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /**
     * Stops list audio by calling the adapter's onStop.
     */
    public void pauseListAudio() {
        if (adapter != null) {
            adapter.onStop();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AudioServicePlayCompletion event) {
        Logger.i("AuditionPostDetailFragment", String.format("AudioServicePlayCompletion::%s", isPaused ? "onPaused" : "onResumed"));
        if (event == null || adapter == null || listView == null) {
            return;
        }
        if (postHeader != null) {
            postHeader.onPause();
        }
        Logger.i("AuditionPostDetailFragment", String.format("getCheckedItemPosition::%d", adapter.getCheckedItemPosition()));
        adapter.updateView(adapter.getCheckedItemPosition(), 3);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AudioServiceDataPreparedEvent event) {
        Logger.i("AuditionPostDetailFragment", String.format("AudioServiceDataPreparedEvent::%s", isPaused ? "onPaused" : "onResumed"));
        if (event == null || adapter == null || listView == null) {
            return;
        }
        if (postHeader != null) {
            postHeader.onPause();
        }
        adapter.updateView(adapter.getCheckedItemPosition(), 1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AudioServiceDataErrorEvent event) {
        Logger.i("AuditionPostDetailFragment", String.format("AudioServiceDataPreparedEvent::%s", isPaused ? "onPaused" : "onResumed"));
        if (event == null || adapter == null || listView == null) {
            return;
        }
        if (postHeader != null) {
            postHeader.onPause();
        }
        adapter.updateView(adapter.getCheckedItemPosition(), 3);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OtherAudioPlayEvent event) {
        if (event == null || postHeader == null || postHeader == null) {
            return;
        }
        postHeader.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkChangedEvent event) {
        if (event == null || !event.isAvailable()) {
            return;
        }
        if (isPageLoadingAvailable()) {
            reload();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(KeepFragmentResumeEvent event) {
        if (event == null) {
            return;
        }
        needPause = false;
    }

    /**
     * Both message codes read page when the message is handled, not when it was sent.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_CMT_DELAY:
                case MSG_LOAD_MORE_DELAY:
                    getCommentList(page);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onRefresh() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PostCommentFragment.POST_CMT_REQUEST_CODE || requestCode == CommentActivity.REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (postHeader != null) {
                    postHeader.onNewComment();
                }
                mHandler.sendEmptyMessage(MSG_LOAD_MORE_DELAY);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (postHeader != null) {
            postHeader.onDestroy();
        }
        if (adapter != null) {
            adapter.release();
        }
        if (getPostDetailHandler != null) {
            getPostDetailHandler.sendCancelMessage();
        }
        if (getCmtListHandler != null) {
            getCmtListHandler.sendCancelMessage();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (postHeader != null && postHeader.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTextClick() {
        if (postHeader == null) {
            return;
        }
        switch (postType) {
            case 1:
            case 4:
                needPause = false;
                CommentActivity.launch(getActivity(), postId, CommentActivity.CMT_TYPE_TEXT);
                break;
            case 2:
                // True only when the current user's id differs from the creator's id and the
                // user's role is TEACHER.
                if (UserInfoCache.getInstance().getUserBase().getUserId().intValue() != ((AbsPostDetail) postHeader.getHeaderData()).getPost().getCreator().getId() && UserRole.valueOf(UserInfoCache.getInstance().getUserBase().getRoleId().intValue()) == UserRole.TEACHER) {
                    PostCommentFragment.launch(getActivity(), postHeader.getHeaderData(), 0, 2, true);
                } else {
                    needPause = false;
                    CommentActivity.launch(getActivity(), postId, CommentActivity.CMT_TYPE_TEXT);
                }
                break;
            case 3:
                PostCommentFragment.launch(getActivity(), postHeader.getHeaderData(), 0, 1, false);
                break;
        }
    }

    @Override
    public void onAudioClick() {
        if (postHeader == null) {
            return;
        }
        switch (postType) {
            case 1:
            case 4:
                CommentActivity.launch(getActivity(), postId, CommentActivity.CMT_TYPE_AUDIO);
                break;
            case 2:
                if (UserInfoCache.getInstance().getUserBase().getUserId().intValue() != ((AbsPostDetail) postHeader.getHeaderData()).getPost().getCreator().getId() && UserRole.valueOf(UserInfoCache.getInstance().getUserBase().getRoleId().intValue()) == UserRole.TEACHER) {
                    PostCommentFragment.launch(getActivity(), postHeader.getHeaderData(), 1, 2, true);
                } else {
                    CommentActivity.launch(getActivity(), postId, CommentActivity.CMT_TYPE_AUDIO);
                }
                break;
            case 3:
                PostCommentFragment.launch(getActivity(), postHeader.getHeaderData(), 1, 1, false);
                break;
        }
    }

    @Override
    public void onHeaderMove(double offset, int moveY) {

    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onLoadMore(boolean isSilence) {
        mHandler.sendEmptyMessageDelayed(MSG_LOAD_MORE_DELAY, 1000);
    }

    @Override
    public String getDescription() {
        return "post_detail";
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        data.putExtra(ARGS_REMOVED, hasRemoved);
        data.putExtra(ARGS_ID, postId);
        if (postHeader != null && postHeader.getHeadResponse() != null) {
            AbsPostDetail d = (AbsPostDetail) postHeader.getHeadResponse();
            if (d != null) {
                data.putExtra(ARGS_RESULT, JSON.toJSONString(d.getPost()));
            }
        }
        setResult(Activity.RESULT_OK, data);
        if (!TextUtils.isEmpty(hash)) {
            EventBus.getDefault().post(new WebResultEvent(hash, hash));
        }
        super.finish();
    }
}
