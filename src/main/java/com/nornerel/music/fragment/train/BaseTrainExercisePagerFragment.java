/*
 * Hosts a pager of training questions from a question bank passed in as JSON, with an elapsed-time
 * clock, right and wrong counters, and control of a background audio service. parserParams decodes
 * the bank and builds the list of question numbers, and initWidgets then gives that list to the
 * pager adapter and starts the clock, so arguments must be parsed before widgets are set up.
 * Subclasses report results through actionRight and actionWrong, forward audio commands through
 * actionAudioEvent and call showCompleteDialog at the end. Choosing to practise again refills the
 * list and zeroes the clock and counters.
 */
package com.nornerel.music.fragment.train;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.nornerel.music.R;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.beans.QuestionBank;
import com.nornerel.music.fragment.train.adapter.ExerciseViewPagerAdapter;
import com.nornerel.music.fragment.train.event.AudioPlayerEvent;
import com.nornerel.music.fragment.train.event.RefreshQuestionBankListEvent;
import com.nornerel.music.fragment.train.internal.PageType;
import com.nornerel.music.services.AudioPlayService;
import com.nornerel.music.util.Logger;
import com.nornerel.music.widget.MenuItem;
import com.nornerel.music.widget.MessageDialog;
import com.nornerel.music.widget.SingleDirectionViewpager;
import com.nornerel.music.widget.TitleBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseTrainExercisePagerFragment extends AbsFragment {
    public static final String ARGS_BANK = "args.bank";

    @BindView(R.id.yi_exercise_view_pager)
    SingleDirectionViewpager viewpager;
    @BindView(R.id.yi_train_time)
    TextView trainClock;//计时器
    @BindView(R.id.yi_exercise_right_count)
    TextView rightTxt;
    @BindView(R.id.yi_exercise_wrong_count)
    TextView wrongTxt;

    private ExerciseViewPagerAdapter pagerAdapter;
    private MessageDialog resetDialog;
    // 未作答的question
    private ArrayList<Integer> unTraining;
    // 是否作答
    private boolean isAnswered = false;
    /**
     * Static, so it holds the type from whichever instance ran layoutInit most recently, and
     * getType returns it to any caller.
     */
    private static PageType pageType;
    protected QuestionBank bank;
    /**
     * Together with wrongCount, this decides in finish whether the bank list is told to refresh.
     */
    protected int correctCount;
    protected int wrongCount;
    // 音频控制
    private AudioPlayService.Binder binder = null;

    /**
     * Formats elapsed milliseconds, not a time of day. initWidgets sets GMT so no local offset is
     * added: 3725 seconds gives 3,725,000 ms, shown as 01:02:05.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
    public static final int CLOCK_MSG_RUNNING = 1;
    public static final int CLOCK_MSG_RESET = 2;

    /**
     * Each message handled schedules another RUNNING message one second later, so the clock is a
     * self-sustaining chain of ticks. A RESET message zeroes the count and then continues the same
     * chain.
     */
    Handler mTickHandler = new Handler(){

        @Override
        public void handleMessage(Message message) {
            if( message == null ) {
                return;
            }

            switch (message.what) {
                case CLOCK_MSG_RUNNING:
                    trainTime++;
                    break;
                case CLOCK_MSG_RESET:
                    trainTime = 0;
                    break;
                default:
                    break;
            }

            if( trainClock != null )
                trainClock.setText(formatter.format(trainTime * 1000));
            // onDestroy sets this field to null, and this check is what ends the chain for a tick
            // that was already queued.
            if( mTickHandler != null)
            mTickHandler.sendEmptyMessageDelayed(CLOCK_MSG_RUNNING, 1000);
        }
    };

    /**
     * Posted with a one-second delay by initWidgets, this sends the first tick after a further
     * second, so the clock first shows 00:00:02.
     */
    Runnable runnable = new Runnable(){
        @Override
        public void run() {
            mTickHandler.sendEmptyMessageDelayed(CLOCK_MSG_RUNNING, 1000);
        }
    };
    /**
     * Removing pending ticks before sending RESET leaves exactly one chain running once RESET
     * restarts it. Until RESET arrives, the display keeps its old value.
     */
    Runnable resetRunnable = new Runnable(){
        @Override
        public void run() {
            // 先移除正在运行的计时，避免重置后出现两条计时链
            mTickHandler.removeMessages(CLOCK_MSG_RUNNING);
            mTickHandler.sendEmptyMessageDelayed(CLOCK_MSG_RESET, 1000);
        }
    };
    /**
     * Counts seconds, one for each RUNNING tick.
     */
    protected long trainTime = 0;

    public static PageType getType() {
        return pageType;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        setHomeAsUpEnabled(true);
        setHasOptionsMenu(true);
        bindAudioService();
        // pageType is assigned after super.layoutInit and bindAudioService, so code reached from
        // those calls still sees the previous value.
        pageType = getPagerType();
    }

    @Override
    protected void parserParams(Bundle arguments) {
        super.parserParams(arguments);

        // Returns early with no arguments, which leaves both bank and unTraining unset.
        if (arguments == null)
            return;

        if (TextUtils.isEmpty(arguments.getString(ARGS_BANK))) {
            paramtersError("该试题库不存在!");
        }

        bank = JSON.parseObject(arguments.getString(ARGS_BANK), QuestionBank.class);

        // Must come after bank is parsed, because initTrainingQuestions reads bank.getOrder().
        initTrainingQuestions(bank.getTotalCount()); // 初始化所有要显示的题目
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_listen_music_exercise;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();

        setTitle(TextUtils.isEmpty(bank.getName()) ? "" : bank.getName());

        viewpager.setScrollMode(SingleDirectionViewpager.ScrollDirection.RIGHT);
        // The adapter receives the same unTraining list object that showNextQuestion and
        // resetTraining later change.
        pagerAdapter = new ExerciseViewPagerAdapter(getChildFragmentManager(), getType(),
                bank.getId(), unTraining);
        viewpager.setAdapter(pagerAdapter);
        viewpager.addOnPageChangeListener(pageChangeListener);

        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        mTickHandler.postDelayed(runnable, 1000);
    }

    /**
     * Appends the numbers 1..total to the list; for total 3 it adds [1, 2, 3]. Because it appends
     * rather than replaces, callers that refill the list clear it first.
     */
    private void initTrainingQuestions(int total) {
        if (unTraining == null)
            unTraining = new ArrayList<>();
        for (int i = 0; i < total; i++) {
            unTraining.add(i + 1);
        }

        // An order of 1 shuffles the list, so [1, 2, 3] might become [3, 1, 2]. Any other value
        // keeps ascending order.
        if (bank.getOrder() == 1){
            // 乱序
            Collections.shuffle(unTraining);
        }
    }

    private void bindAudioService() {
        final Intent service = new Intent(getContext(), AudioPlayService.class);
        // 启动会一直存在，提供后台播放
        getContext().startService(service);
        // 绑定提供操作控制
        getContext().bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Clearing first is needed because initTrainingQuestions appends; without it, the list would
     * hold two copies of every number. The counters are reset on screen right away, while the
     * clock display changes only when the RESET message arrives a second later.
     */
    private void resetTraining() {
        unTraining.clear();
        initTrainingQuestions(bank.getTotalCount()); // 初始化所有要显示的题目
        trainTime = 0;
        correctCount = 0;
        wrongCount = 0;
        rightTxt.setText(String.valueOf(correctCount));
        wrongTxt.setText(String.valueOf(wrongCount));
        // Runs on the calling thread; no Runnable is posted here.
        resetRunnable.run();
    }

    /**
     * 已作答时移除当前题目，显示下一题
     */
    private void showNextQuestion() {
        // With one question left, nothing is removed and isAnswered keeps its value.
        if (!isOnlyOneQuestion()) {
            if (isAnswered) {
                // The int argument selects remove(int index), so this drops the head of the list,
                // not the question whose number is 0.
                unTraining.remove(0);
                pagerAdapter.notifyDataSetChanged();
            }
            isAnswered = false;
        }
    }

    protected abstract PageType getPagerType();//子类获取当前试卷的类型

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // 停止音乐播放
            if (null != binder)
                binder.stop();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onPause() {
        super.onPause();
        if (null != binder) {
            binder.pause();
        }
    }

    @Deprecated
    private boolean isOnlyOneQuestion() {
        // True only when exactly one question number remains.
        return unTraining != null && !unTraining.isEmpty() && unTraining.size() == 1;
    }

    @Override
    public void onMenuClicked(TitleBar bar, MenuItem item) {
        super.onMenuClicked(bar, item);
        // android.R.id.text1 is used as the id of the "next question" item added in
        // onCreateTitleBarMenu. hideNextMenu looks the item up by the same id.
        if (item.getId() == android.R.id.text1) {
            // Moves forward only while a later page exists; on the last page the click does
            // nothing.
            if (viewpager.getCurrentItem() + 1 < pagerAdapter.getCount())
                viewpager.setCurrentItem(viewpager.getCurrentItem() + 1);
        }
    }

    @Override
    public void onCreateTitleBarMenu(TitleBar bar, ViewGroup container) {
        bar.add(getString(R.string.ys_next_question),
                -1, android.R.id.text1);
    }

    protected void actionAudioEvent(final AudioPlayerEvent event) {
        // Until onServiceConnected sets binder, every command is dropped.
        if (null == binder)
            return;
        if (event != null) {
            switch (event.getCmd()) {
                case AudioPlayerEvent.CMD_PLAY: // 播放
                    binder.play();
                    break;
                case AudioPlayerEvent.CMD_SET_SOURCE:// 切换音乐源
                    // 仅允许设置一个
                    if (event.getArgs() == null || event.getArgs().length != 1)
                        return;
                    String audioSrc = String.valueOf(event.getArgs()[0]);
                    binder.setSource(audioSrc);
                    break;
                case AudioPlayerEvent.CMD_PAUSE:// 暂停播放
                    binder.pause();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 答对了一道题
     */
    protected void actionRight() {
        correctCount++;
        rightTxt.setText(String.valueOf(correctCount));
        // Once only one question remains, the next button is hidden, so answering the last one
        // does not move the pager.
        if (isOnlyOneQuestion()) {
            hideNextMenu();
        }
    }

    /**
     * 答错了一道题
     */
    protected void actionWrong() {
        wrongCount++;
        wrongTxt.setText(String.valueOf(wrongCount));
        if (isOnlyOneQuestion()) {
            hideNextMenu();
        }
    }

    /**
     * 提示当前题库已经练习完毕，是否再练一次
     */
    protected void showCompleteDialog() {
        // Built on first use and then reused, so the listener is attached only once.
        if (null == resetDialog) {
            resetDialog = new MessageDialog(getContext());
            resetDialog.setCancelable(true);
            resetDialog.setMessageTitle("提示");
            resetDialog.setMessageContent("本试题已练习完毕，是否再练一次?");
            resetDialog.setActionButton1("结束");
            resetDialog.setActionButton2("再练一次");
            resetDialog.setOnMessageActionClickListener(new MessageDialog.OnMessageActionClickListener() {
                @Override
                public void onMessageActionClicked(MessageDialog dialog, TextView actionButton, int which) {
                    // which 0 is the first button, ending the session; which 1 is the second,
                    // starting over.
                    switch (which) {
                        case 0:
                            dialog.dismiss(); // 关闭提示
                            onGoBack();
                            break;
                        case 1: // 再练一次，清空数据
                            // State is reset before the dialog closes.
                            resetTraining();
                            dialog.dismiss(); // 只关闭提示
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        resetDialog.show();
    }

    private void hideNextMenu() {
        try {

            // If the title bar or the item lookup returns null, the NullPointerException is
            // swallowed and the menu stays as it is.
            getTitleBar().findMenuItem(android.R.id.text1).setVisibility(View.GONE);
        } catch (NullPointerException ignore) {
        }
    }

    @Override
    public void finish() {
        // The refresh event is posted only when at least one question was answered in this
        // session.
        if (correctCount + wrongCount > 0) {
            EventBus.getDefault().post(new RefreshQuestionBankListEvent());
        }
        super.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // This removes only the posted runnable; a tick message that is already queued is ended by
        // the null check in handleMessage.
        mTickHandler.removeCallbacks(runnable);
        mTickHandler = null;
        runnable = null;
        if (null != binder)
            binder.stop();
        // Undoes the bindService from layoutInit; the earlier startService call is not undone
        // here.
        getContext().unbindService(serviceConnection);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // From now on, actionAudioEvent and the lifecycle callbacks can control playback.
            binder = (AudioPlayService.Binder) service;
            Logger.d("音频服务启动");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // binder is not cleared here, so it keeps the last connected value.
            Logger.d("音频服务停止");
        }
    };

    protected BaseTrainExerciseFragment getCurrentFragment() {
        BaseTrainExerciseFragment fragment = null;
        // The cast fails with ClassCastException if the adapter's item is not a
        // BaseTrainExerciseFragment.
        if (viewpager.getCurrentItem() >= 0)
            fragment = (BaseTrainExerciseFragment) pagerAdapter.getItem(viewpager
                    .getCurrentItem());
        return fragment;
    }
}
