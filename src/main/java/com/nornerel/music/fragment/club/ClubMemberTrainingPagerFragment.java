/*
 * Hosts one child fragment for a club training task, chosen from the parsed task model. Retry mode
 * shows the track page built with only the track copied. Otherwise the state of the model decides:
 * an evaluation shows the scored page, a practice shows the not-scored page, and neither shows the
 * track page. setRetry only flags a change, and the swap happens on the next onResume. onPause
 * forwards to the current child's pause() so its audio stops.
 */
package com.nornerel.music.fragment.club;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.nornerel.music.R;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.data.entity.club.ClubTaskDetaiItem;

/**
 * @see ClubMemberTrainingNotScoredFragment 提交未被打分的作品，或者老师当前暂时未打分的作品
 * @see ClubMemberTrackUnTrainingFragment 回到曲目详情
 * @see ClubMemberTrainedScoredFragment 老师已经给予评分的情况
 */
public class ClubMemberTrainingPagerFragment extends AbsFragment {

    /**
     * The child that is shown. It receives pause() from this fragment's onPause.
     */
    private ClubMemberTrainingFragmentInterface currentFragment = null;

    public static final String ARGS_ID = "args.task_id";

    /**
     * Key under which the task model travels as a JSON string to the children.
     */
    public static final String ARGS_MODEL = "args.item_model";

    private int taskId;

    private ClubTaskDetaiItem taskDetaiItem;

    private ClubMemberTrainedScoredFragment scoredFragment;

    private ClubMemberTrackUnTrainingFragment unTrainingFragment;

    private ClubMemberTrainingNotScoredFragment notScoredFragment;

    /**
     * 是否重新录制模式
     * True 重新录制，显示的曲目详情页面
     */
    private boolean retryMode = false;
    /**
     * Retry 由false -> true, true -> false，需要刷新一下界面
     */
    private boolean needRefresh = false;

    @Override
    protected int getContentView() {
        return R.layout.fragment_reuse_container;
    }

    @Override
    protected void parserParams(Bundle parameters) {
        super.parserParams(parameters);
        taskId = parameters.getInt(ARGS_ID);
        taskDetaiItem = JSON.parseObject(parameters.getString(ARGS_MODEL), ClubTaskDetaiItem.class);
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        showFragment();
    }

    private void showFragment() {
        // Nothing is shown while the model is null.
        if (taskDetaiItem != null) {
            if (retryMode) {
                // The retry child is reused across calls, and the isAdded check keeps a second
                // call from replacing it while it is still attached.
                if (unTrainingFragment == null) {
                    unTrainingFragment = new ClubMemberTrackUnTrainingFragment();
                }
                if (!unTrainingFragment.isAdded()) {
                    // Only the track is copied, so the track page gets no practice or evaluation,
                    // even when the real model has them.
                    ClubTaskDetaiItem model = new ClubTaskDetaiItem();
                    model.setTrack(taskDetaiItem.getTrack());
                    Bundle args = new Bundle();
                    args.putInt(ARGS_ID, taskId);
                    args.putString(ARGS_MODEL, JSON.toJSONString(model));
                    unTrainingFragment.setArguments(args);
                    currentFragment = unTrainingFragment;
                    getChildFragmentManager().beginTransaction().replace(R.id.yi_fragment, unTrainingFragment).commitAllowingStateLoss();
                }
            } else {
                // An evaluation takes precedence. A model with both an evaluation and a practice
                // shows the scored page.
                if (taskDetaiItem.getEvaluate() != null) {
                    scoredFragment = new ClubMemberTrainedScoredFragment();
                    currentFragment = scoredFragment;
                } else if (taskDetaiItem.getPractice() != null) {
                    // Outside retry mode a new child is created on every call, including every
                    // onRefresh.
                    notScoredFragment = new ClubMemberTrainingNotScoredFragment();
                    currentFragment = notScoredFragment;
                } else {
                    unTrainingFragment = new ClubMemberTrackUnTrainingFragment();
                    currentFragment = unTrainingFragment;
                }
                Bundle args = new Bundle();
                args.putInt(ARGS_ID, taskId);
                args.putString(ARGS_MODEL, JSON.toJSONString(taskDetaiItem));
                currentFragment.setArguments(args);
                getChildFragmentManager().beginTransaction().replace(R.id.yi_fragment, currentFragment).commitAllowingStateLoss();
            }
        }
    }

    public ClubTaskDetaiItem getTaskDetaiItem() {
        return taskDetaiItem;
    }

    public void onRefresh(ClubTaskDetaiItem taskDetaiItem) {
        // Replaces the model and rebuilds the child straight away, regardless of the needRefresh
        // flag.
        this.taskDetaiItem = taskDetaiItem;
        showFragment();
    }

    public void onRefresh() {
        showFragment();
    }

    public boolean isRetry() {
        return retryMode;
    }

    /**
     * 默认为False。
     */
    public void setRetry(boolean retry) {
        // Only a real change sets needRefresh. Setting the same value twice does not trigger a
        // rebuild.
        if (retryMode != retry) {
            this.retryMode = retry;
            // 标记Retry 状态false -> true, true -> false
            this.needRefresh = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The rebuild waits until the fragment is resumed, then the flag is cleared so it happens
        // once per change.
        if (needRefresh) {
            // 发生状态改变的话，需要重新刷新
            showFragment();
            needRefresh = false;
        }
    }

    @Override
    public void onPause() {
        if (currentFragment != null) {
            // Stops child playback before this fragment leaves the foreground.
            currentFragment.pause();
        }
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
