/*
 * Shows a header for one track set above a list of practice entries, filled from
 * Solfege.getSolfegeHomeData through one shared RequestSubscriber. A successful response rebinds
 * the header and list and takes trackSetId from the header entry. The first success also switches
 * away from the loading page and sets hasLoaded; until then errors show the loading page's error
 * states, and afterwards they become toasts. Tapping a list entry requests the home data for that
 * track set, so the response replaces the header and the list. Header callbacks open a results
 * dialog or the detail screen, and EventBus events flag the dialog for refresh or retry the first
 * load when the network returns.
 */
package com.nornerel.music.fragment.solfege;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.OnClick;

import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.ReuseActivityHelper;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.beans.TrackSet;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.solfege.Practice;
import com.nornerel.music.data.entity.solfege.SolfegeHome;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Solfege;
import com.nornerel.music.event.NetworkChangedEvent;
import com.nornerel.music.event.SolfegePracticeRefreshEvent;
import com.nornerel.music.event.TrackPracticeResultRefreshEvent;
import com.nornerel.music.fragment.solfege.adapter.TrackSetAdapter;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.util.StatusBarUtils;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.view.LoadingPage;
import com.nornerel.music.widget.LinearLayoutListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TrackMainFragment extends AbsFragment implements TrackPracticeHeaderView.Callback {
    /**
     * Adapter's backing list; it is cleared and refilled in place so the adapter keeps seeing the
     * same instance.
     */
    private List<Practice> homeList = new ArrayList<>();
    private TrackSetAdapter trackSetAdapter;
    /**
     * The initial request and list taps share this subscriber; a new one is built only when it is
     * null or already unsubscribed.
     */
    private RequestSubscriber<RequestResult<SolfegeHome>> homeDateRequestSubscriber;
    /**
     * Id of the header's track set from the latest successful response; refresh events are matched
     * against it and onShowMore configures the dialog with it.
     */
    private int trackSetId;
    /**
     * Created on the first onShowMore and reused after that; null until then, so event handlers
     * and onResume check for it.
     */
    private PracticeResultDialog practiceResultDialog;

    @BindView(R.id.yi_reuse_switcher)
    ViewSwitcher viewSwitcher;
    @BindView(R.id.yi_status_view)
    View statusView;
    @BindView(R.id.yi_loading_page)
    LoadingPage loadingPage;
    @BindView(R.id.yi_practice_head)
    TrackPracticeHeaderView practiceHead;
    @BindView(R.id.yi_head_bg)
    View headBgView;
    @BindView(R.id.yi_list_view)
    LinearLayoutListView listView;
    @BindView(R.id.yi_list_container)
    ScrollView scrollView;

    /**
     * Opens the screen full-bleed: no status-bar fitting, no action bar, no swipe-back and no
     * prepared loading state.
     */
    public static void launch(Context context) {
        FragmentParameter parameter = new FragmentParameter(TrackMainFragment.class);
        parameter.setFitStatusBar(false);
        parameter.setActionBarVisible(false);
        parameter.setEnableSwipeBack(false);
        parameter.setPrepareLoading(false);
        UIHelper.jumpFragment(context, parameter);
    }

    /**
     * Builds the same parameters as launch but returns the Intent instead of starting it.
     */
    public static Intent getLaunchIntent(Context context) {
        FragmentParameter parameter = new FragmentParameter(TrackMainFragment.class);
        parameter.setFitStatusBar(false);
        parameter.setEnableSwipeBack(false);
        parameter.setActionBarVisible(false);
        parameter.setPrepareLoading(false);
        return ReuseActivityHelper.builder(context)
                .setFragmentParameter(parameter)
                .build();
    }

    protected int getContentView() {
        return R.layout.fragment_track_main;
    }

    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        // Registration here is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        MobclickAgent.onEvent(getContext(), "solfege_home_view");
    }

    @Override
    protected void parserParams(Bundle args) {
        super.parserParams(args);
    }

    /**
     * First load asks for home data without a track-set id.
     */
    public void requestData() {
        super.requestData();
        Solfege.getSolfegeHomeData(getHomeDateRequestSubscriber());
    }

    protected void initWidgets() {
        super.initWidgets();
        loadingPage.setPageLoadingListener(this);

        // The screen does not fit the status bar, so this spacer takes the status bar's height and
        // the full screen width.
        LinearLayout.LayoutParams statusParams = (LinearLayout.LayoutParams) statusView.getLayoutParams();
        statusParams.height = StatusBarUtils.getStatusBarHeight(getActivity());
        statusParams.width = AppStructure.getInstance().getScreenWidth();
        statusView.setLayoutParams(statusParams);

        // The header's height is only known once it is measured, so the background is sized in a
        // one-shot pre-draw pass; the listener removes itself first so later frames do not resize
        // it again.
        practiceHead.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                practiceHead.getViewTreeObserver().removeOnPreDrawListener(this);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headBgView.getLayoutParams();
                layoutParams.width= AppStructure.getInstance().getScreenWidth();
                // Height is header height plus status bar plus 50dp, truncated after the float
                // sum: a 300px header, a 72px status bar and density 3 give 300 + (int)(72 + 150)
                // = 522.
                layoutParams.height = practiceHead.getMeasuredHeight() + (int)(StatusBarUtils.getStatusBarHeight(getActivity()) + AppStructure.getInstance().getScreenDensity()*50);
                headBgView.setLayoutParams(layoutParams);
                return true;
            }
        });

        practiceHead.setCallback(this);
        // The adapter holds the homeList reference that onComplete refills.
        trackSetAdapter = new TrackSetAdapter(getContext(), homeList, R.layout.layout_solfege_practice_item);
        listView.setAdapter(trackSetAdapter);

        listView.setOnItemClickListener(new LinearLayoutListView.OnItemClickListener() {
            @Override
            public void onItemClick(Object adapter, View view, int position) {
                // Any exception, such as a missing track set, is logged, and the click then
                // does nothing more.
                try {
                    Practice practice = trackSetAdapter.getItem(position);
                    // Reuses the shared subscriber, so the response replaces the header, the list
                    // and trackSetId exactly like the first load.
                    Solfege.getSolfegeHomeData(practice.getTrackSet().getId(), getHomeDateRequestSubscriber());
                    // An existing dialog is pointed at the tapped set right away, before the
                    // response arrives.
                    if (practiceResultDialog != null) {
                        practiceResultDialog.setTrackSetId(practice.getTrackSet().getId(), practice.getTrackSet().getCount());
                    }
                    MobclickAgent.onEvent(getContext(), "solfege_home_trackSetList");
                } catch (Exception e) {
                    Log.e("TrackMainFragment", "Failed to load track set at position " + position, e);
                }
            }
        });

    }

    private RequestSubscriber<RequestResult<SolfegeHome>> getHomeDateRequestSubscriber() {
        if (homeDateRequestSubscriber == null || homeDateRequestSubscriber.isUnsubscribed()) {
            homeDateRequestSubscriber = new RequestSubscriber<RequestResult<SolfegeHome>>() {
                @Override
                public void onBefore() {

                }

                @Override
                public void onAfter() {

                }

                @Override
                public void onError(ApiException e) {
                    // A null error is ignored.
                    if (e == null) {
                        return;
                    }
                    // Before the first success, code 5 shows the generic error page and any other
                    // code shows the network error page; after it, only the message is toasted.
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

                @Override
                public void onComplete(RequestResult<SolfegeHome> result) {
                    // Only code 0 counts as success; any other result, null included, is wrapped
                    // in an ApiException and handled by onError.
                    if (result != null && result.getCode() == 0) {
                        practiceHead.bindData(result.getData().getTop());
                        homeList.clear();
                        homeList.addAll(result.getData().getList());
                        trackSetAdapter.notifyDataSetChanged();
                        trackSetId = result.getData().getTop().getTrackSet().getId();
                        if (scrollView != null) {
                            // The list is replaced, so the scroll position is reset to show it
                            // from the top.
                            scrollView.scrollTo(0, 0);
                        }
                        if (isPageLoadingAvailable()) {
                            pageLoadingSuccess();
                        }
                    } else {
                        onError(new ApiException(result));
                    }
                }
            };
        }
        return homeDateRequestSubscriber;
    }

    @Override
    public void onShowMore(TrackSet trackSet) {
        if (practiceResultDialog == null) {
            practiceResultDialog = new PracticeResultDialog(getContext());
        }
        // Uses the header's trackSetId, not the id of the trackSet passed in, together with that
        // set's count.
        practiceResultDialog.setTrackSetId(trackSetId, trackSet.getCount());
        // The listener is replaced on every call, so it always refers to the latest trackSet.
        practiceResultDialog.setOnPracticeGridItemClickListener(new PracticeResultDialog.OnPracticeGridItemClickListener() {
            @Override
            public void onShowPracticeResult(int order) {
                MobclickAgent.onEvent(getContext(), "solfege_home_trackSummary_trackDetail");
                // The dialog's order is zero-based while the detail screen takes one-based
                // numbers: order 0 opens item 1.
                TrackPracticeDetailFragment.launch(getContext(), trackSet, order + 1);
            }
        });
        practiceResultDialog.show();
        MobclickAgent.onEvent(getContext(), "solfege_home_trackSummary");
    }

    @Override
    public void onPractice(TrackSet trackSet) {
        MobclickAgent.onEvent(getContext(), "solfege_home_trackDetail");
        TrackPracticeDetailFragment.launch(getContext(), trackSet);
    }

    @Override
    protected boolean isPageLoadingAvailable() {
        // The loading page handles the states only until the first success sets hasLoaded.
        return !hasLoaded;
    }

    @Override
    public void pageLoadingSuccess() {
        // Views are null once unbound, so late callbacks stop here.
        if (loadingPage == null) {
            return;
        }
        loadingPage.loadingSuccess();
        // Switches to the content only when the loading page is the one showing, so a repeated
        // success does not flip back.
        if (viewSwitcher.getCurrentView() == loadingPage) {
            viewSwitcher.showNext();
        }
        // From here on isPageLoadingAvailable is false, so errors become toasts and network events
        // no longer reload.
        hasLoaded = true;
    }

    @Override
    public void pageLoadingError() {
        if (loadingPage == null) {
            return;
        }
        loadingPage.loadingError();
        // Brings the loading page back only when the content is the one showing.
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
        // A restored network triggers a reload only while nothing has loaded yet.
        if (event != null && event.isAvailable()) {
            if (isPageLoadingAvailable()) {
                reload();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TrackPracticeResultRefreshEvent event) {
        // The dialog is flagged only when the event refers to the header's current track set.
        if (event != null && practiceResultDialog != null) {
            if (event.getTrackSetId() == trackSetId) {
                practiceResultDialog.setRefreshData(true);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SolfegePracticeRefreshEvent event) {
        if (event != null && practiceResultDialog != null) {
            if (event.getTrackSetId() == trackSetId) {
                practiceResultDialog.setRefreshData(true);
            }
        }
    }

    @OnClick(R.id.yi_back)
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.yi_back:
                finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A dialog left open, for example while a detail screen was on top, reloads when the
        // fragment resumes.
        if (practiceResultDialog != null && practiceResultDialog.isShowing()) {
            practiceResultDialog.reload();
        }
    }

    @Override
    public void onDestroy() {
        // Cancels any pending home request, stops events and dismisses the dialog before the base
        // class tears down.
        SubscriberUtils.unSubscriber(homeDateRequestSubscriber);
        EventBus.getDefault().unregister(this);
        if (practiceResultDialog != null) {
            practiceResultDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
