/*
 * Lists track sets and, when one is tapped, opens that set's track list in the parent
 * ChooseTrackFragment. requestData fetches up to 100 sets in a single request with no paging and
 * appends them to clubTrackSetList, which the adapter reads directly. Each time the fragment
 * resumes, it recounts how many of the parent's selected tracks belong to each set and redraws
 * only if a count changed. As in the track list, the loading page covers the content until the
 * first success sets hasLoaded, and failures also show a toast.
 */
package com.nornerel.music.fragment.club.solfege;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import butterknife.BindView;

import com.nornerel.music.R;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.beans.Track;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.club.ClubTrack;
import com.nornerel.music.data.entity.club.ClubTrackSet;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Club;
import com.nornerel.music.event.NetworkChangedEvent;
import com.nornerel.music.fragment.club.adapter.ClubTrackSetListAdapter;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.view.LoadingPage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClubTaskTrackSetFragment extends AbsFragment {

    public static final String ARGS_ID = "args.club_id";

    @BindView(R.id.yi_loading_page)
    LoadingPage loadingPage;
    @BindView(R.id.yi_list)
    ListView listView;
    @BindView(R.id.yi_reuse_switcher)
    ViewSwitcher viewSwitcher;

    private List<ClubTrackSet> clubTrackSetList = new ArrayList<>();
    private ClubTrackSetListAdapter listAdapter;

    @Override
    protected int getContentView() {
        return R.layout.fragment_club_track_set;
    }

    @Override
    public void requestData() {
        super.requestData();
        // Page 1 with a page size of 100: this one request fetches everything the screen shows.
        Club.getClubTrackSet(1, 100, getRequestTrackSetResultSubscriber());
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        setTitle("选择曲目集");
        listAdapter = new ClubTrackSetListAdapter(getContext(), clubTrackSetList, R.layout.layout_club_track_set_item);
        listView.setAdapter(listAdapter);
        // A tap hands that row's set id to the parent, which must be a ChooseTrackFragment.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((ChooseTrackFragment) getParentFragment()).showTrackListFragment(listAdapter.getItem(position).getId());
            }
        });
        setPageLoadingListener(this);
    }

    /**
     * Reused across requests; the getter builds a new one only when this is null or already
     * unsubscribed.
     */
    private RequestSubscriber<RequestResult<List<ClubTrackSet>>> requestTrackSetResultSubscriber;

    private RequestSubscriber<RequestResult<List<ClubTrackSet>>> getRequestTrackSetResultSubscriber() {
        if (requestTrackSetResultSubscriber == null || requestTrackSetResultSubscriber.isUnsubscribed()) {
            requestTrackSetResultSubscriber = new RequestSubscriber<RequestResult<List<ClubTrackSet>>>() {
                @Override
                public void onBefore() {
                }

                @Override
                public void onComplete(RequestResult<List<ClubTrackSet>> data) {
                    if (data != null && data.getCode() == 0 && data.getData() != null) {
                        // Results are appended without clearing, so the list keeps whatever
                        // earlier successful requests added.
                        clubTrackSetList.addAll(data.getData());
                        listAdapter.notifyDataSetChanged();
                        // After the first success, later results and errors leave the content view
                        // showing.
                        if (isPageLoadingAvailable()) {
                            pageLoadingSuccess();
                        }
                    } else {
                        onError(new ApiException(data));
                    }
                }

                @Override
                public void onError(ApiException e) {
                    // Failures show a toast, and the loading page its error state until a first
                    // load succeeds. Code 1 gets a fixed text; other codes show the exception's
                    // message.
                    if (e.getCode() == 1) {
                        toastMessage("服务异常");
                    } else {
                        toastMessage(e.getMessage());
                    }
                    if (isPageLoadingAvailable()) {
                        pageLoadingError();
                    }
                }

                @Override
                public void onAfter() {
                }
            };
        }
        return requestTrackSetResultSubscriber;
    }

    /**
     * 判断是否可以请求数据
     */
    @Override
    protected boolean isPageLoadingAvailable() {
        // True only until the first successful load sets hasLoaded.
        return !hasLoaded;
    }

    @Override
    public void pageLoadingSuccess() {
        if (loadingPage == null) { // view为空，放弃view相关操作
            return;
        }
        loadingPage.loadingSuccess(); // loading page成功
        // Leaves the loading page only when it is the view showing.
        if (viewSwitcher.getCurrentView() == loadingPage) { // loading page
            // 显示
            viewSwitcher.showNext();
        }
        hasLoaded = true;
    }

    @Override
    public void pageLoadingError() {
        if (loadingPage == null) { // view为空，放弃view相关操作
            return;
        }
        loadingPage.loadingError(); // loading page失败
        if (viewSwitcher.getCurrentView() != loadingPage) { // 当前显示内容不是loading page，则显示loading page
            viewSwitcher.showPrevious();
        }
    }

    @Override
    public void pageLoadingNetworkError() {
        if (loadingPage == null) { // view为空，放弃view相关操作
            return;
        }
        loadingPage.loadingNetworkError(); // loading page网络异常
        if (viewSwitcher.getCurrentView() != loadingPage) { // 当前显示内容不是loading page，则显示loading page
            viewSwitcher.showPrevious();
        }
    }

    private boolean shouldBeAdded(ClubTrackSet trackSet) {
        if (trackSet == null) {
            return true;
        }
        for (ClubTrackSet track : clubTrackSetList) {
            if (track.getId() == trackSet.getId()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set again whenever the fragment comes back to the front, and selections
        // made in the track list are recounted.
        setTitle("选择曲目集");
        //notify new data or single data changed
        notifyDataSetChanged(((ChooseTrackFragment) getParentFragment()).getSelectTrackList());
    }

    /**
     * 新数据或者单个数据项更新时，同步更新
     */
    public void notifyDataSetChanged(List<ClubTrack> trackList) {
        // Stores on each set the number of tracks in trackList whose track-set id equals the set's
        // id. For example, a set with id 5 that showed 2 and now has three matching tracks becomes
        // 3 and causes one adapter refresh; if no count changed, nothing is redrawn.
        boolean notifyDataSetChanged = false;
        for (ClubTrackSet trackSet : clubTrackSetList) {
            int selectedCount = 0;
            for (Track track : trackList) {
                if (trackSet.getId() == track.getTrackSetId()) {
                    selectedCount++;
                }
            }
            // The flag only ever goes from false to true, so a change in any one set is enough for
            // a single redraw after the loop.
            if (!notifyDataSetChanged && trackSet.getSelectedCount() != selectedCount) {
                notifyDataSetChanged = true;
            }
            trackSet.setSelectedCount(selectedCount);
        }
        if (notifyDataSetChanged) {
            listAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with unregister in onDetach, so network events arrive only while the fragment is
        // attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkChangedEvent event) {
        // Reloads only while the fragment is not paused and before any successful load.
        if (event != null && event.isAvailable() && !isPaused && isPageLoadingAvailable()) {
            // 网络连接好，页面可用，且页面资源不可用时请求数据
            reload();
        }
    }

    @Override
    public void onDestroy() {
        // Hands the request subscriber to SubscriberUtils.unSubscriber before the fragment is
        // destroyed.
        SubscriberUtils.unSubscriber(requestTrackSetResultSubscriber);
        super.onDestroy();
    }


}
