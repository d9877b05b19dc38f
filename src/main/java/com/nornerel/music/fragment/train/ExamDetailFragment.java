/*
 * Shows the mock-exam home screen for one subject. It requests the exam info for that subject,
 * fills the header, sizes and colours the header background from the last paper's exceed score,
 * and lists the papers; tapping a paper or the result dialog launches TrainingDetailFragment. A
 * ViewSwitcher flips between a LoadingPage and the content, and the inherited hasLoaded flag
 * decides whether loading feedback still applies. The fragment listens on EventBus from layoutInit
 * until onDestroy: a restored network retries a load that has not yet succeeded, and an
 * ExamResultRefreshEvent marks the result dialog as stale. When the exam offers exactly two modes,
 * the title bar opens a popup that switches mode through a parent PracticeDetailFragment.
 */
package com.nornerel.music.fragment.train;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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
import com.nornerel.music.data.entity.train.ExamInfo;
import com.nornerel.music.data.entity.train.ExamPaper;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Training;
import com.nornerel.music.event.NetworkChangedEvent;
import com.nornerel.music.fragment.train.adapter.PaperListAdapter;
import com.nornerel.music.fragment.train.event.ExamResultRefreshEvent;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.StatusBarUtils;
import com.nornerel.music.view.GradientBackgroundView;
import com.nornerel.music.view.LoadingPage;
import com.nornerel.music.widget.LinearLayoutListView;
import com.nornerel.music.widget.popup.Action;
import com.nornerel.music.widget.popup.IAction;
import com.nornerel.music.widget.popup.ListPopupWindow;
import com.nornerel.music.widget.popup.OnListItemClickListener;
import com.nornerel.music.widget.train.ExamHeaderView;
import com.nornerel.music.widget.train.ExamResultDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 模拟考试首页
 */

public class ExamDetailFragment extends AbsFragment implements ExamHeaderView.ActionListener {

    /**
     * Key read in parserParams; the subject stored under it goes to Training.getExamInfo and to
     * every TrainingDetailFragment.launch call.
     */
    public static final String ARGS_SUBJECT = "args.subject";

    @BindView(R.id.yi_status_view)
    View statusView;

    @BindView(R.id.yi_head_bg)
    GradientBackgroundView headBackground;

    @BindView(R.id.yi_exam_head)
    ExamHeaderView examHeaderView;
    @BindView(R.id.yi_list_view)
    LinearLayoutListView listView;
    @BindView(R.id.yi_loading_page)
    LoadingPage loadingPage;
    @BindView(R.id.yi_reuse_switcher)
    ViewSwitcher viewSwitcher;
    @BindView(R.id.yi_title)
    TextView titleView;
    @BindView(R.id.yi_title_icon)
    ImageView titleIcon;

    private PaperListAdapter paperListAdapter;
    // 当前用户的考试详情
    private ExamInfo examInfo;
    private ExamResultDialog examResultDialog;
    private ListPopupWindow selectPopupWindow;
    /**
     * Cached so that repeated requestData calls reuse one subscriber while it is still subscribed,
     * and so that onDestroy can unsubscribe it.
     */
    private RequestSubscriber<RequestResult<ExamInfo>> requestResultRequestSubscriber;

    private String subject;
    private String mode = "exam";
    /**
     * The adapter wraps this same list object, so onComplete refills it in place and notifies the
     * adapter; assigning a new list here would leave the adapter showing stale data.
     */
    private List<ExamPaper> examPaperList = new ArrayList<>();

    @Override
    protected int getContentView() {
        return R.layout.fragment_exam_detail;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        // Paired with the unregister in onDestroy; both event handlers below depend on this
        // registration.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        titleView.setText("模拟考试");
        loadingPage.setPageLoadingListener(this);

        // Sizes the spacer at the top to the status-bar height and the full screen width. The cast
        // assumes the spacer sits in a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusView.getLayoutParams();
        layoutParams.height = StatusBarUtils.getStatusBarHeight(getActivity());
        layoutParams.width = AppStructure.getInstance().getScreenWidth();
        statusView.setLayoutParams(layoutParams);

        examHeaderView.setActionListener(this);

        paperListAdapter = new PaperListAdapter(getContext(), examPaperList, R.layout.layout_pager_lis_item);
        listView.setAdapter(paperListAdapter);
        listView.setOnItemClickListener(new LinearLayoutListView.OnItemClickListener() {
            @Override
            public void onItemClick(Object itemData, View itemView, int position) {
                // Any exception thrown while reading the item or launching the detail screen is
                // swallowed, so a failed tap does nothing. A tap opens the paper at question 1
                // with the same trailing arguments that onReExam uses.
                try {
                    ExamPaper examPaper = paperListAdapter.getItem(position);
                    TrainingDetailFragment.launch(getActivity(), subject, examPaper.getTotal(),
                            examPaper.getId(), 1, examPaper.getDurationLimit(), 1);
                } catch (Exception ignore) {
                }
            }
        });
    }

    @Override
    protected void parserParams(Bundle bundle) {
        super.parserParams(bundle);
        // subject stays null if the caller did not put ARGS_SUBJECT into the bundle.
        subject = bundle.getString(ARGS_SUBJECT);
    }

    @Override
    public void requestData() {
        super.requestData();
        Training.getExamInfo(subject, requestResultRequestSubscriber());
    }

    // 请求模拟考试
    private RequestSubscriber<RequestResult<ExamInfo>> requestResultRequestSubscriber() {
        // A new subscriber is built only when none exists or the previous one reports it has
        // unsubscribed; otherwise the cached instance is handed back.
        if (requestResultRequestSubscriber == null || requestResultRequestSubscriber.isUnsubscribed()) {
            requestResultRequestSubscriber = new RequestSubscriber<RequestResult<ExamInfo>>() {
                @Override
                public void onBefore() {

                }

                @Override
                public void onComplete(RequestResult<ExamInfo> result) {

                    // A null result or a non-zero code is routed to onError, with an ApiException
                    // built from the result even when the result is null.
                    if (result == null || result.getCode() != 0) {
                        onError(new ApiException(result));
                        return;
                    }

                    examInfo = result.getData();
                    // Missing data shows a toast and the error page, but hasLoaded stays false, so
                    // a later network event can still retry.
                    if (examInfo == null) {
                        toastMessage("数据异常");
                        pageLoadingError();
                        return;
                    }

                    examHeaderView.bindData(examInfo);

                    // The icon appears only when exactly two modes are offered; onClick checks the
                    // same condition before it opens the mode popup.
                    if (examInfo.getModes() != null && examInfo.getModes().length == 2) {
                        // 多种模式显示title
                        titleIcon.setVisibility(View.VISIBLE);
                    }

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                            headBackground.getLayoutParams();
                    layoutParams.width = AppStructure.getInstance().getScreenWidth();
                    // With a last paper whose id is positive, the header is 343dp plus the status
                    // bar. For example, at density 3 with a 72px status bar the height is 343*3+72
                    // = 1101px. The gradient is then chosen by exceed: below 0.6 uses the first
                    // pair, 0.6 up to but not including 0.8 uses the second, and anything else,
                    // including 0.8 and above, uses the third.
                    if (examInfo.getLastPaper() != null && examInfo.getLastPaper().getId() > 0) {
                        layoutParams.height = (int) (343 * AppStructure.getInstance().getScreenDensity()
                                + StatusBarUtils.getStatusBarHeight(getActivity()));
                        headBackground.setLayoutParams(layoutParams);
                        // 设置背景颜色
                        if (examInfo.getLastPaper().getExceed() < 0.6F) {
                            headBackground.setColor(Color.rgb(0xFF, 0x74, 0x74),
                                    Color.argb(0xFA, 0xFF, 0xD0, 0xB7));
                        } else if (examInfo.getLastPaper().getExceed() >= 0.6
                                &&
                                examInfo.getLastPaper().getExceed() < 0.8) {
                            headBackground.setColor(Color.rgb(0x36, 0xD5, 0x89),
                                    Color.argb(0xFA, 0x52, 0xE1, 0xC7));
                        } else {
                            headBackground.setColor(Color.rgb(0x74, 0x79, 0xFF),
                                    Color.argb(0xFA, 0xCB, 0xB5, 0xFF));
                        }
                    } else {
                        // With no scored last paper, the header shrinks to 168dp plus the status
                        // bar, and the container is asked to lay out again so the new height takes
                        // effect.
                        layoutParams.height = (int) (168 * AppStructure.getInstance().getScreenDensity()
                                + StatusBarUtils.getStatusBarHeight(getActivity()));
                        headBackground.setLayoutParams(layoutParams);
                        getContainerView().requestLayout();
                        headBackground.setColor(Color.rgb(0x45, 0x98, 0xFF),
                                Color.argb(0xFA, 0x7B, 0xBC, 0xFF));
                    }

                    // A null paper list leaves the previously shown papers in place instead of
                    // clearing them.
                    if (examInfo.getExamPaperList() != null) {
                        // 绑定套题数据
                        examPaperList.clear();
                        examPaperList.addAll(examInfo.getExamPaperList());
                        paperListAdapter.notifyDataSetChanged();
                    }

                    // The switch to content happens only on the first success; later refreshes,
                    // such as the one from onActivityResult, update the data without touching the
                    // loading page.
                    if (isPageLoadingAvailable()) {
                        pageLoadingSuccess();
                    }
                }

                @Override
                public void onError(ApiException e) {

                    Logger.e("ExamDetailFragment", e.getMessage());

                    if (isPageLoadingAvailable()) {
                        // Code 5 shows the generic error page and every other code shows the
                        // network error page. After the first successful load, errors are only
                        // logged.
                        if (e.getCode() != 5) {
                            pageLoadingNetworkError();
                        } else {
                            pageLoadingError();
                        }
                    }
                }

                @Override
                public void onAfter() {

                }
            };
        }
        return requestResultRequestSubscriber;
    }

    @Override
    public void onShowInfo() {
        // 查看考试结果
        if (examResultDialog == null && examInfo.getLastPaper() != null) {
            examResultDialog = new ExamResultDialog(getContext());
        }
        examResultDialog.setPaperId(examInfo.getLastPaper().getId());
        examResultDialog.setOnExamGridItemClickListener(new ExamResultDialog.OnExamGridItemClickListener() {
            @Override
            public void onShowExamResult(int position) {
                MobclickAgent.onEvent(getContext(), "question_exam_result_detail_view");
                TrainingDetailFragment.launch(getActivity(), subject,
                        examInfo.getLastPaper().getTotal(), examInfo.getLastPaper().getId(),
                        position + 1, examInfo.getLastPaper().getDurationLimit(), 4);
            }

            @Override
            public void onReExam() {
                MobclickAgent.onEvent(getContext(), "question_exam_restart");
                TrainingDetailFragment.launch(getActivity(), subject,
                        examInfo.getLastPaper().getTotal(), examInfo.getLastPaper().getId(), 1,
                        examInfo.getLastPaper().getDurationLimit(), 1);
            }
        });

        examResultDialog.show();
        MobclickAgent.onEvent(getContext(), "question_exam_result_view");
    }

    @Override
    public void onShare() {
        // Sharing does nothing until the exam info has loaded and includes a last paper.
        if (examInfo != null && examInfo.getLastPaper() != null) {
            MobclickAgent.onEvent(getContext(), "question_exam_share");
            TrainingShareActivity.launch(getContext(), new TrainingShareActivity.TrainingShare(
                    1, examInfo.getLastPaper().getName(),
                    examInfo.getLastPaper().getExceed(), examInfo.getLastPaper().getCorrect(),
                    examInfo.getLastPaper().getTotal()
            ));
        }
    }

    @Override
    protected boolean isPageLoadingAvailable() {
        // Stays true until pageLoadingSuccess sets hasLoaded, so loading feedback and network
        // retries apply only to the first load.
        return !hasLoaded;
    }

    @Override
    public void pageLoadingSuccess() {
        // loadingPage is null once the views are unbound, so a late callback returns here without
        // touching cleared views.
        if (loadingPage == null) {
            return;
        }
        loadingPage.loadingSuccess();
        // The switcher moves forward only while the loading page is showing, so a second success
        // call does not flip it back.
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
        // The error paths move back only when the content is showing, which brings the loading
        // page, now in its error state, back into view.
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

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkChangedEvent event) {
        // 网络变化, 重新获取数据
        if (event == null) {
            return;
        }

        // A reconnect triggers reload only while no load has succeeded yet, so a screen that
        // already has data is not refetched.
        if (event.isAvailable() && isPageLoadingAvailable()) {
            reload();
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ExamResultRefreshEvent event) {
        // 刷新练习页数据
        if (event == null || examResultDialog == null) {
            return;
        }

        if (examInfo != null && examInfo.getLastPaper() != null &&
                event.getPaperId() == examInfo.getLastPaper().getId()) {
            examResultDialog.setRefreshData(true);
        }
    }

    @OnClick({R.id.yi_back, R.id.yi_title_bar})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.yi_back:
                finish();
                break;
            case R.id.yi_title_bar:
                // Tapping the title bar does nothing unless exactly two modes exist, which matches
                // when the title icon is made visible.
                if (examInfo == null || examInfo.getModes() == null
                        || examInfo.getModes().length != 2) {
                    // 只有模式存在2种情况下, 才显示切换
                    return;
                }

                if (selectPopupWindow == null) {
                    selectPopupWindow = new ListPopupWindow(getContext());

                    // The second entry's label comes from the subject, matched without regard to
                    // case; an unknown or null subject falls back to the general label.
                    String modeTitle = "listening".equalsIgnoreCase(subject) ? "听音练习" :
                            "theory".equalsIgnoreCase(subject) ? "乐理练习" :
                                    "knowledge".equalsIgnoreCase(subject) ? "常识练习" : "题库训练";

                    // The popup is built once. The exam entry has value 2 and starts selected, and
                    // the other entry has value 1. Any pick dismisses the popup, resets the
                    // selection to item 0 and passes the chosen value to the parent's changeMode,
                    // but only when the parent is a PracticeDetailFragment.
                    selectPopupWindow.addActions(new Action("模拟考试", 2, true),
                            new Action(modeTitle, 1, false));
                    selectPopupWindow.setOnListItemClickListener(new OnListItemClickListener() {
                        @Override
                        public void onClick(IAction action) {
                            selectPopupWindow.dismiss();
                            selectPopupWindow.setItemSelected(0);
                            if (getParentFragment() instanceof PracticeDetailFragment) {
                                ((PracticeDetailFragment) getParentFragment()).
                                        changeMode(action.getValue());
                            }
                        }
                    });
                }

                if (!selectPopupWindow.isShowing()) {
                    // The x offset is the icon's half width minus the popup width less 31.5dp, and
                    // the y offset is 8dp. For example, with a 72px icon, a 450px popup and
                    // density 3, x = 36 - (450 - 94) = -320 and y = 24. A second tap while the
                    // popup is showing dismisses it instead.
                    selectPopupWindow.showAsDropDown(titleIcon,
                            titleIcon.getWidth() / 2 -
                                    (selectPopupWindow.getWidth() -
                                            (int) (31.5 * AppStructure.getInstance().getScreenDensity())),
                            (int) (8 * AppStructure.getInstance().getScreenDensity()));
                } else {
                    selectPopupWindow.dismiss();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Unsubscribing first keeps a late response from reaching a destroyed fragment; the dialog
        // is dismissed before super runs.
        SubscriberUtils.unSubscriber(requestResultRequestSubscriber);
        EventBus.getDefault().unregister(this);

        if (examResultDialog != null) {
            examResultDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads when TrainingDetailFragment returns RESULT_OK. Because hasLoaded is already true,
        // the loading page stays hidden.
        if (requestCode == TrainingDetailFragment.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            requestData();
        }
    }

    @Override
    public String getDescription() {
        return "questionBank_exam_home";
    }
}
