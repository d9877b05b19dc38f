/*
 * Lists the club's track sets and shows, for each, how many of its tracks are selected in the
 * parent ChooseTrackFragment. requestData issues one fixed request through a shared subscriber.
 * The subscriber appends the sets and, on the first success, switches from the loading page to the
 * list. Tapping a set asks the parent to open that set's track list. On resume, the selection
 * counts are recomputed from the parent's selection, and a restored network retries only while no
 * load has succeeded.
 */
package com.nornerel.music.fragment.club;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import butterknife.InjectView;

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

    @InjectView(R.id.yi_reuse_switcher)
    ViewSwitcher viewSwitcher;
    @InjectView(R.id.yi_loading_page)
    LoadingPage loadingPage;
    @InjectView(R.id.yi_list)
    ListView listView;

    /**
     * Shared with the adapter; results are added to it in place.
     */
    private List<ClubTrackSet> clubTrackSetList = new ArrayList<>();
    private ClubTrackSetListAdapter listAdapter;
    private RequestSubscriber<RequestResult<List<ClubTrackSet>>> requestTrackSetResultSubscriber;

    @Override
    protected int getContentView() {
        return R.layout.fragment_club_track_set;
    }

    @Override
    public void requestData() {
        super.requestData();
        Club.getClubTrackSet(1, 100, getRequestTrackSetResultSubscriber());
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        setTitle("\u9009\u62e9\u66f2\u76ee\u96c6");

        listAdapter = new ClubTrackSetListAdapter(getContext(), clubTrackSetList, R.layout.layout_club_track_set_item);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Opens the tapped set's tracks through the parent, which must be a
            // ChooseTrackFragment for the cast to succeed.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((ChooseTrackFragment) getParentFragment()).showTrackListFragment(listAdapter.getItem(position).getId());
            }
        });
        setPageLoadingListener(this);
    }

    private RequestSubscriber<RequestResult<List<ClubTrackSet>>> getRequestTrackSetResultSubscriber() {
        // Replaced once it reports unsubscribed, so each later request gets a live subscriber;
        // otherwise reused.
        if (requestTrackSetResultSubscriber == null || requestTrackSetResultSubscriber.isUnsubscribed()) {
            requestTrackSetResultSubscriber = new RequestSubscriber<RequestResult<List<ClubTrackSet>>>() {
                @Override
                public void onBefore() {

                }

                @Override
                public void onComplete(RequestResult<List<ClubTrackSet>> trackSetRequestResult) {
                    // Null results, nonzero codes and missing data are sent to onError as an
                    // ApiException.
                    if (trackSetRequestResult != null && trackSetRequestResult.getCode() == 0 && trackSetRequestResult.getData() != null) {
                        clubTrackSetList.addAll(trackSetRequestResult.getData());
                        listAdapter.notifyDataSetChanged();
                        // Only the first success changes the loading page; later ones just refresh
                        // the list.
                        if (isPageLoadingAvailable()) {
                            pageLoadingSuccess();
                        }
                    } else {
                        onError(new ApiException(trackSetRequestResult));
                    }
                }

                @Override
                public void onError(ApiException apiException) {
                    // Failures toast; code 1 shows a fixed message, other codes the
                    // exception's message, and the loading page shows its error state until a first load succeeds.
                    if (apiException.getCode() == 1) {
                        toastMessage("\u670d\u52a1\u5f02\u5e38");
                    } else {
                        toastMessage(apiException.getMessage());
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

    @Override
    protected boolean isPageLoadingAvailable() {
        // True until the first success sets hasLoaded, which also ends network-triggered retries.
        return !hasLoaded;
    }

    @Override
    public void pageLoadingSuccess() {
        if (loadingPage != null) {
            loadingPage.loadingSuccess();
            // Leaves the loading page only when it is the current view, so a second call does not
            // move past the list.
            if (viewSwitcher.getCurrentView() == loadingPage) {
                viewSwitcher.showNext();
            }
            hasLoaded = true;
        }
    }

    @Override
    public void pageLoadingError() {
        if (loadingPage != null) {
            loadingPage.loadingError();
            // Brings the loading page back only if it is not already showing.
            if (viewSwitcher.getCurrentView() != loadingPage) {
                viewSwitcher.showPrevious();
            }
        }
    }

    @Override
    public void pageLoadingNetworkError() {
        if (loadingPage != null) {
            loadingPage.loadingNetworkError();
            if (viewSwitcher.getCurrentView() != loadingPage) {
                viewSwitcher.showPrevious();
            }
        }
    }

    private boolean shouldBeAdded(ClubTrackSet newTrackSet) {
        boolean result = true;
        if (newTrackSet != null) {
            result = false;
            for (ClubTrackSet trackSet : clubTrackSetList) {
                if (trackSet.getId() == newTrackSet.getId()) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Setting the title here as well as in initWidgets covers returning to this fragment.
        setTitle("\u9009\u62e9\u66f2\u76ee\u96c6");
        // Recomputes counts from the parent's current selection each time this fragment resumes.
        List<ClubTrack> selectTrack = ((ChooseTrackFragment) getParentFragment()).getSelectTrackList();
        notifyDataSetChanged(selectTrack);
    }

    /**
     * Recounts the selected tracks of each track set </br>
     * and refreshes the list when any count changed.
     */
    public void notifyDataSetChanged(List<ClubTrack> selectTrack) {
        boolean dataChanged = false;
        // For each set, counts the selected tracks whose track set id equals the set's id. For
        // example, selected tracks from sets 3, 3 and 5 give set 3 a count of 2, set 5 a count of
        // 1 and every other set 0.
        for (ClubTrackSet trackSet : clubTrackSetList) {
            int count = 0;
            for (Track track : selectTrack) {
                if (trackSet.getId() == track.getTrackSetId()) {
                    count++;
                }
            }
            // Once any set's count differs, dataChanged stays true for the rest of the loop, so
            // one change anywhere refreshes the adapter.
            if (dataChanged || trackSet.getSelectedCount() != count) {
                dataChanged = true;
            } else {
                dataChanged = false;
            }
            trackSet.setSelectedCount(count);
        }
        if (dataChanged) {
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with unregister in onDetach so each attach registers this fragment with EventBus
        // once.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkChangedEvent event) {
        if (event != null) {
            // Retries only when the network is back, the fragment is not paused and no load has
            // succeeded yet.
            if (event.isAvailable() && !isPaused && isPageLoadingAvailable()) {
                reload();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Ends the request subscriber so a late response does not update a destroyed fragment.
        SubscriberUtils.unSubscriber(requestTrackSetResultSubscriber);

        super.onDestroy();
    }
}
