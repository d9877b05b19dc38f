/*
 * Shows a swipeable question screen for practice sessions (practiceMode 1) and timed mock exams
 * (practiceMode 2). Questions are fetched one at a time through the Training calls and appended or
 * prepended to trainingDetailList, which the pager adapter displays. Each fetch path, chosen by
 * practiceMode and viewMode, uses the cursors cacheIndex or nextQuestionId (plus leftCacheIndex
 * for exam review) and the bounded taskRequest queue to decide what to load next, chaining
 * follow-up requests from each subscriber's onAfter. A Handler redraws a countdown in the title
 * once per second during an exam. Submitting an exam, removing or favouriting questions, and
 * answer events all feed the RESULT_OK flag that finish reports to the caller.
 */
package com.nornerel.music.fragment.train;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.SingleClickListener;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.cache.Cache;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.cache.exception.CacheException;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.train.ExamResultItem;
import com.nornerel.music.data.entity.train.PracticeTrainingDetail;
import com.nornerel.music.data.entity.train.QuestionInfo;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Training;
import com.nornerel.music.fragment.train.adapter.PracticeViewPagerAdapter;
import com.nornerel.music.fragment.train.event.ExamResultRefreshEvent;
import com.nornerel.music.fragment.train.event.ExericseCorrectEvent;
import com.nornerel.music.fragment.train.event.ExericseWrongEvent;
import com.nornerel.music.helper.guard.TrainingGuardActivity;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.util.ArrayUtils;
import com.nornerel.music.util.StatusBarUtils;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.view.AnimaViewSwitcher;
import com.nornerel.music.widget.ConfirmDialog;
import com.nornerel.music.widget.MenuItem;
import com.nornerel.music.widget.TitleBar;
import com.nornerel.music.widget.train.CommentActivity;
import com.nornerel.music.widget.train.PracticeBottomBar;
import com.nornerel.music.widget.train.PracticeViewPager;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.TimeZone;
import java.util.concurrent.ArrayBlockingQueue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * State lives in fields shared by the pager listener and every request subscriber, so all of them
 * must run on the main thread. The EventBus handlers are declared with ThreadMode.MAIN for that
 * reason.
 */
public class TrainingDetailFragment extends AbsFragment {

    public static final String ARGS_TYPE = "args.type";
    public static final String ARGS_CATEGORY = "args.category";
    public static final String ARGS_TOTAL = "args.total";
    public static final String ARGS_PAPERID = "args.paperid";
    public static final String ARGS_LIMIT_TIME = "args.limit_time";
    public static final String ARGS_NUMBER = "args.number";
    public static final String ARGS_VIEW_MODE = "args.view_mode";
    public static final String ARGS_PRACTICE_MODE = "args.practice_mode";
    /**
     * Request code passed with both launch variants so the calling Activity can tell this screen's
     * result apart from others.
     */
    public static final int REQUEST_CODE = 1030;
    /**
     * Message codes for mTickHandler: RUNNING only redraws the countdown, while RESET first moves
     * startTime to now and then redraws.
     */
    public static final int CLOCK_MSG_RUNNING = 0x1;
    public static final int CLOCK_MSG_RESET = 0x2;
    /**
     * Batch size for prefetching. It caps how many questions one chain of requests fetches and how
     * many numbers taskRequest can hold, and onPageSelected starts a new batch once the selected
     * page is within this many pages of cacheIndex.
     */
    static final int CACHE_ITEM_COUNT = 3;
    @BindView(R.id.yi_bottom_bar)
    AnimaViewSwitcher bottomContainer;
    @BindView(R.id.yi_ad_header)
    ImageView adView;
    @BindView(R.id.yi_float_btn)
    ImageView floatBtn;
    @BindView(R.id.yi_view_pager)
    PracticeViewPager practiceViewPager;
    @BindView(R.id.yi_progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.yi_bottom_practice_bar)
    PracticeBottomBar bottomBar;
    @BindView(R.id.yi_practice_page_shadow)
    View shadowView;
    @BindView(R.id.yi_pager_container)
    FrameLayout pagerContainer;
    @BindView(R.id.yi_bottom_cmt_bar)
    TextView commentBar;
    @BindView(R.id.yi_parent_scroll)
    ScrollView scrollView;
    private String type;
    /**
     * Set only in practice mode; sent along with every practice, wrong-question and favourite
     * request.
     */
    private int category;//分类
    /**
     * Set only in exam mode; identifies the exam for startExam, getExamResultList,
     * getPaperQuestionDetail and endExam.
     */
    private int paperId;//试卷id
    private int correctCount = 0; //答对数量
    private int wrongCount = 0; //答错数量
    /**
     * Exam time limit in seconds; the countdown multiplies it by 1000 to compare with elapsed
     * milliseconds.
     */
    private int limitDuration;//限制时间
    /**
     * Counts qualifying onPageScrolled callbacks while the user keeps dragging past the last page;
     * the completion dialog check runs once it exceeds 1, after which it restarts.
     */
    private int dragEdgeTimes = 0;
    /**
     * 1-based exam question number to open in review mode, or -1 when none was passed (always -1
     * in practice mode). Review loading fans out from this number in both directions.
     */
    private int number = -1;//现在做到的题
    /**
     * Total number of questions; it bounds every fetch and shrinks in removePage when a wrong or
     * favourite question is deleted.
     */
    private int totalPagerCount;//一共多少题
    private int practiceMode;//状态
    private int viewMode;//状态
    /**
     * Fetch cursor. For first-practice loading it equals the number of questions loaded so far
     * (starting at 0). For wrong, favourite and paper loading it is the 1-based number of the next
     * question to request (starting at 1). In exam review it is the offset from number of the next
     * question to fetch forward (starting at 0).
     */
    private int cacheIndex = 0;//移动到哪一题
    /**
     * Exam review only: offset below number of the next earlier question to fetch. It starts at 1
     * so the first backward fetch is number - 1.
     */
    private int leftCacheIndex = 0;//向左移动到哪一题
    /**
     * Set by removals, favourite changes and a successful submission; makes finish report
     * RESULT_OK even when no question was answered.
     */
    private boolean returnRefresh = false;//返回时是否刷新
    /**
     * Becomes true once exam review has jumped to the requested start question, so later
     * insertions keep the current page instead of jumping again.
     */
    private boolean enterPage = false;//是否是第一次进入
    /**
     * Per-question results from getExamResultList, used only in exam review to map question ids to
     * exam numbers and to restore answered/correct state.
     */
    private List<ExamResultItem> examResultItemList = new ArrayList<>();//考试结果集合
    /**
     * Pages shown by the pager, in display order. Exam review can insert at the front, so a list
     * index is not the question number there.
     */
    private List<QuestionInfo> trainingDetailList = new ArrayList<>();//详情集合
    private PracticeViewPagerAdapter practiceAdapter;//适配器
    private MenuItem menuItem;//收藏
    /**
     * Numbers or ids queued for fetching. The head is the one currently being requested, and
     * subscribers remove it on completion or error. ArrayBlockingQueue.add throws
     * IllegalStateException once CACHE_ITEM_COUNT entries are held, while offer just returns
     * false.
     */
    private Queue<Integer> taskRequest = new ArrayBlockingQueue(CACHE_ITEM_COUNT);//队列缓存
    private ConfirmDialog confirmDialog;//对话框
    /**
     * Every removal subscriber ever created, kept so onDestroy can unsubscribe them all.
     */
    private List<RequestSubscriber> listRequestSubscriber = null;//删除订阅
    /**
     * Every favourite add/remove subscriber ever created, kept for unsubscribing in onDestroy.
     */
    private List<RequestSubscriber<RequestResult<Boolean>>> favoriteResultRequestSubscribers;
    /**
     * The subscriber factories below store their newest instance in these fields; only those
     * newest instances are unsubscribed in onDestroy.
     */
    private RequestSubscriber<RequestResult<PracticeTrainingDetail>> requestResultRequestSubscriber;
    private RequestSubscriber<RequestResult<QuestionInfo>> errorRequestResultRequestSubscriber;
    private RequestSubscriber<RequestResult<QuestionInfo>> paperRequestResultRequestSubscriber;
    private RequestSubscriber<RequestResult<QuestionInfo>> examRequestResultRequestSubscriber;
    private RequestSubscriber<RequestResult<PracticeTrainingDetail>> getRequestResultRequestSubscriber;
    /**
     * Reference point for the countdown and for the duration sent with endExam; a CLOCK_MSG_RESET
     * message moves it to the current time.
     */
    private long startTime = System.currentTimeMillis();//进入答题页面的时间
    /**
     * Formats a millisecond duration as hours:minutes:seconds. The handler pins its time zone to
     * GMT so the value is not shifted by the device's zone.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
    /**
     * Id of the next practice question as reported by the server. requestNextQuestion only fetches
     * while it is positive, and it is set to 0 once the list is full.
     */
    private int nextQuestionId;

    //刷新时间ui
    Handler mTickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            // The time is recalculated on every message, so a delayed or skipped tick only affects
            // how often the title refreshes, not the value shown.
            switch (msg.what) {
                case CLOCK_MSG_RESET:
                    // 重置计时起点
                    startTime = System.currentTimeMillis();
                    break;
                default:
                    break;
            }
            // Example: limitDuration 600 with 90 s elapsed gives 510000 ms left, shown as the
            // countdown label with 00:08:30. At 605 s elapsed the difference is -5000 ms, its
            // absolute value shows 00:00:05, and the overtime label is used instead.
            boolean isOvertime = System.currentTimeMillis() - startTime > limitDuration * 1000;
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            Spannable spannable = new SpannableString((isOvertime ? "已超时" : "倒计时") + "  " + formatter.format(Math.abs(limitDuration * 1000 - (System.currentTimeMillis() - startTime))));
            // Both labels are three characters long, so range 0..3 styles the label at 12sp. Range
            // 4..end covers the second of the two spaces plus the time at 17sp, and both ranges
            // switch color when overtime.
            spannable.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics())), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(isOvertime ? Color.argb(0xb2, 0xff, 0xe0, 0x32) : Color.argb(0xb2, 0xff, 0xff, 0xff)), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, getResources().getDisplayMetrics())), 4, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(isOvertime ? Color.rgb(0xff, 0xe0, 0x32) : Color.rgb(0xff, 0xff, 0xff)), 4, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setTitle(spannable);
            // 继续计时
            if (mTickHandler != null) {
                mTickHandler.sendEmptyMessageDelayed(CLOCK_MSG_RUNNING, 1000);
            }
        }
    };
    /**
     * Starts the countdown loop; it is posted after a paper question loads successfully while page
     * loading is available.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // 开始倒计时
            mTickHandler.sendEmptyMessageDelayed(CLOCK_MSG_RUNNING, 1000);
        }
    };
    /**
     * Restarts the countdown from zero by sending a CLOCK_MSG_RESET message, which moves startTime
     * to now before redrawing.
     */
    Runnable resetRunnable = new Runnable() {

        @Override
        public void run() {
            // 从头开始倒计时
            mTickHandler.sendEmptyMessage(CLOCK_MSG_RESET);
        }
    };

    //进入训练界面
    public static void launch(Activity activity, int total, String type, int category, int viewMode) {
        FragmentParameter parameter = new FragmentParameter(TrainingDetailFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString(ARGS_TYPE, type);
        bundle.putInt(ARGS_CATEGORY, category);
        bundle.putInt(ARGS_TOTAL, total);
        bundle.putInt(ARGS_VIEW_MODE, viewMode);
        bundle.putInt(ARGS_PRACTICE_MODE, 1);
        parameter.setParams(bundle);
        parameter.setActionBarVisible(true);
        parameter.setPrepareLoading(true);
        parameter.setRequestCode(REQUEST_CODE);
        UIHelper.jumpFragmentForResult(activity, parameter);
    }

    //进入考试界面
    public static void launch(Activity activity, String type, int total, int paperId, int number, int limitDuration, int viewMode) {
        FragmentParameter parameter = new FragmentParameter(TrainingDetailFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString(ARGS_TYPE, type);
        bundle.putInt(ARGS_PAPERID, paperId);
        bundle.putInt(ARGS_TOTAL, total);
        bundle.putInt(ARGS_LIMIT_TIME, limitDuration);
        bundle.putInt(ARGS_NUMBER, number);
        bundle.putInt(ARGS_VIEW_MODE, viewMode);
        bundle.putInt(ARGS_PRACTICE_MODE, 2);
        parameter.setParams(bundle);
        parameter.setActionBarVisible(true);
        parameter.setPrepareLoading(true);
        parameter.setRequestCode(REQUEST_CODE);
        UIHelper.jumpFragmentForResult(activity, parameter);
    }

    @Override
    protected void layoutInit(LayoutInflater inflate, Bundle bundle) {
        super.layoutInit(inflate, bundle);
        setHomeAsUpEnabled(true);
        setHasOptionsMenu(true);
        // Registration here is matched by the unregister call in onDestroy; the answer-count
        // events only arrive while the screen is registered.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void parserParams(Bundle bundle) {
        super.parserParams(bundle);
        type = bundle.getString(ARGS_TYPE);
        // practiceMode decides which extra keys are read below; keys belonging to the other mode
        // are ignored, leaving category, paperId and limitDuration at 0 and number at -1.
        practiceMode = bundle.getInt(ARGS_PRACTICE_MODE);
        viewMode = bundle.getInt(ARGS_VIEW_MODE);
        switch (practiceMode) {
            case 1:
                category = bundle.getInt(ARGS_CATEGORY);
                break;
            case 2:
                paperId = bundle.getInt(ARGS_PAPERID);
                limitDuration = bundle.getInt(ARGS_LIMIT_TIME);
                // Defaults to -1 when the caller put no number, which makes initWidgets start the
                // progress at 1.
                number = bundle.getInt(ARGS_NUMBER, -1);
                break;
        }
        totalPagerCount = bundle.getInt(ARGS_TOTAL);
    }

    @Override
    public void requestData() {
        super.requestData();
        // Chooses the first load by mode. Only plain practice starts cacheIndex at 0 because its
        // cursor counts loaded items, while the numbered fetches start at 1. Exam review defers
        // its cursors until the result list arrives.
        switch (practiceMode) {
            case 1:
                switch (viewMode) {
                    case 1:
                        cacheIndex = 0;
                        Training.getFirstPracticeDetail(type, category, requestResultRequestSubscriber());
                        break;
                    case 2:
                        cacheIndex = 1;//客户端索引
                        requestWrongQuestion();
                        break;
                    case 3:
                        cacheIndex = 1;//客户端索引
                        requestFavoriteQuestion();
                        break;
                }
                break;
            case 2:
                switch (viewMode) {
                    case 1:
                        cacheIndex = 1;//客户端索引
                        //开始考试
                        MobclickAgent.onEvent(getContext(), "question_exam_start");
                        // A new exam must be registered with startExam before any paper question
                        // is requested. The first question is fetched only after the server
                        // confirms with code 0 and data true.
                        Training.startExam(paperId, new RequestSubscriber<RequestResult<Boolean>>() {
                            @Override
                            public void onBefore() {
                            }

                            @Override
                            public void onAfter() {

                            }

                            @Override
                            public void onError(ApiException e) {
                                toastMessage(e.getMessage());
                                // Error code 5 shows the generic page error; any other code shows
                                // the network error page. The same split is used by every
                                // subscriber below.
                                if (e != null && e.getCode() == 5) {
                                    pageLoadingError();
                                } else {
                                    pageLoadingNetworkError();
                                }
                            }

                            @Override
                            public void onComplete(RequestResult<Boolean> result) {
                                if (result != null && result.getCode() == 0) {
                                    if (result.getData()) {
                                        //记录考试
                                        EventBus.getDefault().post(new ExamResultRefreshEvent(paperId));
                                        requestPaperQuestion();
                                    } else {
                                        // A code 0 response with data false is treated as a
                                        // failure and routed through onError.
                                        onError(new ApiException("服务异常"));
                                    }
                                } else {
                                    onError(new ApiException(result));
                                }
                            }
                        });
                        break;
                    case 4:
                        // Review needs the full result list first, because it maps exam numbers to
                        // question ids for isCachedNumber, getQuestionNumber and the answer-state
                        // restore.
                        Training.getExamResultList(paperId, new RequestSubscriber<RequestResult<List<ExamResultItem>>>() {
                            @Override
                            public void onBefore() {

                            }

                            @Override
                            public void onAfter() {

                            }

                            @Override
                            public void onError(ApiException e) {
                                if (e != null) {
                                    if (isPageLoadingAvailable()) {
                                        if (e.getCode() == 5) {
                                            pageLoadingError();
                                        } else {
                                            pageLoadingNetworkError();
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onComplete(RequestResult<List<ExamResultItem>> result) {
                                if (result != null && result.getCode() == 0) {
                                    examResultItemList.clear();
                                    examResultItemList.addAll(result.getData());
                                    cacheIndex = 0;//客户端索引
                                    leftCacheIndex = 1;//客户端索引
                                    // Fetches forward starting at number itself, since cacheIndex
                                    // is 0. With number > 1 the backward call then queues number -
                                    // 1 behind it instead of requesting it directly, because
                                    // requestExamResult only sends a request when the queue was
                                    // empty.
                                    requestExamResult(true);
                                    if (number > 1) {//从大于第一题的其他题进入
                                        requestExamResult(false);
                                    }
                                } else {
                                    onError(new ApiException(result));
                                }
                            }
                        });
                        break;
                }
                break;
        }
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        // The first-time guide is launched only when starting plain practice or a new exam. A
        // CacheException from the login or cache lookup just skips the guide.
        if (viewMode == 1) {
            try {
                switch (practiceMode) {
                    case 1:
                        if (Cache.getInstance().isFirstPractice(LoginCache.getInstance().getLoginUserId())) {
                            TrainingGuardActivity.launch(getContext(), 0);
                        }
                        break;
                    case 2:
                        if (Cache.getInstance().isFirstExam(LoginCache.getInstance().getLoginUserId())) {
                            TrainingGuardActivity.launch(getContext(), 1);
                        }
                        break;
                }
            } catch (CacheException e) {
            }
        }
        setPageLoadingListener(this);
        switch (practiceMode) {
            case 1:
                if ("listening".equalsIgnoreCase(type)) {
                    setTitle("听音练习");
                }else if ("theory".equalsIgnoreCase(type)){
                    setTitle("乐理练习");
                }else if ("knowledge".equalsIgnoreCase(type)){
                    setTitle("常识练习");
                }else if ("distinguish".equalsIgnoreCase(type)){
                    setTitle("听辨练习");
                }else {
                    setTitle("题库训练");
                }
                setHomeAsUpEnabled(true);
                break;
            case 2:
                setTitle("模拟考试");
                switch (viewMode) {
                    case 1:
                        setHomeAsUpEnabled(false);
                        break;
                    case 4:
                        setHomeAsUpEnabled(true);
                        break;
                }
                break;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pagerContainer.getLayoutParams();
        layoutParams.width = AppStructure.getInstance().getScreenWidth();
        // Height equals screen height minus 102 density-scaled units minus the status bar. For
        // example, a 1920-pixel screen at density 3 with a 72-pixel status bar gives 1920 - 306 -
        // 72 = 1542 pixels.
        layoutParams.height = (int) (AppStructure.getInstance().getScreenHeight() - AppStructure.getInstance().getScreenDensity() * 102 - StatusBarUtils.getStatusBarHeight(getActivity()));
        pagerContainer.setLayoutParams(layoutParams);
        practiceViewPager.setSaveFromParentEnabled(false);
        // Plain practice is given a single scroll direction (RIGHT), while every other mode can be
        // swiped both ways so earlier questions can be revisited.
        practiceViewPager.setScrollMode(practiceMode == 1 && viewMode == 1 ?
                PracticeViewPager.ScrollDirection.RIGHT : PracticeViewPager.ScrollDirection.BOTH);
        practiceViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Set once the drag-left fetch has fired and cleared on every scroll-state change, so
            // one gesture triggers at most one fetch from onPageScrolled.
            private boolean action = false;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                shadowView.setTranslationX(-positionOffsetPixels);
                // From here on position is 1-based, so comparing it with totalPagerCount tests
                // whether the user is on the last question.
                position++;
                if (position == totalPagerCount) {
                    if (practiceViewPager.isDragLeft()) {
                        // The completion check runs on every third qualifying callback: the
                        // counter goes 0→1→2, and on the third callback 2 > 1 triggers the check,
                        // resets to 0 and increments back to 1.
                        if (dragEdgeTimes > 1) {
                            if (!hasMoreQuestionPage()) {
                                showCompleteDialog();
                            }
                            dragEdgeTimes = 0;
                        }
                        dragEdgeTimes++;//超过count后的次数
                    }
                }
                // In exam review, dragging right while the 1-based position matches a loaded exam
                // number asks for one more earlier question.
                if (practiceViewPager.isDragRight() && isCachedNumber(position) && practiceMode == 2 && viewMode == 4) {
                    requestExamResult(false);
                } else if (practiceViewPager.isDragLeft() && !action && position - 1 < totalPagerCount - 1 && position - 1 == trainingDetailList.size() - 1) {//滑动方向是向左边的时候
                    switch (practiceMode) {
                        case 1:
                            switch (viewMode) {
                                case 1:
                                    requestNextQuestion();
                                    break;
                                case 2:
                                    requestWrongQuestion();
                                    break;
                                case 3:
                                    requestFavoriteQuestion();
                                    break;
                            }
                            break;
                        case 2:
                            switch (viewMode) {
                                case 1:
                                    requestPaperQuestion();
                                    break;
                                case 4:
                                    requestExamResult(true);
                                    break;
                            }
                            break;
                    }
                    action = true;
                }
            }

            @Override
            public void onPageSelected(int position) {
                int current = position + 1;
                // Once review has loaded only part of the exam, list indexes no longer equal exam
                // numbers because earlier questions may have been prepended. The displayed number
                // is then looked up by question id. Example: entering at 4 and prepending 3 makes
                // page 0 show 3.
                if (trainingDetailList.size() != examResultItemList.size() && practiceMode == 2 && viewMode == 4) {
                    for (ExamResultItem item : examResultItemList) {
                        if (item.getQuestionId() == trainingDetailList.get(position).getId()) {
                            current = item.getNumber();
                            break;
                        }
                    }
                }
                progressBar.setProgress(current);
                bottomBar.setCurrent(current);
                bottomBar.bindData(trainingDetailList.get(position).getBody().getAudio(), practiceMode, viewMode, trainingDetailList.get(position).getId());

                // Prefetch trigger: with cacheIndex 5 and CACHE_ITEM_COUNT 3, selecting page 2 or
                // later requests more. The request methods themselves skip numbers already queued
                // or loaded.
                if (position >= cacheIndex - CACHE_ITEM_COUNT) {
                    switch (practiceMode) {
                        case 1:
                            switch (viewMode) {
                                case 1:
                                    requestNextQuestion();
                                    break;
                                case 2:
                                    requestWrongQuestion();
                                    break;
                                case 3:
                                    requestFavoriteQuestion();
                                    break;
                            }
                            break;
                        case 2:
                            switch (viewMode) {
                                case 1:
                                    requestPaperQuestion();
                                    break;
                                case 4:
                                    requestExamResult(true);
                                    break;
                            }
                            break;
                    }
                } else if (practiceMode == 2 && viewMode == 4 && position == 0) {//第一页
                    if (leftCacheIndex < number) {//向左继续缓存
                        requestExamResult(false);
                    }
                }
                bottomContainer.showPrevious();
                setFavorite(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                action = false;
                if (state == ViewPager.SCROLL_STATE_IDLE) {//滚动释放
                    // Clears the final Y of the pager's scroller once a swipe settles.
                    practiceViewPager.scroller.setFinalY(0);
                }
            }
        });
        bottomBar.setActionCallbackListener(new PracticeBottomBar.ActionCallbackListener() {
            @Override
            public void onRemovePage(int questionId) {
                // Removal applies only to practice lists. Lock loading is shown here and hidden by
                // the removal subscriber's onAfter; viewMode 1 starts no request.
                if (practiceMode == 1) {
                    showLockLoading();
                    switch (viewMode) {
                        case 2:
                            Training.removeWrong(questionId, removeResultRequestSubscriber(questionId));
                            break;
                        case 3:
                            Training.removeFavorite(questionId, removeResultRequestSubscriber(questionId));
                            break;
                    }
                }
            }

            @Override
            public void onSubmitPaper() {
                finishExam();
            }
        });
        progressBar.setMax(totalPagerCount);
        progressBar.setProgress(number > -1 ? number : 1);
        bottomBar.setTotal(totalPagerCount);
        bottomBar.setCurrent(number > -1 ? number : 1);
    }

    private void finishExam() {
        // The dialog is created once and reused. Its text, buttons and listener are reset on every
        // call because showCompleteDialog may have created the same instance with a different
        // listener.
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(getContext());
            confirmDialog.setMessageTitle("提示");
            confirmDialog.setCancelable(false);
        }
        boolean finish = true;
        // Checks only the questions loaded so far, so the 'all answered' message depends on how
        // many pages have been fetched.
        for (QuestionInfo question : trainingDetailList) {
            if (!question.isAnswered()) {
                finish = false;
                break;
            }
        }
        confirmDialog.setMessageContent(finish ? "确认现在交卷吗？" : "还有试题未完成，确认现在交卷吗？");
        confirmDialog.setActionButton2("交卷");
        confirmDialog.setActionButton1("再看看");
        confirmDialog.setOnMessageActionClickListener(new ConfirmDialog.OnMessageActionClickListener() {
            @Override
            public void onMessageActionClicked(final ConfirmDialog dialog, TextView textView, int which) {
                // The answer list is built from loaded questions in display order before the
                // pressed button is checked. Unanswered questions contribute an empty string.
                // Questions without options contribute 'false' for answerState 1, 'true' for
                // answerState 2 and an empty string otherwise. Questions with options contribute
                // one code per option whose isAnswered and isAnswer are both true, so they can
                // contribute none or several.
                List<String> answers = new ArrayList<>();
                for (QuestionInfo question : trainingDetailList) {
                    if (!question.isAnswered()) {
                        answers.add("");
                        continue;
                    }
                    if (question.getOptionList() == null || question.getOptionList().isEmpty()) {
                        switch (question.getAnswerState()) {
                            case 1:
                                answers.add("false");
                                break;
                            case 2:
                                answers.add("true");
                                break;
                            default:
                                answers.add("");
                                break;
                        }
                        continue;
                    }
                    for (QuestionInfo.Option option : question.getOptionList()) {
                        if (option.isAnswered() && option.isAnswer()) {
                            answers.add(option.getCode());
                        }
                    }
                }
                final String answer = ArrayUtils.getString(answers, ",");
                switch (which) {
                    case 0:
                        dialog.dismiss();
                        break;
                    case 1:
                        // Elapsed time is sent in whole seconds. The cast applies to the
                        // millisecond difference before dividing, so 125400 ms becomes 125.
                        Training.endExam(paperId, (int) (System.currentTimeMillis() - startTime) / 1000, answer, new RequestSubscriber<RequestResult<Boolean>>() {
                            @Override
                            public void onBefore() {
                                confirmDialog.dismiss();
                                showLockLoading("正在上传答案!");
                            }

                            @Override
                            public void onAfter() {
                                hideLockLoading();
                            }

                            @Override
                            public void onError(ApiException e) {
                                if (e.getCode() == 5) {
                                    toastMessage(e.getMessage());
                                } else {
                                    toastMessage("交卷失败!");
                                }
                            }

                            @Override
                            public void onComplete(RequestResult<Boolean> result) {
                                if (result != null && result.getCode() == 0) {
                                    if (result.getData()) {
                                        // A confirmed submission sets returnRefresh so finish
                                        // reports RESULT_OK to the caller.
                                        returnRefresh = true;
                                        finish();
                                    } else {
                                        toastMessage("交卷失败!");
                                    }
                                } else {
                                    onError(new ApiException(result));
                                }
                            }
                        });
                        break;
                }
            }
        });
        confirmDialog.show();
    }

    @Override
    public void onCreateTitleBarMenu(TitleBar titleBar, ViewGroup menuContainer) {
        super.onCreateTitleBarMenu(titleBar, menuContainer);
        // The favourite item exists only in practice mode and stays hidden until setFavorite makes
        // it visible for a page.
        if (practiceMode == 1) {
            if (menuItem == null) {
                menuItem = new MenuItem(getContext());
            }
            titleBar.add(menuItem);
            menuItem.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMenuClicked(TitleBar titleBar, MenuItem menuItem) {
        super.onMenuClicked(titleBar, menuItem);
    }

    //请求下一题
    private void requestNextQuestion() {
        // Fetches one practice question by the server-supplied next id. The batch size is the
        // smaller of CACHE_ITEM_COUNT and the remaining count, for example min(3, 10 - 8) = 2. The
        // id is queued before the request so onComplete can remove it and onAfter can continue the
        // chain.
        if (nextQuestionId > 0 && trainingDetailList.size() < totalPagerCount && !taskRequest.contains(nextQuestionId) && !isCached(nextQuestionId)) {
            int next = Math.min(CACHE_ITEM_COUNT, totalPagerCount - trainingDetailList.size());
            taskRequest.add(nextQuestionId);
            Training.getQuestionDetail(nextQuestionId, category, getRequestResultRequestSubscriber(next));
        }
    }

    //请求错误习题明细
    private void requestWrongQuestion() {
        // Fetches the wrong question numbered cacheIndex. The batch size is the whole remainder,
        // so one chain keeps going until the list is full. examResultItemList is empty in practice
        // mode, so isCachedNumber returns false and only the queue prevents duplicate requests.
        if (trainingDetailList.size() < totalPagerCount && !taskRequest.contains(cacheIndex) && !isCachedNumber(cacheIndex)) {
            int next = totalPagerCount - trainingDetailList.size();
            taskRequest.add(cacheIndex);
            Training.getWrongQuestionDetail(type, cacheIndex, category, errorRequestResultRequestSubscriber(next));
        }
    }

    //请求收藏习题明细
    private void requestFavoriteQuestion() {
        // Same flow as requestWrongQuestion but for favourites; the subscriber's onAfter picks the
        // favourite call because viewMode is 3.
        if (trainingDetailList.size() < totalPagerCount && !taskRequest.contains(cacheIndex) && !isCachedNumber(cacheIndex)) {
            int next = totalPagerCount - trainingDetailList.size();
            taskRequest.add(cacheIndex);
            Training.getFavoriteQuestionDetail(type, cacheIndex, category, errorRequestResultRequestSubscriber(next));
        }
    }

    //请求试卷习题明细
    private void requestPaperQuestion() {
        // Fetches the exam question numbered cacheIndex. The false flag separates this from the
        // review requests, which pass true; each chain is limited to CACHE_ITEM_COUNT questions.
        if (trainingDetailList.size() < totalPagerCount && !taskRequest.contains(cacheIndex) && !isCachedNumber(cacheIndex)) {
            int next = Math.min(CACHE_ITEM_COUNT, totalPagerCount - trainingDetailList.size());
            taskRequest.add(cacheIndex);
            Training.getPaperQuestionDetail(paperId, cacheIndex, false, paperRequestResultRequestSubscriber(next));
        }
    }

    //考试结果习题缓存，plus为true时向后缓存，否则向前缓存
    private void requestExamResult(boolean plus) {
        // Forward example: total 10, number 4, cacheIndex 0 gives next = min(3, 10 - 3 - 0) = 3
        // and question number 4. Backward with leftCacheIndex 1 gives next = min(3, 4 - 1) = 3 and
        // question number 3. Nothing is requested when the number is not positive or no questions
        // remain on that side.
        if (trainingDetailList.size() < totalPagerCount) {
            int next = Math.min(CACHE_ITEM_COUNT, (plus ? totalPagerCount - (number - 1) : number) - (plus ? cacheIndex : leftCacheIndex));
            int questoinNumber = plus ? number + cacheIndex : number - leftCacheIndex;
            // The first number of a batch is queued too, and requested directly only when no
            // chain is running; follow-ups are queued in onComplete.
            if (questoinNumber > 0 && next > 0 && !taskRequest.contains(questoinNumber) && !isCachedNumber(questoinNumber)) {
                boolean idle = taskRequest.isEmpty();
                // The number is always queued, but a request is sent only when nothing was
                // pending. Otherwise the running chain's onAfter reaches it, using plus = number
                // >= the start number.
                if (taskRequest.offer(questoinNumber) && idle) {
                    Training.getPaperQuestionDetail(paperId, questoinNumber, true, examRequestResultRequestSubscriber(next, plus));
                }
            }
        }
    }

    //移除删除的问题
    private void removePage(int questionId) {
        // Any removal sets returnRefresh, so finish reports RESULT_OK, even when the removed
        // question is not loaded on this screen.
        if (!returnRefresh) {
            returnRefresh = true;
        }
        boolean hasPage = false;
        int position = 0;
        for (QuestionInfo note : trainingDetailList) {
            if (note.getId() == questionId) {
                hasPage = true;
                break;
            }
            position++;
        }
        if (hasPage) {//当前还有缓存
            // Only a loaded question reduces the total; removing the last remaining one closes the
            // screen instead of leaving an empty pager.
            totalPagerCount--;
            if (totalPagerCount <= 0) {
                finish();
                return;
            }
            // If the removed page was the last one, selection moves back one; otherwise the next
            // question slides into the same index. Example: total 5, remove index 4 → total 4,
            // index 3.
            int index = position == totalPagerCount ? totalPagerCount - 1 : position;
            progressBar.setMax(totalPagerCount);
            bottomBar.setTotal(totalPagerCount);
            progressBar.setProgress(index + 1);
            bottomBar.setCurrent(index + 1);
            trainingDetailList.remove(position);
            setFavorite(index);
            // Setting the adapter again, in addition to notifying it, rebuilds the pages so the
            // removed question's page does not stay on screen.
            practiceViewPager.setAdapter(practiceAdapter);
            practiceAdapter.notifyDataSetChanged();
            practiceViewPager.setCurrentItem(index);
            practiceViewPager.requestLayout();
            bottomBar.bindData(trainingDetailList.get(index).getBody().getAudio(), practiceMode, viewMode, trainingDetailList.get(index).getId());
        }
    }

    //习题明细回调
    private RequestSubscriber<RequestResult<PracticeTrainingDetail>> requestResultRequestSubscriber() {
        // Reused unless it has been unsubscribed, so repeated first loads share one subscriber
        // instead of stacking new ones.
        if (requestResultRequestSubscriber == null || requestResultRequestSubscriber.isUnsubscribed()) {
            requestResultRequestSubscriber = new RequestSubscriber<RequestResult<PracticeTrainingDetail>>() {
                @Override
                public void onBefore() {
                }

                @Override
                public void onAfter() {

                }

                @Override
                public void onError(ApiException e) {
                    if (e != null) {
                        if (isPageLoadingAvailable()) {
                            if (e.getCode() == 5) {
                                pageLoadingError();
                            } else {
                                pageLoadingNetworkError();
                            }
                        }
                    }
                }

                @Override
                public void onComplete(RequestResult<PracticeTrainingDetail> result) {
                    if (result != null && result.getCode() == 0) {
                        // The first practice load replaces the list, so a repeated first load
                        // never duplicates pages, and cacheIndex becomes 1 to match the single
                        // loaded item.
                        trainingDetailList.clear();
                        nextQuestionId = result.getData().getNextQuestionId();
                        result.getData().getQuestionInfo().setViewMode(viewMode);
                        result.getData().getQuestionInfo().setTraningMode(practiceMode);
                        trainingDetailList.add(result.getData().getQuestionInfo());
                        cacheIndex++;
                        if (practiceAdapter == null) {
                            // The adapter is created lazily with the shared list, so later appends
                            // only need notifyDataSetChanged; ad header height and the float
                            // button are passed in for the pages to use.
                            practiceAdapter = new PracticeViewPagerAdapter(getContext(), practiceViewPager, trainingDetailList, scrollView, adView.getHeight(), floatBtn, bottomContainer);
                            practiceViewPager.setAdapter(practiceAdapter);
                            bottomBar.bindData(result.getData().getQuestionInfo().getBody().getAudio(), practiceMode, viewMode, result.getData().getQuestionInfo().getId());
                        } else {
                            practiceAdapter.notifyDataSetChanged();
                        }
                        practiceViewPager.setCurrentItem(0);
                        setFavorite(0);
                        if (isPageLoadingAvailable()) {
                            pageLoadingSuccess();
                        }
                        // Starts the prefetch chain right after the first question using the
                        // nextQuestionId just received.
                        requestNextQuestion();
                    } else {
                        onError(new ApiException(result));
                    }
                }
            };
        }
        return requestResultRequestSubscriber;
    }

    /**
     * Duplicate check by id; each subscriber drops a response whose question is already in the
     * list.
     */
    private boolean isCached(QuestionInfo questionInfo) {
        for (QuestionInfo info : trainingDetailList) {
            if (info.getId() == questionInfo.getId()) {
                return true;
            }
        }
        return false;
    }

    private boolean isCached(int questionId) {
        for (QuestionInfo info : trainingDetailList) {
            if (info.getId() == questionId) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when the exam number maps, through examResultItemList, to a question already
     * loaded. It returns false whenever the result list is empty, which is the case outside exam
     * review.
     */
    private boolean isCachedNumber(int number) {
        if (examResultItemList == null || examResultItemList.isEmpty()) {
            return false;
        }
        for (ExamResultItem item : examResultItemList) {
            for (QuestionInfo info : trainingDetailList) {
                if (item.getNumber() == number && item.getQuestionId() == info.getId()) {
                    return true;
                }
            }
        }
        return false;
    }

    //获取已缓存题目的题号
    private int getQuestionNumber(int questionId) {
        if (examResultItemList == null || examResultItemList.isEmpty()) {
            return -1;
        }
        for (ExamResultItem item : examResultItemList) {
            if (item.getQuestionId() == questionId) {
                for (QuestionInfo info : trainingDetailList) {
                    if (questionId == info.getId()) {
                        return item.getNumber();
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Reports the done flag of the first result entry with that question id; false if there is
     * none or the result list is empty.
     */
    private boolean isExamAnswered(int questionId) {
        if (examResultItemList == null || examResultItemList.isEmpty()) {
            return false;
        }
        for (ExamResultItem item : examResultItemList) {
            if (questionId == item.getQuestionId()) {
                return item.isDone();
            }
        }
        return false;
    }

    /**
     * Builds a new subscriber for each request of the practice chain and stores only the newest
     * one. next counts how many requests remain in this batch and drops by one per hop.
     */
    private RequestSubscriber<RequestResult<PracticeTrainingDetail>> getRequestResultRequestSubscriber(final int next) {
        getRequestResultRequestSubscriber = new RequestSubscriber<RequestResult<PracticeTrainingDetail>>() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onAfter() {
                // Continues the chain with whatever id is at the queue head, unless that question
                // is already loaded.
                if (!taskRequest.isEmpty() && !isCached(taskRequest.element())) {
                    Training.getQuestionDetail(taskRequest.element(), category, getRequestResultRequestSubscriber(next - 1));
                }
            }

            @Override
            public void onError(ApiException e) {
                // The head is the id just requested, so it is removed on both success and error to
                // let the queue move on.
                if (!taskRequest.isEmpty()) {
                    taskRequest.remove();
                }
                if (e != null) {
                    if (isPageLoadingAvailable()) {
                        if (e.getCode() == 5) {
                            pageLoadingError();
                        } else {
                            pageLoadingNetworkError();
                        }
                    }
                }
            }

            @Override
            public void onComplete(RequestResult<PracticeTrainingDetail> result) {
                if (!taskRequest.isEmpty()) {
                    taskRequest.remove();
                }
                if (result != null && result.getCode() == 0) {
                    // A duplicate response returns early, before nextQuestionId is updated.
                    if (isCached(result.getData().getQuestionInfo())) {
                        return;
                    }
                    if (trainingDetailList.size() < totalPagerCount) {
                        //请求完成
                        nextQuestionId = result.getData().getNextQuestionId();
                        result.getData().getQuestionInfo().setViewMode(viewMode);
                        result.getData().getQuestionInfo().setTraningMode(practiceMode);
                        trainingDetailList.add(result.getData().getQuestionInfo());
                        cacheIndex++;//缓存索引+1
                        practiceAdapter.notifyDataSetChanged();
                        // Queues the next id only while the batch has requests left (next > 1) and
                        // the list is not full, so one call to requestNextQuestion fetches at most
                        // next questions.
                        if (next > 1 && cacheIndex < totalPagerCount && trainingDetailList.size() < totalPagerCount && !taskRequest.contains(nextQuestionId) && nextQuestionId > 0) {
                            taskRequest.add(nextQuestionId);
                        }
                    } else {
                        // Setting nextQuestionId to 0 once the list is full stops
                        // requestNextQuestion from issuing further fetches.
                        nextQuestionId = 0;
                    }
                } else {
                    onError(new ApiException(result));
                }
            }
        };
        return getRequestResultRequestSubscriber;
    }

    /**
     * Serves both wrong-question and favourite loading; viewMode decides which call continues the
     * chain.
     */
    private RequestSubscriber<RequestResult<QuestionInfo>> errorRequestResultRequestSubscriber(final int next) {
        errorRequestResultRequestSubscriber = new RequestSubscriber<RequestResult<QuestionInfo>>() {
            @Override
            public void onBefore() {
                // Lock loading is shown for each request and hidden in onAfter only when the queue
                // has nothing left, so the whole chain stays blocked behind one overlay.
                showLockLoading();
            }

            @Override
            public void onAfter() {
                if (!taskRequest.isEmpty() && !isCachedNumber(taskRequest.element())) {
                    switch (viewMode) {
                        case 2:
                            Training.getWrongQuestionDetail(type, taskRequest.element(), category, errorRequestResultRequestSubscriber(next - 1));
                            break;
                        case 3:
                            Training.getFavoriteQuestionDetail(type, taskRequest.element(), category, errorRequestResultRequestSubscriber(next - 1));
                            break;
                    }
                } else {
                    hideLockLoading();
                }
            }

            @Override
            public void onError(ApiException e) {
                if (!taskRequest.isEmpty()) {
                    taskRequest.remove();
                }
                if (e != null) {
                    if (isPageLoadingAvailable()) {
                        if (e.getCode() == 5) {
                            pageLoadingError();
                        } else {
                            pageLoadingNetworkError();
                        }
                    }
                }
            }

            @Override
            public void onComplete(RequestResult<QuestionInfo> result) {
                if (!taskRequest.isEmpty()) {
                    taskRequest.remove();
                }
                if (result != null && result.getCode() == 0) {
                    if (isCached(result.getData())) {
                        return;
                    }
                    if (trainingDetailList.size() < totalPagerCount) {
                        //请求完成
                        result.getData().setViewMode(viewMode);
                        result.getData().setTraningMode(practiceMode);
                        // Wrong and favourite questions are shown as already answered.
                        result.getData().setAnswered(true);
                        trainingDetailList.add(result.getData());
                        if (practiceAdapter == null) {
                            practiceAdapter = new PracticeViewPagerAdapter(getContext(), practiceViewPager, trainingDetailList, scrollView, adView.getHeight(), floatBtn, bottomContainer);
                            practiceViewPager.setAdapter(practiceAdapter);
                            bottomBar.bindData(result.getData().getBody().getAudio(), practiceMode, viewMode, result.getData().getId());
                        } else {
                            practiceAdapter.notifyDataSetChanged();
                        }

                        // cacheIndex still at 1 means this is the first loaded item, so the pager
                        // is moved to page 0 and the favourite button bound for it.
                        if (cacheIndex == 1) {
                            practiceViewPager.setCurrentItem(0, false);
                            setFavorite(0);
                        }
                        cacheIndex++;//顺延索引
                        // Queues the next 1-based number, at most totalPagerCount, while the batch
                        // has requests left and the list is not full.
                        if (next > 1 && cacheIndex <= totalPagerCount && trainingDetailList.size() < totalPagerCount && !taskRequest.contains(cacheIndex) && cacheIndex > 0) {
                            taskRequest.add(cacheIndex);
                        }
                        if (isPageLoadingAvailable()) {
                            pageLoadingSuccess();
                        }
                    }
                } else {
                    onError(new ApiException(result));
                }
            }
        };
        return errorRequestResultRequestSubscriber;
    }

    private RequestSubscriber<RequestResult<QuestionInfo>> paperRequestResultRequestSubscriber(final int next) {
        paperRequestResultRequestSubscriber = new RequestSubscriber<RequestResult<QuestionInfo>>() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onAfter() {
                if (!taskRequest.isEmpty() && !isCachedNumber(taskRequest.element())) {
                    Training.getPaperQuestionDetail(paperId, taskRequest.element(), false, paperRequestResultRequestSubscriber(next - 1));
                }
            }

            @Override
            public void onError(ApiException e) {
                if (!taskRequest.isEmpty()) {
                    taskRequest.remove();
                }
                if (e != null) {
                    if (isPageLoadingAvailable()) {
                        if (e.getCode() == 5) {
                            pageLoadingError();
                        } else {
                            pageLoadingNetworkError();
                        }
                    }
                }
            }

            @Override
            public void onComplete(RequestResult<QuestionInfo> result) {
                if (!taskRequest.isEmpty()) {
                    taskRequest.remove();
                }
                if (result != null && result.getCode() == 0) {
                    if (isCached(result.getData())) {
                        return;
                    }
                    if (trainingDetailList.size() < totalPagerCount) {
                        //请求完成
                        result.getData().setTraningMode(practiceMode);
                        result.getData().setViewMode(viewMode);
                        // Questions loaded for review count as answered, while questions of a
                        // running exam start unanswered so the user can answer them.
                        if (viewMode == 4) {
                            result.getData().setAnswered(true);
                        } else {
                            result.getData().setAnswered(false);
                        }
                        trainingDetailList.add(result.getData());
                        if (practiceAdapter == null) {
                            practiceAdapter = new PracticeViewPagerAdapter(getContext(), practiceViewPager, trainingDetailList, scrollView, adView.getHeight(), floatBtn, bottomContainer);
                            practiceViewPager.setAdapter(practiceAdapter);
                            bottomBar.bindData(result.getData().getBody().getAudio(), practiceMode, viewMode, result.getData().getId());
                        } else {
                            practiceAdapter.notifyDataSetChanged();
                        }
                        // The first question of an exam also sets the bottom bar to 1.
                        if (cacheIndex == 1) {
                            practiceViewPager.setCurrentItem(0, false);
                            bottomBar.setCurrent(1);
                        }
                        cacheIndex++;
                        if (next > 1 && cacheIndex <= totalPagerCount && trainingDetailList.size() < totalPagerCount && !taskRequest.contains(cacheIndex) && cacheIndex > 0) {
                            taskRequest.add(cacheIndex);
                        }
                        // Starts the countdown once the paper's first question is shown, through
                        // the runnable that schedules the first tick a second later.
                        if (isPageLoadingAvailable()) {
                            pageLoadingSuccess();
                            mTickHandler.post(runnable);
                        }
                    }
                } else {
                    onError(new ApiException(result));
                }
            }
        };
        return paperRequestResultRequestSubscriber;
    }

    private RequestSubscriber<RequestResult<QuestionInfo>> examRequestResultRequestSubscriber(final int next, boolean plus) {
        examRequestResultRequestSubscriber = new RequestSubscriber<RequestResult<QuestionInfo>>() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onAfter() {
                if (!taskRequest.isEmpty() && !isCachedNumber(taskRequest.element())) {
                    // The direction of the next hop is derived from the queued number: numbers at
                    // or above number continue forward, lower ones continue backward. This lets
                    // one chain serve both directions.
                    Training.getPaperQuestionDetail(paperId, taskRequest.element(), true, examRequestResultRequestSubscriber(next - 1, taskRequest.element() >= number));
                }
            }

            @Override
            public void onError(ApiException e) {
                if (!taskRequest.isEmpty()) {
                    taskRequest.remove();
                }
                if (e != null) {
                    if (isPageLoadingAvailable()) {
                        if (e.getCode() == 5) {
                            pageLoadingError();
                        } else {
                            pageLoadingNetworkError();
                        }
                    }
                }
            }

            @Override
            public void onComplete(RequestResult<QuestionInfo> result) {
                if (!taskRequest.isEmpty()) {
                    taskRequest.remove();
                }
                if (result != null && result.getCode() == 0) {
                    if (isCached(result.getData())) {
                        return;
                    }
                    if (trainingDetailList.size() < totalPagerCount) {
                        result.getData().setTraningMode(practiceMode);
                        result.getData().setViewMode(viewMode);
                        if (viewMode == 4) {
                            // Restores each reviewed question's state from the result list: done
                            // items become answered with answerState 2 if correct or 1 if not, and
                            // the rest stay unanswered.
                            for (ExamResultItem item : examResultItemList) {
                                if (item.getQuestionId() == result.getData().getId()) {
                                    if (item.isDone()) {
                                        result.getData().setAnswered(true);
                                        result.getData().setAnswerState(item.isCorrect() ? 2 : 1);
                                    } else {
                                        result.getData().setAnswered(false);
                                    }
                                    break;
                                }
                            }
                        } else {
                            result.getData().setAnswered(false);
                        }

                        // The current question is remembered by reference before insertion because
                        // prepending shifts every index. Re-selecting it afterwards keeps the user
                        // on the same page.
                        QuestionInfo currentQuestion = null;
                        if (!trainingDetailList.isEmpty() && trainingDetailList.size() > practiceViewPager.getCurrentItem()) {
                            currentQuestion = trainingDetailList.get(practiceViewPager.getCurrentItem());
                        }
                        if (plus) {
                            trainingDetailList.add(result.getData());
                        } else {
                            trainingDetailList.add(0, result.getData());
                        }
                        if (practiceAdapter == null) {
                            practiceAdapter = new PracticeViewPagerAdapter(getContext(), practiceViewPager, trainingDetailList, scrollView, adView.getHeight(), floatBtn, bottomContainer);
                            practiceViewPager.setAdapter(practiceAdapter);
                            bottomBar.bindData(result.getData().getBody().getAudio(), practiceMode, viewMode, result.getData().getId());
                        } else {
                            practiceAdapter.notifyDataSetChanged();
                        }
                        // Until the requested start question arrives, the pager jumps to it as
                        // soon as it is loaded; enterPage prevents this from happening again
                        // later.
                        if (number > -1 && !enterPage) {
                            if (getQuestionNumber(result.getData().getId()) == number) {
                                practiceViewPager.setCurrentItem(trainingDetailList.indexOf(result.getData()), false);
                                enterPage = true;
                            }
                        } else {
                            if (currentQuestion != null) {
                                practiceViewPager.setCurrentItem(trainingDetailList.indexOf(currentQuestion), false);
                            }
                        }
                        if (plus) {
                            cacheIndex++;//顺延索引
                        } else {
                            leftCacheIndex++;//顺延索引
                        }
                        // Queues the next number on the same side (number + cacheIndex forward,
                        // number - leftCacheIndex backward) while the batch has requests left and
                        // that number is within 1..totalPagerCount.
                        if (next > 1 && trainingDetailList.size() < totalPagerCount) {
                            if (plus) {
                                if (number + cacheIndex <= totalPagerCount && !taskRequest.contains(number + cacheIndex) && number + cacheIndex > 0) {
                                    taskRequest.add(number + cacheIndex);
                                }
                            } else {
                                if (number - leftCacheIndex > 0 && !taskRequest.contains(number - leftCacheIndex) && number - leftCacheIndex > 0) {
                                    taskRequest.add(number - leftCacheIndex);
                                }
                            }
                        }
                        if (isPageLoadingAvailable()) {
                            pageLoadingSuccess();
                        }
                    }
                } else {
                    onError(new ApiException(result));
                }
            }
        };
        return examRequestResultRequestSubscriber;
    }

    private boolean hasMoreQuestionPage() {
        // Compares the current pager index with the total, not with the loaded count, so it is
        // false only on the very last question.
        return practiceViewPager.getCurrentItem() < totalPagerCount - 1;
    }

    //完成弹出框(只有练习模式)
    private void showCompleteDialog() {
        // Shown only in plain practice. Cancel closes the screen; restart keeps the loaded
        // questions and clears their answers through reseTraining.
        if (viewMode == 1 && practiceMode == 1) {
            if (confirmDialog == null) {
                confirmDialog = new ConfirmDialog(getContext());
                confirmDialog.setMessageTitle("提示");
                confirmDialog.setMessageContent("已完成全部练习，是否重新开始练习");
                confirmDialog.setActionButton1("取消返回");
                confirmDialog.setActionButton2("重新开始");
                confirmDialog.setOnMessageActionClickListener(new ConfirmDialog.OnMessageActionClickListener() {
                    @Override
                    public void onMessageActionClicked(ConfirmDialog dialog, TextView textView, int which) {
                        switch (which) {
                            case 0:
                                dialog.dismiss();
                                finish();
                                break;
                            case 1:
                                dialog.dismiss();
                                reseTraining();
                                break;
                        }
                    }
                });
                confirmDialog.setCancelable(false);
            }
            confirmDialog.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ExericseCorrectEvent event) {
        // Answer counts update the bottom bar and make finish report RESULT_OK once either is
        // non-zero.
        correctCount++;
        if (bottomBar != null) {
            bottomBar.setRightCount(correctCount);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ExericseWrongEvent event) {
        wrongCount++;
        if (bottomBar != null) {
            bottomBar.setWrongCount(wrongCount);
        }
    }

    @Override
    @OnClick({R.id.yi_bottom_cmt_bar, R.id.yi_float_btn})
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.yi_bottom_cmt_bar:
                CommentActivity.launch(getActivity(), trainingDetailList.get(practiceViewPager.getCurrentItem()).getId());
                break;
            case R.id.yi_float_btn:
                if (view.getTag() != null) {
                    // The float button's tag selects its action: 0 scrolls the current page to the
                    // top, restores the bottom bar and hides the button, while 1 opens comments
                    // for the current question.
                    switch (Integer.valueOf(view.getTag().toString())) {
                        case 0://滑动顶部
                            if (practiceAdapter.getCurrentPager() != null) {
                                practiceAdapter.getCurrentPager().scrollTop();
                            }
                            bottomContainer.showPrevious();
                            floatBtn.setVisibility(View.GONE);
                            break;
                        case 1://点评
                            CommentActivity.launch(getActivity(), trainingDetailList.get(practiceViewPager.getCurrentItem()).getId());
                            break;
                        default:
                            break;
                    }
                }
                break;
        }
    }

    private void setFavorite(final int position) {
        // Skipped outside practice and in the favourites list itself. menuItem exists only in
        // practice mode, which this guard ensures.
        if (practiceMode == 1 && viewMode != 3) {
            // isFavorite is captured when the listener is bound. The click flips the local flag at
            // once and re-binds, so the next click sees the new state while the server call runs.
            final boolean isFavorite = trainingDetailList.get(position).isFavourite();
            menuItem.setTextWithDrawable(isFavorite ? "已收藏" : "收藏　", R.color.white, isFavorite ? R.mipmap.icon_yellow_star : R.mipmap.icon_white_star);
            menuItem.setOnClickListener(new SingleClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Optimistic update: the page shows the new state immediately, and the
                    // subscriber puts back the old value on failure.
                    trainingDetailList.get(position).setFavourite(!isFavorite);
                    setFavorite(position);
                    MobclickAgent.onEvent(getContext(), isFavorite ? "question_favourite_cancel" : "question_favourite_add");
                    if (isFavorite) {
                        Training.removeFavorite(trainingDetailList.get(position).getId(), favoriteResultRequestSubscriber(trainingDetailList.get(position), isFavorite));
                    } else {
                        Training.addFavorite(trainingDetailList.get(position).getId(), favoriteResultRequestSubscriber(trainingDetailList.get(position), isFavorite));
                    }
                }
            }));
            menuItem.setVisibility(View.VISIBLE);
        }
    }

    //收藏回调
    private RequestSubscriber<RequestResult<Boolean>> favoriteResultRequestSubscriber(final QuestionInfo question, final boolean isFavorite) {
        if (favoriteResultRequestSubscribers == null) {
            favoriteResultRequestSubscribers = new ArrayList<>();
        }
        RequestSubscriber<RequestResult<Boolean>> requestSubscriber = new RequestSubscriber<RequestResult<Boolean>>() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onAfter() {

            }

            @Override
            public void onError(ApiException e) {
                // Restores the pre-click value and redraws only if that question is still on
                // screen. A non-zero result code is routed here too.
                question.setFavourite(isFavorite);
                if (trainingDetailList.indexOf(question) == practiceViewPager.getCurrentItem()) {
                    setFavorite(practiceViewPager.getCurrentItem());
                }
            }

            @Override
            public void onComplete(RequestResult<Boolean> result) {
                if (result == null || result.getCode() != 0) {
                    onError(new ApiException(result));
                    return;
                }
                // A successful add or remove with data true sets returnRefresh so the caller
                // reloads its lists.
                if (!returnRefresh && result != null && result.getData()) {
                    returnRefresh = true;
                }
            }
        };
        favoriteResultRequestSubscribers.add(requestSubscriber);
        return requestSubscriber;
    }

    //删除提交
    private RequestSubscriber<RequestResult<Boolean>> removeResultRequestSubscriber(final int questionId) {
        if (listRequestSubscriber == null) {
            listRequestSubscriber = new ArrayList<>();
        }
        RequestSubscriber<RequestResult<Boolean>> requestSubscriber = new RequestSubscriber<RequestResult<Boolean>>() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onAfter() {
                hideLockLoading();
            }

            @Override
            public void onError(ApiException e) {
                toastMessage(e.getMessage());
            }

            @Override
            public void onComplete(RequestResult<Boolean> result) {
                if (result != null && result.getCode() == 0) {
                    // The page is removed only when the server confirms with code 0 and data true;
                    // error messages come through onError as toasts.
                    if (result.getData()) {
                        removePage(questionId);
                    }
                }
            }
        };
        listRequestSubscriber.add(requestSubscriber);
        return requestSubscriber;
    }

    //重新开始答题
    private void reseTraining() {
        correctCount = 0;
        wrongCount = 0;
        dragEdgeTimes = 0;
        bottomBar.setRightCount(correctCount);
        bottomBar.setWrongCount(wrongCount);
        bottomBar.setCurrent(1);
        // Questions whose option list is null have their answerState reset to 0; the rest reset
        // each option's answered flag instead. Already loaded questions are reused without
        // fetching again.
        for (QuestionInfo info : trainingDetailList) {
            info.setAnswered(false);
            if (info.getOptionList() == null) {
                info.setAnswerState(0);
            } else {
                for (int i = 0; i < info.getOptionList().size(); i++) {
                    info.getOptionList().get(i).setAnswered(false);
                }
            }
        }
        practiceAdapter.notifyDataSetChanged();
        practiceViewPager.setCurrentItem(0, false);
        examResultItemList.clear();
        setFavorite(0);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Unsubscribes every pending request so no callback touches views after the fragment is
        // gone, then stops the countdown loop by clearing all handler messages.
        SubscriberUtils.unSubscriber(listRequestSubscriber);
        SubscriberUtils.unSubscriber(favoriteResultRequestSubscribers);
        SubscriberUtils.unSubscriber(examRequestResultRequestSubscriber, requestResultRequestSubscriber, getRequestResultRequestSubscriber, errorRequestResultRequestSubscriber, paperRequestResultRequestSubscriber);
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        mTickHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void finish() {
        // RESULT_OK tells the launching Activity, through REQUEST_CODE, that answers were recorded
        // or lists changed.
        if (wrongCount + correctCount > 0 || returnRefresh) {
            setResult(Activity.RESULT_OK);
        }
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the currently shown question page, for example when returning from
        // the comment screen.
        if (practiceAdapter != null) {
            practiceAdapter.getCurrentPager().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While an exam is running every key delivered here, whatever its keyCode, opens the
        // submission dialog instead of leaving.
        if (practiceMode == 2 && viewMode == 1) {//考试中拦截返回键，提示交卷
            finishExam();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fragment-based pager adapter over the same trainingDetailList; each page is a
     * PracticePagerFragment created from the question at that position.
     */
    @Deprecated
    class PracticeAdapter extends FragmentStatePagerAdapter {

        private PracticePagerFragment currentFragment = null;
        private boolean changed;

        public PracticeAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(final int position) {
            return PracticePagerFragment.newInstance(trainingDetailList.get(position), scrollView, adView.getHeight(), floatBtn, bottomContainer);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Records the fragment the pager marks as primary so getCurrentFragment returns the
            // page on screen.
            currentFragment = (PracticePagerFragment) object;
        }

        @Override
        public int getCount() {
            return trainingDetailList.size();
        }

        public PracticePagerFragment getCurrentFragment() {
            return currentFragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged recreate all pages, so inserts and
            // removals in the shared list always show up.
            return POSITION_NONE;
        }

    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_training_practice_detail;
    }
}
