/*
 * Shows a question-bank practice home screen for one subject, with three tabs (practice, mistakes,
 * favourites) that share one header, one gradient background and one topic list. requestData
 * fetches a PracticeInfo through Training.getPracticeInfo. The subscriber stores the PracticeInfo,
 * redraws whichever tab viewMode names, and flips the ViewSwitcher from the loading page to the
 * content. Each onShow method rebuilds topicList in place, either from that tab's categories or,
 * when the tab has none, from two shortcut rows; list clicks then switch tab or launch
 * TrainingDetailFragment for one category. A finished session returning RESULT_OK triggers another
 * fetch, and MobclickAgent page events follow the visible tab.
 */
package com.nornerel.music.fragment.train;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.OnClick;

import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.activities.common.TrainingShareActivity;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.train.PracticeError;
import com.nornerel.music.data.entity.train.PracticeFavourite;
import com.nornerel.music.data.entity.train.PracticeInfo;
import com.nornerel.music.data.entity.train.PracticeTopic;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Training;
import com.nornerel.music.event.NetworkChangedEvent;
import com.nornerel.music.fragment.train.adapter.PracticeTopicListAdapter;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.StatusBarUtils;
import com.nornerel.music.view.LoadingPage;
import com.nornerel.music.widget.LinearLayoutListView;
import com.nornerel.music.widget.popup.Action;
import com.nornerel.music.widget.popup.IAction;
import com.nornerel.music.widget.popup.ListPopupWindow;
import com.nornerel.music.widget.popup.OnListItemClickListener;
import com.nornerel.music.widget.train.PracticeHeaderView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers itself as the header's ActionListener in initWidgets, so header callbacks are handled
 * by the onShow methods and onActionBtnClick below.
 */
public class PracticeFragment extends AbsFragment implements PracticeHeaderView.ActionListener {

    /**
     * Bundle keys read in parserParams; the subject string picks the title and is passed to every
     * fetch and every training launch.
     */
    public static final String ARGS_SUBJECT = "args.subject";
    public static final String ARGS_DEFAULT_MODE = "args.default_mode";

    private String subject;
    private String mode = "practice";

    @BindView(R.id.yi_status_view)
    View statusView;
    @BindView(R.id.yi_head_bg)
    View headBackground;

    @BindView(R.id.yi_practice_head)
    PracticeHeaderView practiceHead;
    @BindView(R.id.yi_list_view)
    LinearLayoutListView listView;
    @BindView(R.id.yi_title)
    TextView titleView;
    @BindView(R.id.yi_title_icon)
    ImageView titleIcon;
    @BindView(R.id.yi_share)
    ImageView shareIcon;
    @BindView(R.id.yi_loading_page)
    LoadingPage loadingPage;
    @BindView(R.id.yi_reuse_switcher)
    ViewSwitcher viewSwitcher;

    /**
     * Handed to the adapter once, in initWidgets, and afterwards only cleared and refilled, never
     * reassigned, before each notifyDataSetChanged call.
     */
    private List<PracticeTopic> topicList = new ArrayList<>();
    private PracticeTopicListAdapter topicListAdapter;

    /**
     * Null until the first response that has a non-null base section; list clicks, the action
     * button and the share button all read from it.
     */
    private PracticeInfo practiceInfo;
    // 1: practice, 2: error, 3: collect
    private int viewMode = 1;

    /**
     * Built lazily on the first title-bar tap and kept for later taps, so its actions and listener
     * are set up only once.
     */
    private ListPopupWindow selectPopupWindow;

    /**
     * Name of the analytics page currently open; it is started in onResume and ended in onPause,
     * and the tab switches swap it so every start has a matching end.
     */
    private String pageEvent = "questionBank_practice_home";

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        // Paired with the unregister in onDestroy; while registered, the fragment receives
        // NetworkChangedEvent on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();

        // Sends the loading page's callbacks to this fragment.
        loadingPage.setPageLoadingListener(this);

        //将渐变高度适配为沉浸式高度
        RelativeLayout.LayoutParams headBackgroundParams = (RelativeLayout.LayoutParams) headBackground.getLayoutParams();
        headBackgroundParams.width = AppStructure.getInstance().getScreenWidth();
        // The gradient is 304 dp tall plus the status bar, converted to pixels; with density 3 and
        // a 72 px status bar that is 304*3+72 = 984 px.
        headBackgroundParams.height = (int) (304 * AppStructure.getInstance().getScreenDensity() + StatusBarUtils.getStatusBarHeight(getActivity()));
        headBackground.setLayoutParams(headBackgroundParams);

        // A spacer exactly as tall as the status bar, so the content starts below it.
        LinearLayout.LayoutParams statusParams = (LinearLayout.LayoutParams) statusView.getLayoutParams();
        statusParams.height = StatusBarUtils.getStatusBarHeight(getActivity());
        statusParams.width = AppStructure.getInstance().getScreenWidth();
        statusView.setLayoutParams(statusParams);

        // The subject is matched case-insensitively. A null subject or an unknown one makes every
        // equalsIgnoreCase call return false and falls through to the generic title.
        if ("listening".equalsIgnoreCase(subject)) {
            titleView.setText("听音练习");
        } else if ("theory".equalsIgnoreCase(subject)) {
            titleView.setText("乐理练习");
        } else if ("knowledge".equalsIgnoreCase(subject)) {
            titleView.setText("常识练习");
        } else if ("distinguish".equalsIgnoreCase(subject)) {
            titleView.setText("听辨练习");
        } else {
            titleView.setText("题库训练");
        }

        practiceHead.setActionListener(this);

        // The adapter receives topicList, so the onShow methods only have to refill that list and
        // notify the adapter.
        topicListAdapter = new PracticeTopicListAdapter(getContext(), topicList, R.layout.layout_practice_topic_item);
        listView.setAdapter(topicListAdapter);
        listView.setOnItemClickListener(new LinearLayoutListView.OnItemClickListener() {
            @Override
            public void onItemClick(Object parent, View view, int position) {
                try {
                    // Negative and zero ids belong to the fixed shortcut rows built by the onShow
                    // methods: -2 opens mistakes, -1 favourites and 0 practice. Any other id is a
                    // category row.
                    switch (topicListAdapter.getItem(position).getId()) {
                        case -2:
                            onShowError();
                            break;
                        case -1:
                            onShowCollect();
                            break;
                        case 0:
                            onShowPractice();
                            break;

                        default:
                            // Position indexes the current tab's category list directly. This
                            // works because that tab's onShow built topicList from the same list
                            // in the same order, with one row per category.
                            switch (viewMode) {
                                case 2:
                                    // A category with no questions in this tab shows a toast and
                                    // launches nothing. Otherwise its count and id are passed
                                    // along with the subject and viewMode.
                                    if (practiceInfo.getError().getCategoryList().get(position).getCount() <= 0) {
                                        toastMessage("此知识点暂无相关错题");
                                        return;
                                    }
                                    MobclickAgent.onEvent(getContext(), "question_error_category_start");
                                    TrainingDetailFragment.launch(getActivity(), practiceInfo.getError().getCategoryList().get(position).getCount(),
                                            subject, practiceInfo.getError().getCategoryList().get(position).getId(), viewMode);
                                    break;

                                case 1:
                                    if (practiceInfo.getBase().getCategoryList().get(position).getTotal() <= 0) {
                                        toastMessage("此知识点暂无相关练习题");
                                        return;
                                    }
                                    MobclickAgent.onEvent(getContext(), "question_practice_category_start");
                                    TrainingDetailFragment.launch(getActivity(), practiceInfo.getBase().getCategoryList().get(position).getTotal(),
                                            subject, practiceInfo.getBase().getCategoryList().get(position).getId(), viewMode);
                                    break;

                                case 3:
                                    if (practiceInfo.getFavourite().getCategoryList().get(position).getCount() <= 0) {
                                        toastMessage("此知识点暂无收藏");
                                        return;
                                    }
                                    MobclickAgent.onEvent(getContext(), "question_favourite_category_start");
                                    TrainingDetailFragment.launch(getActivity(), practiceInfo.getFavourite().getCategoryList().get(position).getCount(),
                                            subject, practiceInfo.getFavourite().getCategoryList().get(position).getId(), viewMode);
                                    break;
                            }
                            break;
                    }
                } catch (Exception e) {
                    // Any exception in the click path, for example practiceInfo still being null,
                    // is printed and the tap is ignored.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void parserParams(Bundle params) {
        super.parserParams(params);
        // Runs before initWidgets uses subject for the title, since the title text depends on it.
        subject = params.getString(ARGS_SUBJECT);
        mode = params.getString(ARGS_DEFAULT_MODE);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_practice_detail;
    }

    @Override
    public void requestData() {
        super.requestData();
        // Results come back through the shared subscriber from requestResultRequestSubscriber(),
        // which redraws the current tab.
        Training.getPracticeInfo(subject, requestResultRequestSubscriber());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts whichever page pageEvent currently names, so coming back keeps the tab that was
        // last shown.
        MobclickAgent.onPageStart(pageEvent);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageEvent);
    }

    @Override
    public void onShowPractice() {
        // Only a real tab change ends the old page and starts the new one; tapping the current tab
        // again sends no events.
        if (!pageEvent.equalsIgnoreCase("questionBank_practice_home")) {
            MobclickAgent.onPageEnd(pageEvent);
            pageEvent = "questionBank_practice_home";
            MobclickAgent.onPageStart(pageEvent);
        }

        viewMode = 1;
        headBackground.setBackgroundResource(R.drawable.gradient_blue);
        practiceHead.bindData(practiceInfo, viewMode);
        try {
            // Share is offered once anything has been answered. For example, 0 correct and 3
            // mistakes gives 3, which is greater than 0, so the icon is shown. If error data is
            // missing, the exception hides the icon instead.
            if (practiceInfo.getBase().getCorrect() + practiceInfo.getError().getCount() > 0) {
                shareIcon.setVisibility(View.VISIBLE);
            } else {
                shareIcon.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            shareIcon.setVisibility(View.GONE);
        }
        topicList.clear();
        int i = 0;
        // With no practice categories, the list shows two shortcut rows (mistakes and favourites)
        // with their totals, and tapping them switches tab through the id dispatch.
        if (practiceInfo.getBase().getCategoryList() == null || practiceInfo.getBase().getCategoryList().isEmpty()) {
            PracticeTopic errorTopic = new PracticeTopic();
            errorTopic.setId(-2);
            errorTopic.setIcon(R.mipmap.icon_mistake);
            errorTopic.setText("我的错题");
            errorTopic.setMode(1);
            errorTopic.setRightText(practiceInfo.getError().getCount() + "");
            topicList.add(errorTopic);

            PracticeTopic collectTopic = new PracticeTopic();
            collectTopic.setId(-1);
            collectTopic.setIcon(R.mipmap.icon_collect);
            collectTopic.setText("我的收藏");
            collectTopic.setMode(1);
            collectTopic.setRightText(practiceInfo.getFavourite().getCount() + "");
            topicList.add(collectTopic);
        } else {
            for (PracticeInfo.Category category : practiceInfo.getBase().getCategoryList()) {
                PracticeTopic practiceTopic = new PracticeTopic();
                practiceTopic.setId(category.getId());
                practiceTopic.setMode(0);
                practiceTopic.setText(category.getName());
                practiceTopic.setRightText(String.format("%d/%d", category.getCorrect(), category.getTotal()));
                // Category rows store an index 0 to 3 in the icon field instead of a drawable,
                // cycling every four rows, so the fifth row gets 0 again. Shortcut rows use mode 1
                // and a drawable resource.
                practiceTopic.setIcon(i % 4);
                topicList.add(practiceTopic);
                i++;
            }
        }
        topicListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onShowError() {
        if (!pageEvent.equalsIgnoreCase("questionBank_error_home")) {
            MobclickAgent.onPageEnd(pageEvent);
            pageEvent = "questionBank_error_home";
            MobclickAgent.onPageStart(pageEvent);
        }

        viewMode = 2;
        headBackground.setBackgroundResource(R.drawable.gradient_red);
        practiceHead.bindData(practiceInfo, viewMode);
        shareIcon.setVisibility(View.GONE);
        topicList.clear();
        int i = 0;
        // With no mistake categories, the list offers the practice overview (id 0) and favourites
        // (id -1) as shortcut rows.
        if (practiceInfo.getError().getCategoryList() == null || practiceInfo.getError().getCategoryList().isEmpty()) {
            PracticeTopic practiceTopic = new PracticeTopic();
            practiceTopic.setId(0);
            practiceTopic.setIcon(R.mipmap.icon_practice_blue);
            practiceTopic.setText("练习概况");
            practiceTopic.setMode(1);
            // Shows overall progress as correct/total, for example 12/40.
            practiceTopic.setRightText(String.format("%d/%d", practiceInfo.getBase().getCorrect(), practiceInfo.getBase().getTotal()));
            topicList.add(practiceTopic);

            PracticeTopic collectTopic = new PracticeTopic();
            collectTopic.setId(-1);
            collectTopic.setIcon(R.mipmap.icon_collect);
            collectTopic.setText("我的收藏");
            collectTopic.setMode(1);
            collectTopic.setRightText(practiceInfo.getFavourite().getCount() + "");
            topicList.add(collectTopic);
        } else {
            for (PracticeError.Category category : practiceInfo.getError().getCategoryList()) {
                PracticeTopic practiceTopic = new PracticeTopic();
                practiceTopic.setId(category.getId());
                practiceTopic.setMode(0);
                practiceTopic.setText(category.getName());
                practiceTopic.setRightText(category.getCount() + "");
                practiceTopic.setIcon(i % 4);
                topicList.add(practiceTopic);
                i++;
            }
        }
        topicListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onShowCollect() {
        if (!pageEvent.equalsIgnoreCase("questionBank_favourite_home")) {
            MobclickAgent.onPageEnd(pageEvent);
            pageEvent = "questionBank_favourite_home";
            MobclickAgent.onPageStart(pageEvent);
        }

        viewMode = 3;
        headBackground.setBackgroundResource(R.drawable.gradient_yellow);
        practiceHead.bindData(practiceInfo, viewMode);
        shareIcon.setVisibility(View.GONE);
        topicList.clear();
        int i = 0;
        // With no favourite categories, the list offers the practice overview (id 0) and mistakes
        // (id -2) as shortcut rows.
        if (practiceInfo.getFavourite().getCategoryList() == null || practiceInfo.getFavourite().getCategoryList().isEmpty()) {
            PracticeTopic practiceTopic = new PracticeTopic();
            practiceTopic.setId(0);
            practiceTopic.setIcon(R.mipmap.icon_practice_blue);
            practiceTopic.setText("练习概况");
            practiceTopic.setMode(1);
            practiceTopic.setRightText(String.format("%d/%d", practiceInfo.getBase().getCorrect(), practiceInfo.getBase().getTotal()));
            topicList.add(practiceTopic);

            PracticeTopic errorTopic = new PracticeTopic();
            errorTopic.setId(-2);
            errorTopic.setIcon(R.mipmap.icon_mistake);
            errorTopic.setText("我的错题");
            errorTopic.setMode(1);
            errorTopic.setRightText(practiceInfo.getError().getCount() + "");
            topicList.add(errorTopic);
        } else {
            for (PracticeFavourite.Category category : practiceInfo.getFavourite().getCategoryList()) {
                PracticeTopic practiceTopic = new PracticeTopic();
                practiceTopic.setId(category.getId());
                practiceTopic.setMode(0);
                practiceTopic.setText(category.getName());
                practiceTopic.setRightText(category.getCount() + "");
                practiceTopic.setIcon(i % 4);
                topicList.add(practiceTopic);
                i++;
            }
        }
        topicListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActionBtnClick() {
        // Starts a session over the whole tab rather than one category, so the full count and a
        // category id of 0 are passed. An empty tab only shows a toast.
        switch (viewMode) {
            case 1:
                if (practiceInfo.getBase().getTotal() <= 0) {
                    toastMessage("暂无相关练习题");
                    return;
                }
                MobclickAgent.onEvent(getContext(), "question_practice_start");
                TrainingDetailFragment.launch(getActivity(), practiceInfo.getBase().getTotal(), subject, 0, viewMode);
                break;

            case 2:
                if (practiceInfo.getError().getCount() <= 0) {
                    toastMessage("暂无相关错题");
                    return;
                }
                TrainingDetailFragment.launch(getActivity(), practiceInfo.getError().getCount(), subject, 0, viewMode);
                break;

            case 3:
                if (practiceInfo.getFavourite().getCount() <= 0) {
                    toastMessage("暂无收藏");
                    return;
                }
                TrainingDetailFragment.launch(getActivity(), practiceInfo.getFavourite().getCount(), subject, 0, viewMode);
                break;
        }
    }

    private RequestSubscriber<RequestResult<PracticeInfo>> requestResultRequestSubscriber;

    private RequestSubscriber<RequestResult<PracticeInfo>> requestResultRequestSubscriber() {
        // Reuses one subscriber until it has unsubscribed, then builds a new one, so repeated
        // requestData calls share the same callbacks.
        if (requestResultRequestSubscriber == null || requestResultRequestSubscriber.isUnsubscribed()) {
            requestResultRequestSubscriber = new RequestSubscriber<RequestResult<PracticeInfo>>() {

                @Override
                public void onBefore() {
                }

                @Override
                public void onAfter() {
                }

                @Override
                public void onComplete(RequestResult<PracticeInfo> requestResult) {
                    // Success needs code 0 and a base section. A missing base shows a toast and
                    // the error page, and leaves the previous practiceInfo in place.
                    if (requestResult != null && requestResult.getCode() == 0) {
                        if (requestResult.getData().getBase() == null) {
                            toastMessage("数据异常");
                            if (isPageLoadingAvailable()) {
                                pageLoadingError();
                            }
                            return;
                        }
                        practiceInfo = requestResult.getData();

                        // The mode switcher icon is shown only when exactly two modes come back,
                        // the same condition the title-bar tap checks before opening the popup.
                        if (practiceInfo.getModes() != null && practiceInfo.getModes().length == 2) {
                            titleIcon.setVisibility(View.VISIBLE);
                        }

                        // Redraws the tab that was showing, so a refresh after a training session
                        // keeps the mistakes or favourites tab open.
                        switch (viewMode) {
                            case 1:
                                onShowPractice();
                                break;
                            case 2:
                                onShowError();
                                break;
                            case 3:
                                onShowCollect();
                                break;
                        }
                        if (isPageLoadingAvailable()) {
                            pageLoadingSuccess();
                        }
                    } else {
                        onError(new ApiException(requestResult));
                    }
                }

                @Override
                public void onError(ApiException exception) {
                    Logger.e("PracticeDetailFragment", exception.getMessage());
                    if (isPageLoadingAvailable()) {
                        // Code 5 shows the plain error page; any other code shows the
                        // network-error page.
                        if (exception.getCode() != 5) {
                            pageLoadingNetworkError();
                        } else {
                            pageLoadingError();
                        }
                    }
                }


            };
        }
        return requestResultRequestSubscriber;
    }

    @Override
    protected boolean isPageLoadingAvailable() {
        // True only until the first successful load. After that, failures leave the content
        // visible and network changes no longer reload.
        return !hasLoaded;
    }

    @Override
    public void pageLoadingSuccess() {
        if (loadingPage == null) {
            return;
        }
        loadingPage.loadingSuccess();
        // The switcher flips to the content only when the loading page is currently showing, so a
        // second success does not flip it back.
        if (viewSwitcher.getCurrentView() == loadingPage) {
            viewSwitcher.showNext();
        }
        hasLoaded = true;
    }

    @Override
    public void pageLoadingError() {
        if (loadingPage == null) {
            return;
        }
        loadingPage.loadingError();
        // Flips back to the loading page only if the content is currently showing, then shows the
        // error state on it.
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
    public void onEventMainThread(NetworkChangedEvent networkChangedEvent) {
        // When the network returns before any successful load, the fragment fetches again.
        if (networkChangedEvent != null) {
            if (networkChangedEvent.isAvailable()) {
                if (isPageLoadingAvailable()) {
                    reload();
                }
            }
        }
    }

    @Override
    @OnClick({R.id.yi_back, R.id.yi_title_bar, R.id.yi_share})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.yi_back:
                finish();
                break;
            case R.id.yi_title_bar:
                // The popup is available only after data has arrived with exactly two modes;
                // otherwise the tap does nothing.
                if (practiceInfo != null && practiceInfo.getModes() != null && practiceInfo.getModes().length == 2) {
                    if (selectPopupWindow == null) {
                        selectPopupWindow = new ListPopupWindow(getContext());
                        selectPopupWindow.addActions(new Action(titleView.getText().toString(), 1, true),
                                new Action("模拟考试", 2, false));
                        selectPopupWindow.setOnListItemClickListener(new OnListItemClickListener() {
                            @Override
                            public void onClick(IAction action) {
                                selectPopupWindow.dismiss();
                                // Resets the selection to the first item, then hands the chosen
                                // action value (1 or 2) to the parent PracticeDetailFragment, if
                                // that is the parent.
                                selectPopupWindow.setItemSelected(0);
                                if (getParentFragment() instanceof PracticeDetailFragment) {
                                    ((PracticeDetailFragment) getParentFragment()).changeMode(action.getValue());
                                }
                            }
                        });
                    }
                    if (!selectPopupWindow.isShowing()) {
                        // The popup's right edge is set relative to the icon centre. With a 60 px
                        // icon, a 400 px popup and density 2, the x offset is 30 - (400 - 63) =
                        // -307 and the y offset is 16 px. A second tap while the popup is showing
                        // dismisses it.
                        selectPopupWindow.showAsDropDown(titleIcon, titleIcon.getWidth() / 2 - (selectPopupWindow.getWidth() - (int) (31.5 * AppStructure.getInstance().getScreenDensity())),
                                (int) (8 * AppStructure.getInstance().getScreenDensity()));
                    } else {
                        selectPopupWindow.dismiss();
                    }
                }
                break;
            case R.id.yi_share:
                // Sharing needs loaded base data. It sends the title together with the base
                // exceed, correct and total values.
                if (practiceInfo == null || practiceInfo.getBase() == null) {
                    return;
                }
                MobclickAgent.onEvent(getContext(), "question_practice_share");
                TrainingShareActivity.launch(getContext(), new TrainingShareActivity.TrainingShare(
                        0, titleView.getText().toString(), practiceInfo.getBase().getExceed(),
                        practiceInfo.getBase().getCorrect(), practiceInfo.getBase().getTotal()));
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Stops any pending fetch callback and undoes the EventBus registration made in layoutInit
        // before the fragment is torn down.
        SubscriberUtils.unSubscriber(requestResultRequestSubscriber);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A TrainingDetailFragment result with RESULT_OK triggers a fresh fetch, so counts reflect
        // the finished session.
        if (requestCode == TrainingDetailFragment.REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                requestData();
            }
        }
    }
}
