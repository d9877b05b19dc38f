/*
 * Shows a club training task's songs one per page in a pager, letting a member step with
 * previous/next buttons, toggle a retry mode on the current song's page and read the task remark
 * in a dialog. launch puts the task into the arguments as JSON, parserParams turns it back into
 * clubTask, initWidgets builds the adapter with the task id and itemList, and requestData loads
 * the songs into that same list. setBottomMenu is the one place that recomputes the title, the
 * buttons, the "n/total" counter and which page fragment is paused or resumed; it runs when data
 * arrives, when a page is selected and when an upload event patches a song.
 */
package com.nornerel.music.fragment.club.audition;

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
import com.nornerel.music.data.entity.club.ClubTaskPractice;
import com.nornerel.music.data.entity.club.ClubTaskSongDetailItem;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Club;
import com.nornerel.music.event.NetworkChangedEvent;
import com.nornerel.music.event.PublishClubSongTrainingSuccess;
import com.nornerel.music.fragment.club.TipsDialog;
import com.nornerel.music.fragment.club.audition.adapter.ClubMemberSongPracticeViewPagerAdapter;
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

public class ClubMemberTrainingFragment extends AbsFragment implements ViewPager.OnPageChangeListener {

    /**
     * Key under which launch stores the task as a JSON string and parserParams reads it back.
     */
    public static String ARGS_TASK = "args.task";
    public static String ARGS_MODEL = "args.item_model";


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
     * Reused across requests while still subscribed; getTaskRequestSubscriber makes a new one once
     * it is unsubscribed, and onDestroy unsubscribes it.
     */
    private RequestSubscriber<RequestResult<List<ClubTaskSongDetailItem>>> requestSubscriber;

    private ClubTask clubTask;
    private ClubMemberSongPracticeViewPagerAdapter pagerAdapter;
    /**
     * One entry per pager page, so a list index is also a page position; it is refilled in place
     * because the adapter was handed this same list.
     */
    private List<ClubTaskSongDetailItem> itemList = new ArrayList<>();
    private MenuItem progressMenu;

    private TipsDialog tipsDialog;
    /**
     * Page whose fragment last received onResume from setBottomMenu; starts at 0.
     */
    private int currentPosition;

    public static void launch(Context context, ClubTask task) {
        FragmentParameter fp = new FragmentParameter(ClubMemberTrainingFragment.class);
        Bundle args = new Bundle();
        args.putString(ClubMemberTrainingFragment.ARGS_TASK, JSON.toJSONString(task));
        fp.setParams(args);
        fp.setActionBarVisible(true);
        fp.setPrepareLoading(true);
        UIHelper.jumpFragment(context, fp);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_member_song_training;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);

        setHomeAsUpEnabled(true);
        setHasOptionsMenu(true);

        // Registered here and unregistered in onDestroy; both handlers below run on the main
        // thread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void parserParams(Bundle args) {
        super.parserParams(args);
        // clubTask.getId() is used in initWidgets and requestData, so the task must be parsed
        // before either of them runs.
        clubTask = JSON.parseObject(args.getString(ARGS_TASK), ClubTask.class);
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();

        // In this class, page changes come only from the pre/next buttons' setCurrentItem calls.
        viewPager.setScrollMode(SingleDirectionViewpager.ScrollDirection.NONE);
        // Keeps one page on each side alive, so getCurrentFragment can return a fragment for
        // neighbouring positions too.
        viewPager.setOffscreenPageLimit(1);
        pagerAdapter = new ClubMemberSongPracticeViewPagerAdapter(getChildFragmentManager(), itemList, clubTask.getId());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);

        this.setPageLoadingListener(this);
    }

    @Override
    public void requestData() {
        super.requestData();
        // Asks for page 1 with a size of 1000, so one call loads the whole song list; no further
        // pages are requested.
        Club.getClubTaskSongList(clubTask.getId(), 1, 1000, getTaskRequestSubscriber());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        setBottomMenu(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @OnClick({R.id.yi_pre_btn, R.id.yi_retry_btn, R.id.yi_next_btn, R.id.yi_notice})
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // May be null when the current page's fragment has not been created yet.
        ClubMemberPracticePagerFragment practicePagerFragment = pagerAdapter.getCurrentFragment(viewPager.getCurrentItem());
        // Leaving a page clears its retry flag first; preBtn is invisible at position 0, so the
        // index stays in range.
        if (id == R.id.yi_pre_btn) {
            if (practicePagerFragment != null) {
                practicePagerFragment.setRetry(false);
            }
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        } else if (id == R.id.yi_retry_btn) {
            // Toggle: when the page is already in retry mode (or has no fragment) the button text
            // and colours go back to the first label and retry ends; otherwise retry starts and
            // the colours swap. Either way the page refreshes.
            if (practicePagerFragment == null || practicePagerFragment.isRetry()) {
                retryBtn.setText("重新练习");
                retryBtn.setTextColor(Color.WHITE);
                retryBtn.setBackgroundColor(Color.parseColor("#4598ff"));
                if (practicePagerFragment != null) {
                    practicePagerFragment.setRetry(false);
                    practicePagerFragment.onRefresh();
                }
            } else {
                retryBtn.setText("取消练习");
                retryBtn.setTextColor(Color.parseColor("#4598ff"));
                retryBtn.setBackgroundColor(Color.WHITE);
                practicePagerFragment.setRetry(true);
                practicePagerFragment.onRefresh();
            }
        } else if (id == R.id.yi_next_btn) {
            if (practicePagerFragment != null) {
                practicePagerFragment.setRetry(false);
            }
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        } else if (id == R.id.yi_notice) {
            // The dialog is created once and reused; title and content are set on every show, so
            // the current remark is always used.
            if (tipsDialog == null) {
                tipsDialog = new TipsDialog();
            }
            tipsDialog.setTitle("训练任务说明");
            tipsDialog.setContent(clubTask.getRemark());
            tipsDialog.show(getChildFragmentManager(), "tipsWindow");
        }
    }

    @Override
    public void onCreateTitleBarMenu(TitleBar titleBar, ViewGroup viewGroup) {
        super.onCreateTitleBarMenu(titleBar, viewGroup);
        // The counter starts empty and setBottomMenu fills it in; if data arrives before this menu
        // exists, it stays empty until the next setBottomMenu call.
        progressMenu = new MenuItem(getContext());
        progressMenu.setTextColor(Color.WHITE);
        progressMenu.setText("");
        titleBar.add(progressMenu);
    }

    private void setBottomMenu(int position) {
        // position must be a valid index; callers pass 0 only for a non-empty list, a selected
        // page or the current item.
        ClubTaskSongDetailItem item = itemList.get(position);
        ClubTaskPractice practice = item.getPractice();

        // A song without a practice has nothing to retry, so the retry button is hidden while its
        // space is kept.
        if (practice == null) {
            setTitle("未练习");
            retryBtn.setVisibility(View.INVISIBLE);
        } else {
            // A practice that has an evaluation gets one title and a practice without one gets
            // another; both show the retry button.
            if (item.getEvaluate() != null) {
                setTitle("已评价");
            } else {
                setTitle("已练习");
            }
            ClubMemberPracticePagerFragment pagerFragment = pagerAdapter.getCurrentFragment(viewPager.getCurrentItem());
            // The label follows the current fragment's retry flag, so coming back to a page that
            // is still in retry shows the cancel text.
            if (pagerFragment == null || !pagerFragment.isRetry()) {
                retryBtn.setText("重新练习");
                retryBtn.setTextColor(Color.WHITE);
                retryBtn.setBackgroundColor(Color.parseColor("#4598ff"));
            } else {
                retryBtn.setText("取消练习");
                retryBtn.setTextColor(Color.parseColor("#4598ff"));
                retryBtn.setBackgroundColor(Color.WHITE);
            }
            retryBtn.setVisibility(View.VISIBLE);
        }

        // The notice button is shown only when the task has a non-empty remark to display.
        noticeBtn.setVisibility(TextUtils.isEmpty(clubTask.getRemark()) ? View.GONE : View.VISIBLE);

        // For 3 songs: position 0 hides pre and shows next, position 2 shows pre and hides next;
        // with 1 song both are hidden.
        preBtn.setVisibility(itemList.size() < 1 || position <= 0 ? View.INVISIBLE : View.VISIBLE);
        nextBtn.setVisibility(itemList.size() < 1 || position >= itemList.size() - 1 ? View.INVISIBLE : View.VISIBLE);

        // The bar collapses when no button is visible, e.g. a single song with no practice.
        bottomBar.setVisibility((preBtn.getVisibility() == View.VISIBLE
                || nextBtn.getVisibility() == View.VISIBLE
                || retryBtn.getVisibility() == View.VISIBLE) ? View.VISIBLE : View.GONE);

        if (progressMenu != null) {
            // Position 1 of 3 songs shows "2/3".
            progressMenu.setText(String.format("%d/%d", position + 1, itemList.size()));
        }

        // The previous page's fragment is paused and the new one resumed by hand, before
        // currentPosition moves on; on the first load both are position 0, so the same fragment is
        // paused and then resumed.
        if (pagerAdapter != null) {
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
     * Null-checked because it can be called while the bar is not bound.
     */
    public void hideBottomBar() {
        if (bottomBar != null) {
            bottomBar.setVisibility(View.GONE);
        }
    }

    /**
     * Rather than forcing the bar visible, it applies the same rule as setBottomMenu, so a bar
     * with no visible button stays gone.
     */
    public void showBottomBar() {
        if (bottomBar != null) {
            bottomBar.setVisibility((preBtn.getVisibility() == View.VISIBLE
                    || nextBtn.getVisibility() == View.VISIBLE
                    || retryBtn.getVisibility() == View.VISIBLE) ? View.VISIBLE : View.GONE);
        }
    }

    private RequestSubscriber<RequestResult<List<ClubTaskSongDetailItem>>> getTaskRequestSubscriber(){
        if(requestSubscriber == null || requestSubscriber.isUnsubscribed()){
            requestSubscriber = new RequestSubscriber<RequestResult<List<ClubTaskSongDetailItem>>>() {
                @Override
                public void onBefore() {

                }

                @Override
                public void onComplete(RequestResult<List<ClubTaskSongDetailItem>> result) {
                    // A null result, a non-zero code or null data is sent to onError wrapped in an
                    // ApiException, which is given the result even when that result is null.
                    if(result == null || result.getCode() != 0 || result.getData() == null) {
                        this.onError(new ApiException(result));
                    } else {
                        // Cleared and refilled rather than replaced, since the adapter holds this
                        // list; an empty result skips setBottomMenu, whose itemList.get(0) would
                        // fail.
                        itemList.clear();
                        itemList.addAll(result.getData());
                        pagerAdapter.notifyDataSetChanged();
                        if (!itemList.isEmpty()) {
                            setBottomMenu(0);
                        }

                        if (isPageLoadingAvailable()) {
                            pageLoadingSuccess();
                        }
                    }
                }
                @Override
                public void onError(ApiException e) {
                    if (isPageLoadingAvailable()) {
                        // Error code 1 shows the network-error page state and any other code the
                        // general error state; the toast and log happen in both cases.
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
        if (event != null) {
            // Reloads only when the network came back, the fragment is not paused and page loading
            // still allows it.
            if (event.isAvailable() && !isPaused && isPageLoadingAvailable()) {
                reload();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PublishClubSongTrainingSuccess event) {
        Logger.i("ClubMemberTrainingFragment", "收到练习上传成功事件");
        // Ignores events without a positive song id or without a practice that has a positive id.
        if (event == null || event.getSongId() <= 0 || event.getPractice() == null || event.getPractice().getId() <= 0) {
            return;
        }
        ClubTaskSongDetailItem detailItem = null;
        // Linear search for the first item whose song id matches; if no item matches, the event
        // changes nothing.
        for (ClubTaskSongDetailItem item : itemList) {
            if (item.getSong().getId() == event.getSongId()) {
                detailItem = item;
                break;
            }
        }
        if (detailItem != null) {
            // The new practice replaces the old one and the evaluation is cleared, so the title of
            // that song goes back to the practiced-but-unevaluated one.
            detailItem.setPractice(event.getPractice());
            detailItem.setEvaluate(null);
            // Acts on the matched song's page, if that page has been created and is still added.
            ClubMemberPracticePagerFragment pagerFragment = pagerAdapter.getCurrentFragment(itemList.indexOf(detailItem));
            if (pagerFragment != null && pagerFragment.isAdded()) {
                pagerFragment.setRetry(false);
                pagerFragment.onRefresh(detailItem);
            }
            // Refreshes the bar for the page on screen, which need not be the song that was
            // updated.
            setBottomMenu(viewPager.getCurrentItem());
        }
    }

    @Override
    public void onDestroy() {
        // The request is cancelled and the bus registration removed before the base class tears
        // the fragment down, so no result or event reaches it afterwards.
        SubscriberUtils.unSubscriber(requestSubscriber);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public String getDescription() {
        return "group_task_accompany_training";
    }
}
