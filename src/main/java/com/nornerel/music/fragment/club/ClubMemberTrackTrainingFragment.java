/*
 * Shows the tracks of one club training task, one per page. A button bar lets the user step back
 * and forward, switch retry mode on the current page and open the task remark, and a title-bar
 * counter shows the position. launch serializes the task to JSON, parserParams parses it back,
 * initWidgets builds the adapter over the shared itemList, and requestData fills that list, after
 * which setBottomMenu(0) runs. setBottomMenu is the central refresh: it sets the title, button
 * states and counter, and pauses and resumes the page fragments, using currentPosition to remember
 * the last page. EventBus is registered in layoutInit and unregistered in onDestroy, and its
 * events trigger a reload or an in-place update of one item.
 */
package com.nornerel.music.fragment.club;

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

import butterknife.InjectView;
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
import com.nornerel.music.fragment.club.adapter.ClubMemberTrainingViewPagerAdapter;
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

/**
 * Selecting a page, including a programmatic setCurrentItem from the buttons, reaches
 * onPageSelected, which refreshes the bottom bar.
 */
public class ClubMemberTrackTrainingFragment extends AbsFragment implements ViewPager.OnPageChangeListener {


    /**
     * These view fields are filled by the view injector and set back to null by its reset.
     */
    @InjectView(R.id.yi_pager)
    SingleDirectionViewpager viewPager;
    @InjectView(R.id.yi_bottom_bar)
    View bottomBar;
    @InjectView(R.id.yi_pre_btn)
    View preBtn;
    @InjectView(R.id.yi_retry_btn)
    TextView retryBtn;
    @InjectView(R.id.yi_next_btn)
    View nextBtn;
    @InjectView(R.id.yi_notice)
    ImageView noticeBtn;

    public static String ARGS_TASK = "args.task";
    public static String ARGS_MODEL = "args.item_model";
    //数据
    private ClubTask clubTask;
    /**
     * The same list instance is handed to the pager adapter, so it is only ever changed in place
     * with clear and addAll and never reassigned.
     */
    private List<ClubTaskDetaiItem> itemList = new ArrayList<>();
    private TipsDialog tipsDialog;

    //适配器
    private ClubMemberTrainingViewPagerAdapter pagerAdapter;

    private MenuItem progressMenu;
    private RequestSubscriber<RequestResult<List<ClubTaskDetaiItem>>> requestSubscriber;
    /**
     * Index of the page that was last resumed. setBottomMenu pauses that page before resuming the
     * newly selected one.
     */
    private int currentPosition;

    /**
     * The task travels as a JSON string in the arguments bundle, so the fragment works on a parsed
     * copy and not the caller's object.
     */
    public static void launch(Context context, final ClubTask clubTask) {
        final FragmentParameter parameter = new FragmentParameter(ClubMemberTrackTrainingFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString(ARGS_TASK, JSON.toJSONString(clubTask));
        parameter.setParams(bundle);
        parameter.setActionBarVisible(true);
        parameter.setPrepareLoading(true);
        UIHelper.jumpFragment(context, parameter);
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceSate) {
        super.layoutInit(inflater, savedInstanceSate);
        setHomeAsUpEnabled(true);
        setHasOptionsMenu(true);
        // This registration is paired with unregister in onDestroy. Without that, the bus would
        // keep delivering events to a destroyed fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_member_track_training;
    }

    @Override
    protected void parserParams(Bundle parameters) {
        super.parserParams(parameters);
        // initWidgets and requestData both dereference clubTask, so it has to be parsed before
        // they run.
        this.clubTask = JSON.parseObject(parameters.getString(ARGS_TASK), ClubTask.class);
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        // With scroll mode NONE, the only page changes in this class come from setCurrentItem in
        // onClick.
        viewPager.setScrollMode(SingleDirectionViewpager.ScrollDirection.NONE);
        // Keeps one page on each side of the current page alive in the pager.
        viewPager.setOffscreenPageLimit(1);
        pagerAdapter = new ClubMemberTrainingViewPagerAdapter(getChildFragmentManager(), itemList, clubTask.getId());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        setPageLoadingListener(this);
    }

    @Override
    public void requestData() {
        super.requestData();
        //加载训练数据
        Club.getClubTaskTrackList(clubTask.getId(), 1, 1000, getTaskRequestSubscriber());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Button-driven setCurrentItem calls also pass through here, so every page change
        // refreshes the title, buttons, counter and page lifecycle.
        setBottomMenu(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @OnClick({R.id.yi_notice, R.id.yi_pre_btn, R.id.yi_retry_btn, R.id.yi_next_btn})
    public void onClick(View v) {
        // The current page fragment is looked up before the switch and can be null. Every branch
        // that uses it checks for that first.
        ClubMemberTrainingPagerFragment currentFragment = pagerAdapter.getCurrentFragment(viewPager.getCurrentItem());
        switch (v.getId()) {
            case R.id.yi_notice:
                if (tipsDialog == null) {
                    tipsDialog = new TipsDialog();
                }
                tipsDialog.setTitle("训练任务说明");
                tipsDialog.setContent(clubTask.getRemark());
                tipsDialog.show(getChildFragmentManager(), "tipsWindow");
                break;
            case R.id.yi_pre_btn:
                if (currentFragment != null) {
                    // Retry mode is cleared on the page being left. setBottomMenu later reads it
                    // from whichever page is current.
                    currentFragment.setRetry(false);
                }
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                break;
            case R.id.yi_retry_btn:
                // This toggles retry mode. Entering it shows the cancel label in blue on white,
                // then refreshes the page. Leaving it restores white on blue and refreshes again.
                // If no page fragment is found, only the button style is reset.
                if (currentFragment != null && !currentFragment.isRetry()) {
                    retryBtn.setText("取消练习");
                    retryBtn.setTextColor(Color.parseColor("#4598ff"));
                    retryBtn.setBackgroundColor(Color.WHITE);
                    currentFragment.setRetry(true);
                    currentFragment.onRefresh();
                } else {
                    retryBtn.setText("重新练习");
                    retryBtn.setTextColor(Color.WHITE);
                    retryBtn.setBackgroundColor(Color.parseColor("#4598ff"));
                    if (currentFragment != null) {
                        currentFragment.setRetry(false);
                        currentFragment.onRefresh();
                    }
                }
                break;
            case R.id.yi_next_btn:
                if (currentFragment != null) {
                    currentFragment.setRetry(false);
                }
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                break;
        }
    }

    @Override
    public void onCreateTitleBarMenu(TitleBar titleBar, ViewGroup container) {
        super.onCreateTitleBarMenu(titleBar, container);
        // The counter item is created here. setBottomMenu skips updating it while it is still
        // null.
        progressMenu = new MenuItem(getContext());
        progressMenu.setTextColor(Color.WHITE);
        progressMenu.setText("");
        titleBar.add(progressMenu);
    }

    private void setBottomMenu(int position) {
        // position must be a valid index into itemList. The response handler calls this with 0
        // only when the list is non-empty.
        ClubTaskDetaiItem item = itemList.get(position);
        if (item.getPractice() == null) {  //未练习，无练习按钮
            setTitle("未练习");
            // INVISIBLE keeps the button's space in the bar, so the previous and next buttons do
            // not shift.
            retryBtn.setVisibility(View.INVISIBLE);
        } else {
            if (item.getEvaluate() != null) {   //已评价,练习按钮
                setTitle("已评价");
            } else {                            //已练习，有练习按钮
                setTitle("已练习");
            }
            // The retry button's label and colours follow the retry flag of the page the pager
            // reports as current.
            ClubMemberTrainingPagerFragment currentFragment = pagerAdapter.getCurrentFragment(viewPager.getCurrentItem());
            if (currentFragment != null && currentFragment.isRetry()) {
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

        // The notice button only appears when the task has a non-empty remark. It is not counted
        // when deciding whether the bar is shown.
        noticeBtn.setVisibility(TextUtils.isEmpty(clubTask.getRemark()) ? View.GONE : View.VISIBLE);
        // Example with 3 items at position 2: previous is visible, next is invisible, and the
        // counter shows "3/3".
        preBtn.setVisibility(itemList.size() >= 1 && position > 0 ? View.VISIBLE : View.INVISIBLE);
        nextBtn.setVisibility(itemList.size() >= 1 && position < itemList.size() - 1 ? View.VISIBLE : View.INVISIBLE);
        // The bar is removed from the layout only when previous, next and retry are all not
        // VISIBLE.
        bottomBar.setVisibility(preBtn.getVisibility() == View.VISIBLE
                || nextBtn.getVisibility() == View.VISIBLE
                || retryBtn.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        if (progressMenu != null) {
            progressMenu.setText(String.format("%d/%d", position + 1, itemList.size()));
        }

        // The pager keeps neighbouring pages alive, so the page being left is paused and the
        // selected page is resumed by direct calls. currentPosition is updated between the two
        // calls. On the first call after loading, both indexes are 0, so page 0 is paused and then
        // resumed.
        if (pagerAdapter != null) {
            //暂停旧fragment
            if (pagerAdapter.getCurrentFragment(currentPosition) != null) {
                pagerAdapter.getCurrentFragment(currentPosition).onPause();
            }
            //更新当前fragment的位置
            currentPosition = position;
            //启动新的fragment
            if (pagerAdapter.getCurrentFragment(position) != null) {
                pagerAdapter.getCurrentFragment(position).onResume();
            }
        }
    }

    /**
     * This checks for null because the bound views are cleared on reset.
     */
    public void hideBottomBar() {
        if (bottomBar != null) {
            bottomBar.setVisibility(View.GONE);
        }
    }

    /**
     * Recomputes the bar's visibility from the same three buttons that setBottomMenu uses, instead
     * of forcing it to VISIBLE.
     */
    public void showBottomBar() {
        if (bottomBar != null) {
            bottomBar.setVisibility(preBtn.getVisibility() == View.VISIBLE
                    || nextBtn.getVisibility() == View.VISIBLE
                    || retryBtn.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A subscriber that has been unsubscribed cannot receive results again, so a new one is
     * created for a reload. Otherwise the existing one is reused.
     */
    private RequestSubscriber<RequestResult<List<ClubTaskDetaiItem>>> getTaskRequestSubscriber() {
        if (requestSubscriber == null || requestSubscriber.isUnsubscribed()) {
            requestSubscriber = new RequestSubscriber<RequestResult<List<ClubTaskDetaiItem>>>() {
                @Override
                public void onBefore() {
                }

                @Override
                public void onComplete(RequestResult<List<ClubTaskDetaiItem>> listRequestResult) {
                    // A null result, a non-zero code and missing data are all sent through
                    // onError, so the loading page shows an error instead of staying empty.
                    if (listRequestResult == null || listRequestResult.getCode() != 0 || listRequestResult.getData() == null) {
                        onError(new ApiException(listRequestResult));
                        return;
                    }
                    itemList.clear();
                    itemList.addAll(listRequestResult.getData());
                    // The adapter is notified before setBottomMenu, so the page fragments exist
                    // for the new list when they are paused and resumed.
                    pagerAdapter.notifyDataSetChanged();
                    // An empty list hides the bar, because setBottomMenu would read element 0.
                    if (itemList.isEmpty()) {
                        hideBottomBar();
                    } else {
                        setBottomMenu(0);
                    }
                    if (isPageLoadingAvailable()) {
                        pageLoadingSuccess();
                    }
                }

                @Override
                public void onError(ApiException message) {
                    // The toast and log always happen. The loading page's error state changes only
                    // while the loading page is available.
                    if (isPageLoadingAvailable()) {
                        // 1: network error
                        if (message.getCode() == 1) {
                            pageLoadingNetworkError();
                        } else {
                            pageLoadingError();
                        }
                    }
                    toastMessage(message.getMessage());
                    Logger.e(message.getMessage());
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
        if (event != null && event.isAvailable() && !isPaused) {
            if (isPageLoadingAvailable()) {
                reload();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PublishClubTrackTrainingSuccess event) {
        Logger.i("ClubMemberTrackTrainingFragment", "收到练习上传成功事件");
        // The event is ignored unless it has a positive track id and a practice with a positive
        // id.
        if (event != null && event.getTrackId() > 0 && event.getPractice() != null && event.getPractice().getId() > 0) {
            ClubTaskDetaiItem currentItem = null;
            // The first item whose track id matches is used, and any later matches are ignored.
            for (ClubTaskDetaiItem item : itemList) {
                if (item.getTrack().getId() == event.getTrackId()) {
                    currentItem = item;
                    break;
                }
            }
            if (currentItem != null) {
                // Storing the new practice and clearing the evaluation makes setBottomMenu show
                // the practised title with a visible retry button.
                currentItem.setPractice(event.getPractice());
                currentItem.setEvaluate(null);
                // The page fragment at the pager's current item gets its retry mode cleared and is
                // refreshed with the matched item.
                ClubMemberTrainingPagerFragment currentFragment = pagerAdapter.getCurrentFragment(viewPager.getCurrentItem());
                if (currentFragment != null) {
                    currentFragment.setRetry(false);
                    currentFragment.onRefresh(currentItem);
                }
                setBottomMenu(viewPager.getCurrentItem());
            }
        }
    }

    @Override
    public void onDestroy() {
        // The pending request is unsubscribed and the bus is unregistered before super.onDestroy,
        // so no callback touches the fragment's views after this point.
        SubscriberUtils.unSubscriber(requestSubscriber);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
