/*
 * Pages through the track items of one club training task, one child page per track, and drives a
 * bottom bar of previous, next, retry and notice buttons. launch puts the task into the arguments
 * as JSON, parserParams reads it back, and initWidgets builds the adapter over the shared
 * itemList. requestData fetches the items, and their arrival refills the list and sets up page 0.
 * setBottomMenu recomputes the title, button states and progress text, and pauses the old page
 * while resuming the new one. EventBus events reload after the network returns or mark a track as
 * practiced after an upload.
 */
package com.nornerel.music.fragment.club.solfege;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.nornerel.music.R;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.club.ClubTask;
import com.nornerel.music.data.entity.club.ClubTaskDetaiItem;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Club;
import com.nornerel.music.event.NetworkChangedEvent;
import com.nornerel.music.event.PublishClubTrackTrainingSuccess;
import com.nornerel.music.fragment.club.TipsDialog;
import com.nornerel.music.fragment.club.solfege.adapter.ClubMemberTrainingViewPagerAdapter;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.widget.MenuItem;
import com.nornerel.music.widget.SingleDirectionViewpager;
import com.nornerel.music.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClubMemberTrackTrainingFragment extends AbsFragment implements ViewPager.OnPageChangeListener {

    public static String ARGS_MODEL = "args.item_model";

    /**
     * Bundle key whose value is the ClubTask as a JSON string.
     */
    public static String ARGS_TASK = "args.task";

    @BindView(R.id.yi_pager)
    SingleDirectionViewpager viewPager;

    @BindView(R.id.yi_bottom_bar)
    View bottomBar;

    @BindView(R.id.yi_pre_btn)
    View preBtn;

    @BindView(R.id.yi_retry_btn)
    TextView retryBtn;

    @BindView(R.id.yi_next_btn)
    View nextBtn;

    @BindView(R.id.yi_notice)
    ImageView noticeBtn;

    /**
     * Passed by reference to the pager adapter, so it is cleared and refilled in place; assigning
     * a new list would leave the adapter on the old one.
     */
    private List<ClubTaskDetaiItem> itemList = new ArrayList<>();

    private ClubMemberTrainingViewPagerAdapter pagerAdapter;

    /**
     * Index of the page setBottomMenu last resumed, starting at 0; used to pause that page when
     * another is selected.
     */
    private int currentPosition;

    private ClubTask clubTask;

    /**
     * Reused across requests while still subscribed; onDestroy unsubscribes it.
     */
    private RequestSubscriber<RequestResult<List<ClubTaskDetaiItem>>> requestSubscriber;

    private MenuItem progressMenu;

    private TipsDialog tipsDialog;


    public static void launch(Context context, ClubTask task) {
        FragmentParameter parameter = new FragmentParameter(ClubMemberTrackTrainingFragment.class);
        Bundle bundle = new Bundle();
        // The task is sent as JSON text and parsed again in parserParams, so ClubTask must
        // round-trip through fastjson.
        bundle.putString(ARGS_TASK, JSON.toJSONString(task));
        parameter.setParams(bundle);
        parameter.setActionBarVisible(true);
        parameter.setPrepareLoading(true);
        UIHelper.jumpFragment(context, parameter);
    }


    @Override
    protected int getContentView() {
        return R.layout.fragment_member_track_training;
    }


    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        setHomeAsUpEnabled(true);
        setHasOptionsMenu(true);
        // Registered here and unregistered in onDestroy; both onEventMainThread handlers depend on
        // it.
        EventBus.getDefault().register(this);
    }


    @Override
    protected void parserParams(Bundle extras) {
        super.parserParams(extras);
        // Must run before initWidgets and requestData, which both read clubTask's id.
        clubTask = JSON.parseObject(extras.getString(ARGS_TASK), ClubTask.class);
    }


    @Override
    protected void initWidgets() {
        super.initWidgets();
        // Swiping is turned off; pages change only through setCurrentItem from the previous and
        // next buttons.
        viewPager.setScrollMode(SingleDirectionViewpager.ScrollDirection.NONE);
        // Keeps one page on each side of the current one attached.
        viewPager.setOffscreenPageLimit(1);
        pagerAdapter = new ClubMemberTrainingViewPagerAdapter(getChildFragmentManager(), itemList, clubTask.getId());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        setPageLoadingListener(this);
    }


    @Override
    public void requestData() {
        super.requestData();
        // Asks for page 1 with a size of 1000; no further page is ever requested, and the results
        // go to the subscriber from getTaskRequestSubscriber.
        Club.getClubTaskTrackList(clubTask.getId(), 1, 1000, getTaskRequestSubscriber());
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }


    @Override
    public void onPageSelected(int position) {
        // Runs after each setCurrentItem from the previous or next buttons; the first page is set
        // up directly in onComplete.
        setBottomMenu(position);
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @OnClick({R.id.yi_pre_btn, R.id.yi_next_btn, R.id.yi_retry_btn, R.id.yi_notice})
    @Override
    public void onClick(View view) {
        // Looked up before the switch so the retry flag of the page being left can be reset before
        // the pager moves.
        ClubMemberTrainingPagerFragment fragment = pagerAdapter.getCurrentFragment(viewPager.getCurrentItem());
        switch (view.getId()) {
            // The dialog is created once and reused; each show refreshes its content from the task
            // remark.
            case R.id.yi_notice:
                if (tipsDialog == null) {
                    tipsDialog = new TipsDialog();
                }
                tipsDialog.setTitle("训练任务说明");
                tipsDialog.setContent(clubTask.getRemark());
                tipsDialog.show(getChildFragmentManager(), "tipsWindow");
                break;
            case R.id.yi_pre_btn:
                if (fragment != null) {
                    fragment.setRetry(false);
                }
                // No bounds check here; setBottomMenu hides preBtn on the first page and nextBtn
                // on the last.
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                break;
            case R.id.yi_next_btn:
                if (fragment != null) {
                    fragment.setRetry(false);
                }
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                break;
            case R.id.yi_retry_btn:
                // Toggles the page's retry flag. When it is off, it is turned on and the button
                // switches to the white style; otherwise it is turned off and the blue style
                // returns. Either way the page refreshes to show the new mode.
                if (fragment != null && !fragment.isRetry()) {
                    retryBtn.setText("取消练习");
                    retryBtn.setTextColor(Color.parseColor("#4598ff"));
                    retryBtn.setBackgroundColor(Color.WHITE);
                    fragment.setRetry(true);
                    fragment.onRefresh();
                } else {
                    retryBtn.setText("重新练习");
                    retryBtn.setTextColor(Color.WHITE);
                    retryBtn.setBackgroundColor(Color.parseColor("#4598ff"));
                    fragment.setRetry(false);
                    fragment.onRefresh();
                }
        }
    }


    @Override
    public void onCreateTitleBarMenu(TitleBar titleBar, ViewGroup container) {
        super.onCreateTitleBarMenu(titleBar, container);
        progressMenu = new MenuItem(getContext());
        progressMenu.setTextColor(Color.WHITE);
        // Starts empty; setBottomMenu fills it with the position plus one over the item count.
        progressMenu.setText("");
        titleBar.add(progressMenu);
    }


    /**
     * position must be a valid index into itemList; callers pass 0 only on a non-empty list, or
     * the pager's current item.
     */
    private void setBottomMenu(int position) {
        ClubTaskDetaiItem item = itemList.get(position);
        // With no practice the retry button is hidden but keeps its space (INVISIBLE). With a
        // practice, the title shows whether an evaluation exists, and the button style follows the
        // current page's retry flag.
        if (item.getPractice() == null) {
            setTitle("未练习");
            retryBtn.setVisibility(View.INVISIBLE);
        } else {
            if (item.getEvaluate() != null) {
                setTitle("已评价");
            } else {
                setTitle("已练习");
            }
            ClubMemberTrainingPagerFragment fragment = pagerAdapter.getCurrentFragment(viewPager.getCurrentItem());
            if (fragment != null && fragment.isRetry()) {
                retryBtn.setText("取消练习");
                retryBtn.setTextColor(Color.parseColor("#4598ff"));
                retryBtn.setBackgroundColor(Color.WHITE);
            } else {
                retryBtn.setText("重新练习");
                retryBtn.setTextColor(Color.WHITE);
                retryBtn.setBackgroundColor(Color.parseColor("#4598ff"));
            }
            retryBtn.setVisibility(View.VISIBLE);
        }
        noticeBtn.setVisibility(TextUtils.isEmpty(clubTask.getRemark()) ? View.GONE : View.VISIBLE);
        // Example with 3 items: position 0 shows only next, 1 shows both, and 2 shows only
        // previous; with a single item both are invisible.
        preBtn.setVisibility(itemList.size() >= 1 && position > 0 ? View.VISIBLE : View.INVISIBLE);
        nextBtn.setVisibility(itemList.size() >= 1 && position < itemList.size() - 1 ? View.VISIBLE : View.INVISIBLE);
        // The bar is gone only when all three buttons are hidden, e.g. a single item with no
        // practice.
        bottomBar.setVisibility(preBtn.getVisibility() == View.VISIBLE || nextBtn.getVisibility() == View.VISIBLE ||
                retryBtn.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        if (progressMenu != null) {
            // Example: position 1 of 3 items shows 2/3.
            progressMenu.setText(String.format("%d/%d", position + 1, itemList.size()));
        }
        if (pagerAdapter != null) {
            // The child pages' onPause and onResume are called directly so that only the selected
            // page acts as resumed, and currentPosition must change between the two calls. On the
            // first call, position and currentPosition are both 0, so the same page is paused and
            // then resumed.
            if (pagerAdapter.getCurrentFragment(currentPosition) != null) {
                pagerAdapter.getCurrentFragment(currentPosition).onPause();
            }
            currentPosition = position;
            if (pagerAdapter.getCurrentFragment(currentPosition) != null) {
                pagerAdapter.getCurrentFragment(currentPosition).onResume();
            }
        }
    }


    /**
     * The null check covers calls after the views are unbound; showBottomBar restores visibility
     * with the same rule as setBottomMenu, so a bar with no visible buttons stays gone.
     */
    public void hideBottomBar() {
        if (bottomBar != null) {
            bottomBar.setVisibility(View.GONE);
        }
    }


    public void showBottomBar() {
        if (bottomBar != null) {
            bottomBar.setVisibility(preBtn.getVisibility() == View.VISIBLE || nextBtn.getVisibility() == View.VISIBLE ||
                    retryBtn.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        }
    }


    private RequestSubscriber<RequestResult<List<ClubTaskDetaiItem>>> getTaskRequestSubscriber() {
        // A new subscriber is built only when none exists or the last one has unsubscribed.
        if (requestSubscriber == null || requestSubscriber.isUnsubscribed()) {
            requestSubscriber = new RequestSubscriber<RequestResult<List<ClubTaskDetaiItem>>>() {

                @Override
                public void onBefore() {

                }


                @Override
                public void onComplete(RequestResult<List<ClubTaskDetaiItem>> result) {
                    // Success needs code 0 and non-null data; any other result goes to onError as
                    // an ApiException built from it.
                    if (result != null && result.getCode() == 0 && result.getData() != null) {
                        itemList.clear();
                        itemList.addAll(result.getData());
                        // The adapter is notified after the shared list is refilled; an empty list
                        // leaves the bottom menu unchanged.
                        pagerAdapter.notifyDataSetChanged();
                        if (!itemList.isEmpty()) {
                            setBottomMenu(0);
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
                    // The loading page changes only while its UI is available, but the toast and
                    // log happen in every case.
                    if (isPageLoadingAvailable()) {
                        // code 1 marks a network failure
                        if (e.getCode() == 1) {
                            pageLoadingNetworkError();
                        } else {
                            pageLoadingError();
                        }
                    }
                    toastMessage(e.getMessage());
                    Logger.e(e.getMessage());
                }


                @Override
                public void onAfter() {

                }
            };
        }
        return requestSubscriber;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkChangedEvent event) {
        // Reloads only when the network is back, the fragment is not paused, and the loading page
        // is available.
        if (event != null && event.isAvailable()) {
            if (!isPaused && isPageLoadingAvailable()) {
                reload();
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PublishClubTrackTrainingSuccess event) {
        Logger.i("ClubMemberTrackTrainingFragment", "收到练习上传成功事件");
        // Events without a positive track id, or without a practice that has a positive id, are
        // ignored.
        if (event != null && event.getTrackId() > 0 && event.getPractice() != null && event.getPractice().getId() > 0) {
            ClubTaskDetaiItem item = null;
            // Takes the first item whose track id matches; if none matches, the event has no
            // effect.
            for (ClubTaskDetaiItem tmp : itemList) {
                if (tmp.getTrack().getId() == event.getTrackId()) {
                    item = tmp;
                    break;
                }
            }
            if (item != null) {
                item.setPractice(event.getPractice());
                // The old evaluation is cleared with the practice replaced, so setBottomMenu below
                // shows the practiced title rather than the evaluated one.
                item.setEvaluate(null);
                ClubMemberTrainingPagerFragment fragment = pagerAdapter.getCurrentFragment(viewPager.getCurrentItem());
                // Only the page on screen is refreshed with the updated item, and its retry mode
                // is switched off first.
                if (fragment != null && itemList.indexOf(item) == viewPager.getCurrentItem()) {
                    fragment.setRetry(false);
                    fragment.onRefresh(item);
                }
                setBottomMenu(viewPager.getCurrentItem());
            }
        }
    }


    @Override
    public void onDestroy() {
        // Unsubscribing stops any pending request from delivering callbacks after the fragment is
        // destroyed.
        SubscriberUtils.unSubscriber(requestSubscriber);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
