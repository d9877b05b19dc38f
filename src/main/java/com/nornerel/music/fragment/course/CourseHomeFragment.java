/*
 * Shows one course's detail page, loaded by the course id passed in the fragment arguments.
 * requestData asks Course.getCourseHome for the data through one reused subscriber, which switches
 * the page between its loading, content and retry-on-failure states, and on success setViews fills
 * the header, teacher, lesson outline, recommendations and price. The courseHome field holds the
 * loaded data and is the guard for scrolling, clicks and payment events. Picking a recommended
 * course swaps courseId, resets the page and loads again in place. EventBus delivers network,
 * finish and payment-success events, and a matching payment marks the page to reload on the next
 * onResume.
 */
package com.nornerel.music.fragment.course;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.ReuseActivityHelper;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.live.CourseHome;
import com.nornerel.music.data.entity.live.CourseInfo;
import com.nornerel.music.data.entity.live.Lesson;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Course;
import com.nornerel.music.event.NetworkChangedEvent;
import com.nornerel.music.event.ProductPaySuccessEvent;
import com.nornerel.music.fragment.audition.event.FinishActivityEvent;
import com.nornerel.music.fragment.course.adapter.CourseOutLineListAdapter;
import com.nornerel.music.fragment.course.adapter.CourseRecommendAdapter;
import com.nornerel.music.fragment.course.view.CourseOutlineDialog;
import com.nornerel.music.fragment.pay.PayFragment;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.helper.upan.UPanHelper;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.StatusBarUtils;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.view.BarLoadingView;
import com.nornerel.music.view.EdgeView;
import com.nornerel.music.view.OverScrollView;
import com.nornerel.music.widget.LinearLayoutListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 新课程Home
 */
public class CourseHomeFragment extends AbsFragment implements CourseRecommendAdapter.OnChangeCourseListener {

    /**
     * Argument key shared by launch and getLaunchIntent and read back in parserParams.
     */
    static final String ARGS_COURSE_ID = "args.course_id";

    /**
     * Opens the page directly with no action bar and no status-bar fitting; getLaunchIntent builds
     * the same parameters but returns an Intent instead of starting it.
     */
    public static void launch(Context context, int courseId) {
        FragmentParameter parameter = new FragmentParameter(CourseHomeFragment.class);
        Bundle bundle = new Bundle();
        bundle.putInt(ARGS_COURSE_ID, courseId);
        parameter.setParams(bundle);
        parameter.setFitStatusBar(false);
        parameter.setPrepareLoading(false);
        parameter.setActionBarVisible(false);
        UIHelper.jumpFragment(context, parameter);
    }

    public static Intent getLaunchIntent(Context context, int courseId) {
        FragmentParameter parameter = new FragmentParameter(CourseHomeFragment.class);
        Bundle bundle = new Bundle();
        bundle.putInt(ARGS_COURSE_ID, courseId);
        parameter.setParams(bundle);
        parameter.setFitStatusBar(false);
        parameter.setPrepareLoading(false);
        parameter.setActionBarVisible(false);
        return ReuseActivityHelper.builder(context).setFragmentParameter(parameter).build();
    }

    /**
     * Spacer above the top bar; initWidgets sets its height to the status bar height, which pairs
     * with setFitStatusBar(false) at launch.
     */
    @BindView(R.id.yi_status_view)
    View statusView;

    @BindView(R.id.yi_title)
    TextView titleView;

    @BindView(R.id.yi_share)
    ImageView yiShare;

    @BindView(R.id.yi_main)
    OverScrollView scrollView;

    @BindView(R.id.yi_course_thumbnail)
    SimpleDraweeView courseThumbnail;

    @BindView(R.id.yi_course_title)
    TextView courseTitle;

    @BindView(R.id.yi_course_lesson_count)
    TextView courseLessonCount;

    @BindView(R.id.yi_course_view_count)
    TextView courseViewCount;

    @BindView(R.id.yi_course_lesson_pay)
    TextView courseLessonPay;

    @BindView(R.id.yi_course_pay_btn)
    TextView coursePayBtn;

    @BindView(R.id.yi_course_teacher_avatar)
    SimpleDraweeView courseTeacherAvatar;

    @BindView(R.id.yi_course_teacher_name)
    TextView courseTeacherName;

    @BindView(R.id.yi_course_teacher_desc)
    TextView courseTeacherDesc;

    @BindView(R.id.yi_course_teacher_container)
    RelativeLayout courseTeacherContainer;

    @BindView(R.id.yi_course_lesson_more)
    FrameLayout courseLessonMore;

    @BindView(R.id.yi_course_lesson_list)
    LinearLayoutListView courseLessonList;

    @BindView(R.id.yi_course_lesson_container)
    LinearLayout courseLessonContainer;

    @BindView(R.id.yi_course_recommend_list)
    LinearLayoutListView courseRecommendList;

    @BindView(R.id.yi_course_recommend_container)
    LinearLayout courseRecommendContainer;

    @BindView(R.id.yi_content_container)
    View contentContainer;

    @BindView(R.id.yi_header_container)
    View headerContainer;

    /**
     * Top bar whose background alpha the scroll listener switches between 0 and 255.
     */
    @BindView(R.id.yi_top_bar)
    View header;

    /**
     * Placeholder with the thumbnail's height, shown in place of headerContainer while loading or
     * after an error.
     */
    @BindView(R.id.yi_head_holder)
    View headerHolder;

    @BindView(R.id.yi_content_loading_container)
    View contentLoadingContainer;

    @BindView(R.id.yi_loading_content)
    BarLoadingView contentLoading;

    @BindView(R.id.yi_loading_content_txt)
    TextView contentLoadingTxt;

    @BindView(R.id.yi_loading_content_err)
    ImageView contentLoadingErrorImage;

    /**
     * Current course, first taken from the arguments and later replaced by changeCourse.
     */
    private int courseId;
    /**
     * Stays null until a successful load and is cleared again by resetView; scroll, click and
     * payment handlers do nothing while it is null.
     */
    private CourseHome courseHome;
    /**
     * At most five lessons for the inline outline; the same list instance is refilled on each load
     * and given to the adapter when it is first created.
     */
    private List<Lesson> outLineList = new ArrayList<>();
    private List<CourseInfo> courseInfoList = new ArrayList<>();
    private CourseOutlineDialog outlineDialog;

    private CourseRecommendAdapter courseRecommendAdapter;
    private CourseOutLineListAdapter outLineListAdapter;

    /**
     * Set by a matching payment-success event, consumed in onResume to reload the page.
     */
    private boolean needRefresh = false;

    /**
     * Created lazily by getResultRequestSubscriber and unsubscribed in onDestroy.
     */
    private RequestSubscriber<RequestResult<CourseHome>> resultRequestSubscriber;

    @Override
    public String getDescription() {
        return "course_detail";
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_course_home_new;
    }

    /**
     * Registration here is balanced by the unregister call in onDestroy.
     */
    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Bundle.getInt returns 0 if the key is absent.
     */
    @Override
    protected void parserParams(Bundle bundle) {
        super.parserParams(bundle);
        courseId = bundle.getInt(ARGS_COURSE_ID);
    }

    /**
     * Both the first load and every reload (retry, network return, course change, post-payment) go
     * through here.
     */
    @Override
    public void requestData() {
        super.requestData();
        Course.getCourseHome(courseId, getResultRequestSubscriber());
    }

    /**
     * Sizes the spacer, the thumbnail placeholder and the loading area from screen metrics, then
     * installs the scroll listener.
     */
    @Override
    protected void initWidgets() {
        super.initWidgets();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) statusView.getLayoutParams();
        params.height = StatusBarUtils.getStatusBarHeight(getActivity());
        params.width = AppStructure.getInstance().getScreenWidth();
        statusView.setLayoutParams(params);

        LinearLayout.LayoutParams headerHolderParams = (LinearLayout.LayoutParams) headerHolder.getLayoutParams();
        // Height is the screen width divided by 1.7778; for a 1080 px wide screen that is about
        // 607.49, truncated to 607.
        headerHolderParams.height = (int) (AppStructure.getInstance().getScreenWidth() / 1.7778);
        headerHolderParams.width = AppStructure.getInstance().getScreenWidth();
        headerHolder.setLayoutParams(headerHolderParams);

        FrameLayout.LayoutParams loadingParams = (FrameLayout.LayoutParams) contentLoadingContainer.getLayoutParams();
        // Loading area fills the rest of the screen below the thumbnail; for 1080 x 1920 that is
        // 1920 - 607.49, truncated to 1312.
        loadingParams.height = (int) (AppStructure.getInstance().getScreenHeight() - AppStructure.getInstance().getScreenWidth() / 1.7778);
        loadingParams.width = AppStructure.getInstance().getScreenWidth();
        contentLoadingContainer.setLayoutParams(loadingParams);

        // Alpha 0 makes the bar fully transparent at start while keeping its colour.
        header.setBackgroundColor(Color.argb(0, 69, 152, 255));

        // Scroll threshold is the thumbnail height minus 50 dp; with width 1080 and density 3 that
        // is 607.49 - 150 = 457.49, truncated to 457.
        final float topY = (int) (AppStructure.getInstance().getScreenWidth() / 1.7778 - (50 * AppStructure.getInstance().getScreenDensity()));
        scrollView.setOnScrollChangedListener(new OverScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {

                Logger.d("CourseHomeFragment", String.format("top:%d", t));

                // Before data arrives, or after resetView, the header stays as it is.
                if (courseHome == null) {
                    return;
                }
                // At or above the threshold the bar is transparent with no title; past it, for
                // example t = 458 with the threshold 457, it turns opaque and the course title
                // appears.
                if (t <= topY) {
                    titleView.setVisibility(View.GONE);
                    header.setBackgroundColor(Color.argb(0, 69, 152, 255));
                } else {
                    header.setBackgroundColor(Color.argb(255, 69, 152, 255));
                    titleView.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * Fills every section from one response and hides the sections whose data is missing or empty;
     * a null argument leaves the page untouched.
     */
    private void setViews(CourseHome courseHome) {
        if (courseHome == null) {
            return;
        }
        header.setBackgroundColor(Color.argb(0, 0, 0, 0));
        // Stored here so the click handlers and the payment event can read the loaded course.
        this.courseHome = courseHome;
        titleView.setVisibility(View.GONE);
        titleView.setText(courseHome.getTitle());
        courseThumbnail.setImageURI(UPanHelper.getInstance().getExactSizeUrl(courseHome.getThumbnail(),
                AppStructure.getInstance().getScreenWidth(), (int) (AppStructure.getInstance().getScreenWidth() / 1.7778)));

        courseTitle.setText(courseHome.getTitle());
        courseLessonCount.setText(String.format("%d节课时", courseHome.getLessonCount()));
        courseViewCount.setText(String.format("%d人参与", courseHome.getStudyCount()));

        if (courseHome.getTeacher() != null) {
            courseTeacherContainer.setVisibility(View.VISIBLE);
            courseTeacherAvatar.setImageURI(UPanHelper.getInstance().getUserAvatarUrl(courseHome.getTeacher().getAvatar()));
            courseTeacherName.setText(courseHome.getTeacher().getName());
            courseTeacherDesc.setText(courseHome.getTeacher().getIntroduction());
        } else {
            courseTeacherContainer.setVisibility(View.GONE);
        }

        if (courseHome.getLessons() != null && !courseHome.getLessons().isEmpty()) {
            courseLessonContainer.setVisibility(View.VISIBLE);

            outLineList.clear();
            // Only the first five lessons are shown inline; with eight lessons, five are listed
            // and the more button opens the full list, while with exactly five all are shown and
            // the button is hidden.
            if (courseHome.getLessons().size() > 5) {
                outLineList.addAll(courseHome.getLessons().subList(0, 5));
                courseLessonMore.setVisibility(View.VISIBLE);
            } else {
                outLineList.addAll(courseHome.getLessons());
                courseLessonMore.setVisibility(View.GONE);
            }

            // The adapter and its click listener are made once, and later loads set the same
            // adapter again over the refilled list.
            if (outLineListAdapter == null) {
                outLineListAdapter = new CourseOutLineListAdapter(getContext(), outLineList, R.layout.layout_course_outline_item);
                outLineListAdapter.setOnItemClickListener(new CourseOutLineListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(Lesson lesson) {
                        LessonDetailFragment.launch(getContext(), lesson.getId());
                    }
                });
            }
            courseLessonList.setAdapter(outLineListAdapter);
        } else {
            courseLessonContainer.setVisibility(View.GONE);
        }

        if (courseHome.getCourseInfoList() != null && !courseHome.getCourseInfoList().isEmpty()) {
            courseRecommendContainer.setVisibility(View.VISIBLE);

            courseInfoList.clear();
            courseInfoList.addAll(courseHome.getCourseInfoList());

            // Header and footer edge views are added only when the adapter is first created, so
            // repeated loads do not add them again.
            if (courseRecommendAdapter == null) {
                courseRecommendAdapter = new CourseRecommendAdapter(getContext(), courseInfoList, R.layout.layout_course_recommend_item);
                courseRecommendAdapter.setOnChangeCourseListener(this);

                courseRecommendList.setHeaderView(new EdgeView(getContext(), 10f, 1f));
                courseRecommendList.setFooterView(new EdgeView(getContext(), 10f, 1f));
            }
            courseRecommendList.setAdapter(courseRecommendAdapter);
        } else {
            courseRecommendContainer.setVisibility(View.GONE);
        }

        // The price label and pay button appear only when pay info exists and is not paid; with no
        // pay info both are hidden.
        if (courseHome.getPayInfo() != null && !courseHome.getPayInfo().isPaid()) {
            coursePayBtn.setVisibility(View.VISIBLE);
            courseLessonPay.setVisibility(View.VISIBLE);
            courseLessonPay.setText(courseHome.getPayInfo().getPrice());
            coursePayBtn.setText(courseHome.getPayInfo().getPrice());
        } else {
            courseLessonPay.setVisibility(View.GONE);
            coursePayBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the loaded course and lists, shows the loading state and scrolls back to the top
     * before another course is loaded.
     */
    private void resetView() {
        courseHome = null;
        outLineList.clear();
        courseInfoList.clear();
        titleView.setText("");
        showPageLoading();
        scrollView.scrollTo(0, 0);
        header.setBackgroundColor(Color.argb(0, 69, 152, 255));
    }

    /**
     * Called by the recommendation adapter; picking the course already shown does nothing, and any
     * other id replaces courseId, resets the page and loads again.
     */
    @Override
    public void changeCourse(int courseId) {
        if (this.courseId != courseId) {
            MobclickAgent.onEvent(getContext(), "course_detail_related_click");
            this.courseId = courseId;
            resetView();
            requestData();
        }
    }

    /**
     * One handler for back, more lessons, both pay views and the share icon; share has no case, so
     * its clicks do nothing.
     */
    @OnClick({R.id.yi_back, R.id.yi_course_lesson_more, R.id.yi_course_lesson_pay, R.id.yi_course_pay_btn, R.id.yi_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.yi_back:
                finish();
                break;
            case R.id.yi_course_lesson_more:
                MobclickAgent.onEvent(getContext(), "course_detail_lesson_popup");
                // The dialog is created once and reused, receiving the full lesson list each time
                // it opens.
                if (courseHome != null && courseHome.getLessons() != null && !courseHome.getLessons().isEmpty()) {
                    if (outlineDialog == null) {
                        outlineDialog = new CourseOutlineDialog();
                    }
                    outlineDialog.bindData(courseHome.getLessons());
                    outlineDialog.show(getChildFragmentManager(), "outline");
                }
                break;
            case R.id.yi_course_lesson_pay:
            case R.id.yi_course_pay_btn:
                // Payment opens only for an unpaid course whose product id is positive, passing
                // that product id together with the course id.
                if (courseHome != null && courseHome.getPayInfo() != null
                        && !courseHome.getPayInfo().isPaid() && courseHome.getPayInfo().getProductId() > 0) {
                    MobclickAgent.onEvent(getContext(), "course_detail_pay");
                    PayFragment.launch(getContext(), courseHome.getPayInfo().getProductId(), courseHome.getId());
                }
                break;
        }
    }

    /**
     * Returns the existing subscriber unless it was never made or has been unsubscribed, in which
     * case a new one is built.
     */
    private RequestSubscriber<RequestResult<CourseHome>> getResultRequestSubscriber() {
        if (resultRequestSubscriber == null || resultRequestSubscriber.isUnsubscribed()) {
            resultRequestSubscriber = new RequestSubscriber<RequestResult<CourseHome>>() {
                @Override
                public void onBefore() {
                    showPageLoading();
                }

                @Override
                public void onComplete(RequestResult<CourseHome> result) {
                    // Success needs a non-null result with code 0 and non-null data; any other
                    // result is sent to onError as an ApiException.
                    if (result != null && result.getCode() == 0 && result.getData() != null) {
                        setViews(result.getData());
                        stopPageLoading();
                    } else {
                        onError(new ApiException(result));
                    }
                }

                @Override
                public void onError(ApiException e) {
                    // A null exception is ignored and leaves the current state as it is.
                    if (e == null) {
                        return;
                    }
                    pageLoadingError();
                }

                @Override
                public void onAfter() {
                }
            };
        }
        return resultRequestSubscriber;
    }

    /**
     * Hides content and header, shows the placeholder and spinner, removes any retry listener and
     * hides the pay button; nothing changes while contentLoading is null.
     */
    public void showPageLoading() {
        if (contentLoading != null) {
            headerContainer.setVisibility(View.GONE);
            headerHolder.setVisibility(View.VISIBLE);
            contentContainer.setVisibility(View.GONE);
            contentLoadingContainer.setVisibility(View.VISIBLE);
            contentLoading.setVisibility(View.VISIBLE);
            contentLoading.startLoading();
            contentLoadingTxt.setText("正在加载...");
            contentLoadingErrorImage.setVisibility(View.GONE);
            contentLoadingContainer.setOnClickListener(null);

            coursePayBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Reverses showPageLoading: hides the loading area and shows the real header and content.
     */
    public void stopPageLoading() {
        if (contentLoading != null) {
            contentLoading.stopLoading();
            contentLoadingContainer.setOnClickListener(null);
            contentLoadingContainer.setVisibility(View.GONE);
            headerContainer.setVisibility(View.VISIBLE);
            headerHolder.setVisibility(View.GONE);
            contentContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the error image and text with the spinner stopped, and makes the whole loading area a
     * retry button that calls requestData.
     */
    @Override
    public void pageLoadingError() {
        if (contentLoading != null) {
            headerContainer.setVisibility(View.GONE);
            headerHolder.setVisibility(View.VISIBLE);
            contentContainer.setVisibility(View.GONE);
            contentLoadingContainer.setVisibility(View.VISIBLE);
            contentLoading.stopLoading();
            contentLoading.setVisibility(View.GONE);
            contentLoadingTxt.setText("加载失败，请点击重试");
            contentLoadingErrorImage.setVisibility(View.VISIBLE);
            contentLoadingContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestData();
                }
            });
            coursePayBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads when the network comes back and the base class reports page loading as available.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkChangedEvent event) {
        if (event != null) {
            if (event.isAvailable() && isPageLoadingAvailable()) {
                reload();
            }
        }
    }

    /**
     * Finishes in the background only when the event's class list contains this fragment's class.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishActivityEvent event) {
        if (event != null) {
            List classes = event.getClss();
            if (classes != null && classes.size() > 0) {
                if (classes.contains(getClass())) {
                    finishBackground();
                }
            }
        }
    }

    /**
     * Dismisses any open outline dialog, stops the pending request and leaves EventBus before the
     * base teardown.
     */
    @Override
    public void onDestroy() {
        if (outlineDialog != null) {
            outlineDialog.dismissAllowingStateLoss();
        }
        SubscriberUtils.unSubscriber(resultRequestSubscriber);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * A payment flagged while the page was hidden triggers one reload here, and the flag is then
     * cleared.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            requestData();
            needRefresh = false;
        }
        MobclickAgent.onResume(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getContext());
    }

    /**
     * Only a payment whose product id and entity id both match the loaded course sets needRefresh;
     * events that arrive before the course has loaded are dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ProductPaySuccessEvent event) {
        if (event != null) {
            Logger.i("LiveNewDetailFragment", "收到支付成功通知");
            if (courseHome != null && courseHome.getPayInfo() != null) {
                if (event.getProductId() == courseHome.getPayInfo().getProductId() && event.getEntityId() == courseHome.getId()) {
                    needRefresh = true;
                }
            }
        }
    }
}
