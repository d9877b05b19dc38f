/*
 * Shows a ranking list for one solfege track, chosen by an int id passed through launch.
 * requestData fetches the first page, which brings the track header, rank entries, totals and the
 * unevaluated count. Its subscriber fills the header, then either replaces the list or shows a
 * sized empty view. It also shows or hides a footer that leads teachers to scoring and other users
 * to practice. Later pages come through the adapter's load-more callback, which appends entries
 * and advances page. rankList is shared with the adapter, so each change to it is followed by a
 * notify call. Results from the post detail and scoring screens patch or reload the list.
 */
package com.nornerel.music.fragment.train.rank;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.activities.common.RegActivity;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.SingleClickListener;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.beans.Post;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.cache.UserInfoCache;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.solfege.SolfegeRank;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Rank;
import com.nornerel.music.fragment.post.AuditionPostDetailFragment;
import com.nornerel.music.fragment.solfege.TrackTrainingFragment;
import com.nornerel.music.fragment.train.rank.adapter.TrainingRankAdapter;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.util.PostUtils;
import com.nornerel.music.util.StatusBarUtils;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.view.RecyclerViewDivider;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TrainingRankFragment extends AbsFragment {

    private static final String ARGS_ID = "args.id";

    /**
     * The track id travels in the argument bundle and is read back in parserParams; swipe-back is
     * off, the action bar is shown and prepare-loading is set.
     */
    public static void launch(Context context, int id) {
        FragmentParameter parameter = new FragmentParameter(TrainingRankFragment.class);
        Bundle bundle = new Bundle();
        bundle.putInt(ARGS_ID, id);
        parameter.setParams(bundle);
        parameter.setEnableSwipeBack(false);
        parameter.setActionBarVisible(true);
        parameter.setPrepareLoading(true);
        UIHelper.jumpFragment(context, parameter);
    }

    private TrainingRankAdapter adapter;

    /**
     * Handed to the adapter by reference and only changed in place (clear, addAll, remove), so the
     * adapter always sees the current entries.
     */
    private List<SolfegeRank.Rank> rankList = new ArrayList<>();

    @BindView(R.id.yi_rank_foot_container)
    ViewGroup footerContainer;
    @BindView(R.id.yi_list_view)
    RecyclerView listView;

    private SolfegeRankHeaderView headerView;
    private View footerView;
    private int trackId;
    private SolfegeRank solfegeRank;
    /**
     * Next page for load more. The first page comes from requestData, so this starts at 2, is
     * reset to 2 when a first page arrives, and grows by one per non-empty extra page. Example:
     * after the first page and one extra page, the next request asks for page 3.
     */
    private int page = 2;
    /**
     * Used both as the request size and as the end test: any page with fewer than 20 entries ends
     * load more.
     */
    private int pageSize = 20;
    private boolean needRefresh = false;

    @Override
    protected int getContentView() {
        return R.layout.fragment_rank_list;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle bundle) {
        super.layoutInit(inflater, bundle);
        setHomeAsUpEnabled(true);
        setTitle("视唱训练");
    }

    @Override
    protected void parserParams(Bundle bundle) {
        super.parserParams(bundle);
        trackId = bundle.getInt(ARGS_ID);
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        // Setup runs only while hasLoaded is unset, so adapter, listeners, footer and header are
        // not built a second time over existing state.
        if (hasLoaded) {
            return;
        }
        MobclickAgent.onEvent(getContext(), "solfege_rank_view");
        adapter = new TrainingRankAdapter(R.layout.layout_rank_training_item, rankList);
        listView.addItemDecoration(new RecyclerViewDivider(getContext(), LinearLayoutManager.VERTICAL, 1, 0));
        listView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter.setEnableLoadMore(true);
        adapter.setUpFetchEnable(true);
        adapter.setHeaderAndEmpty(true);

        // Asks for the current page; page moves forward only after a non-empty reply, so a failed
        // request is retried with the same page number.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

                if(page == 2)
                {
                    MobclickAgent.onEvent(getContext(),"solfege_rank_page2");
                }
                Rank.getMoreSolfegeRankList(trackId, page, pageSize, requestListRequestSubscriber());

            }
        }, listView);
        listView.setAdapter(adapter);

        // Hidden until the first-page reply decides whether the footer should show.
        footerContainer.setVisibility(View.GONE);

        // The footer layout is picked from the teacher flag at setup, while the click handler
        // re-reads the login state and teacher flag at click time.
        footerView = LayoutInflater.from(getContext()).inflate(UserInfoCache.getInstance().isTeacher() ? R.layout.layout_rank_teacher_footer : R.layout.layout_rank_user_footer, null);
        footerView.setOnClickListener(new SingleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users are sent to login first; logged-in teachers open scoring and
                // others open practice, both with the track data from the last first-page reply.
                if (!LoginCache.getInstance().isLogin()) {
                    UIHelper.openLoginActivity(getContext(), RegActivity.TYPE_LOGIN_TRAINING_SOLFEGE);
                } else {
                    if (UserInfoCache.getInstance().isTeacher()) {
                        TeacherScoreFragment.launch(getActivity(), solfegeRank.getTrack(), solfegeRank.getTrackSet());
                    } else {
                        MobclickAgent.onEvent(getContext(), "solfege_rank_practice");
                        TrackTrainingFragment.launch(getContext(),solfegeRank.getTrackSet(),solfegeRank.getTrack());
                    }
                }
            }
        }));

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    MobclickAgent.onEvent(getContext(), "solfege_rank_post_detail");
                    SolfegeRank.Rank rank = (SolfegeRank.Rank) adapter.getItem(position);
                    PostUtils.showPostDetail(getActivity(), rank.getPost().getId(), PostUtils.POST_TYPE_TRACK);
                } catch (Exception e) {

                }
            }
        });

        footerContainer.removeAllViews();
        footerContainer.addView(footerView);

        // The header is added as an adapter header row, which is why list indexes are later
        // shifted by getHeaderLayoutCount.
        headerView = new SolfegeRankHeaderView();
        headerView.instantiateView(listView);
        headerView.attachToParent(adapter);


    }


    @Override
    public void requestData() {
        super.requestData();
        com.nornerel.music.domain.Rank.getSolfegeRank(trackId, getRequestResultRequestSubscriber());
    }

    private RequestSubscriber<RequestResult<SolfegeRank>> requestResultRequestSubscriber;

    /**
     * Returns the cached first-page subscriber, creating a new one when there is none or the old
     * one has unsubscribed, since an unsubscribed subscriber gets no further events.
     */
    private RequestSubscriber<RequestResult<SolfegeRank>> getRequestResultRequestSubscriber() {
        if (requestResultRequestSubscriber == null || requestResultRequestSubscriber.isUnsubscribed()) {
            requestResultRequestSubscriber = new RequestSubscriber<RequestResult<SolfegeRank>>() {

                @Override
                public void onBefore() {

                }

                @Override
                public void onAfter() {

                }

                @Override
                public void onComplete(RequestResult<SolfegeRank> result) {
                    // Success needs a non-null result, code 0 and non-null data; anything else, a
                    // null result included, is passed to onError as an ApiException.
                    if (result != null && result.getCode() == 0 && result.getData() != null) {
                        solfegeRank = result.getData();
                        // A fresh first page resets paging, so the next load more asks for page 2
                        // again.
                        page = 2;

                        headerView.bindingData(result.getData().getTrack(), result.getData().getTrackSet(), result.getData().getTotalCount());

                        if (result.getData().getRankList() != null && !result.getData().getRankList().isEmpty()) {
                            rankList.clear();
                            rankList.addAll(result.getData().getRankList());
                            // A short first page ends load more; a full one leaves it open.
                            // Example: 12 entries call loadMoreEnd, 20 entries call
                            // loadMoreComplete.
                            if(result.getData().getRankList().size()<pageSize){
                                adapter.loadMoreEnd(true);
                            }else{
                                adapter.loadMoreComplete();
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            rankList.clear();
                            adapter.removeAllFooterView();
                            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_rank_empty, null);
                            // The empty view fills the space below the header: screen height minus
                            // header height, 100 dp and the status bar. Example: a 1920 px screen
                            // at density 3 with a 400 px header and a 60 px status bar gives 1920
                            // - 400 - 300 - 60 = 1160 px.
                            view.setLayoutParams(new LinearLayout.LayoutParams(AppStructure.getInstance().getScreenWidth(), AppStructure.getInstance().getScreenHeight() - headerView.getHeight() - (int) (AppStructure.getInstance().getScreenDensity() * 100) - StatusBarUtils.getStatusBarHeight(getContext())));
                            TextView tips = (TextView) view.findViewById(R.id.yi_empty_tips);
                            if (tips != null) {
                                tips.setText(UserInfoCache.getInstance().isTeacher() ? "这里空空如也，等着您来打分喔" : "还没有练习被点评");
                            }
                            adapter.setEmptyView(view);
                            adapter.notifyDataSetChanged();
                        }

                        // Teachers see the footer only when some practices await evaluation, with
                        // that count written into it; other users always see it.
                        if (UserInfoCache.getInstance().isTeacher()) {
                            if (solfegeRank.getUnEvaluateCount() > 0) {
                                TextView unevaluate = (TextView) footerView.findViewById(R.id.yi_unevalute);
                                if (unevaluate != null) {
                                    unevaluate.setText(String.format("%d次练习待评价，去打分", solfegeRank.getUnEvaluateCount()));
                                }
                                footerContainer.setVisibility(View.VISIBLE);
                            } else {
                                footerContainer.setVisibility(View.GONE);
                            }
                        } else {
                            footerContainer.setVisibility(View.VISIBLE);
                        }

                        if (isPageLoadingAvailable()) {
                            pageLoadingSuccess();
                        }

                    } else {
                        onError(new ApiException(result));
                    }
                }

                @Override
                public void onError(ApiException e) {
                    // While page loading is available, an error replaces the page: code 5 gets
                    // pageLoadingError and any other code the network-error state. Otherwise only
                    // a toast with the exception's message appears.
                    if (isPageLoadingAvailable()) {
                        if (e.getCode() != 5) {
                            pageLoadingNetworkError();
                        } else {
                            pageLoadingError();
                        }
                    } else {
                        toastMessage(e.getMessage());
                    }
                }
            };
        }

        return requestResultRequestSubscriber;
    }

    private RequestSubscriber<RequestResult<List<SolfegeRank.Rank>>> requestListRequestSubscriber;

    /**
     * Caches the load-more subscriber on the same rule as the first-page one: it is rebuilt only
     * when missing or unsubscribed.
     */
    private RequestSubscriber<RequestResult<List<SolfegeRank.Rank>>> requestListRequestSubscriber() {
        if (requestListRequestSubscriber == null || requestListRequestSubscriber.isUnsubscribed()) {
            requestListRequestSubscriber = new RequestSubscriber<RequestResult<List<SolfegeRank.Rank>>>() {
                @Override
                public void onBefore() {

                }

                @Override
                public void onAfter() {

                }

                @Override
                public void onComplete(RequestResult<List<SolfegeRank.Rank>> result) {
                    // An empty reply ends load more without touching page or the list. A non-empty
                    // one appends, advances page and applies the same shorter-than-pageSize end
                    // test as the first page.
                    if (result != null && result.getCode() == 0 && result.getData() != null) {
                        if (!result.getData().isEmpty()) {
                            page++;
                            rankList.addAll(result.getData());
                            if(result.getData().size()<pageSize){
                                adapter.loadMoreEnd(true);
                            }else{
                                adapter.loadMoreComplete();
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.loadMoreEnd(true);
                        }
                    } else {
                        onError(new ApiException(result));
                    }
                }

                @Override
                public void onError(ApiException e) {
                    // loadMoreFail leaves load more open for a retry with the unchanged page; code
                    // 5 shows the server message, other codes a fixed network notice.
                    adapter.loadMoreFail();
                    if (e.getCode() != 5) {
                        toastMessage("网络异常，请稍后重试！");
                    } else {
                        toastMessage(e.getMessage());
                    }
                }
            };
        }

        return requestListRequestSubscriber;
    }


    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            // Stops list audio when the screen is left; onDestroy then releases the player and
            // unsubscribes both cached subscribers so that late replies are not delivered.
            adapter.stopPlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            reload();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.releasePlayer();
        }
        SubscriberUtils.unSubscriber(requestResultRequestSubscriber, requestListRequestSubscriber);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are skipped here.
        if (resultCode == Activity.RESULT_OK && data != null) {
            // A post-detail result either drops a removed post from the list or, from the returned
            // post JSON, copies the view, like and comment counts and like state into the matching
            // entry.
            if (requestCode == AuditionPostDetailFragment.REQUEST_CODE) {
                boolean removed = data.getBooleanExtra("post.removed", false);
                if (removed) {
                    int id = data.getIntExtra("arg.id", -1);
                    int index = findPostPositionById(id);
                    if (index >= 0) {
                        rankList.remove(index);
                        // Adapter positions include header rows, so the list index is shifted.
                        // Example: with one header, list entry 3 is adapter item 4.
                        adapter.notifyItemRemoved(index + adapter.getHeaderLayoutCount());
                    }
                } else {
                    String result = data.getStringExtra("post.result");
                    if (!TextUtils.isEmpty(result)) {
                        Post post = JSON.parseObject(result, Post.class);
                        if (post == null) {
                            return;
                        }

                        int index = findPostPositionById(post.getId());
                        if (index >= 0) {

                            rankList.get(index).getPost().setViewCount(post.getViewCount());
                            rankList.get(index).getPost().setLikeCount(post.getLikeCount());
                            rankList.get(index).getPost().setCommentCount(post.getCommentCount());
                            rankList.get(index).getPost().setLiked(post.isHasZan());
                            // Only that single row is rebound, with the same header offset as a
                            // removal.
                            adapter.notifyItemChanged(index + adapter.getHeaderLayoutCount());
                        }
                    }
                }
            } else if (requestCode == TeacherScoreFragment.REQUEST_CODE) {
                requestData();
            }
        }

        if (requestCode == TeacherScoreFragment.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            requestData();
        }
    }

    /**
     * Linear scan by post id. A negative id, such as the -1 default when the extra is absent,
     * returns -1 at once, and -1 also means no match.
     */
    private int findPostPositionById(int id) {
        if (id < 0) {
            return -1;
        }
        for (int i = 0; i < rankList.size(); i++) {
            if (id == rankList.get(i).getPost().getId()) {
                return i;
            }
        }
        return -1;
    }


}
