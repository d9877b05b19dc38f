/*
 * Hosts one child fragment for a club practice task and swaps it to match the task state.
 * parserParams reads the task id and JSON model, and showFragment picks the child and puts it into
 * R.id.yi_fragment, passing the id and a model under ARGS_ID and ARGS_MODEL. Callers can push a
 * new model through onRefresh, or toggle retry mode with setRetry, which defers the swap to the
 * next onResume. onPause forwards to the current child's pause() so its player stops.
 */
package com.nornerel.music.fragment.club.audition;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.nornerel.music.R;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.data.entity.club.ClubTaskSongDetailItem;
import com.nornerel.music.fragment.club.ClubMemberTrainingFragmentInterface;

/**
 * 作业练习
 */
public class ClubMemberPracticePagerFragment extends AbsFragment {
    /**
     * 数据模型
     */
    private int taskId;
    private ClubTaskSongDetailItem taskDetaiItem;

    private ClubMemberPracticeNotScoredFragment notScoredFragment;

    private ClubMemberSongUnTrainingFragment unTrainingFragment;

    private ClubMemberPracticeScoredFragment scoredFragment;

    /**
     * The child shown last; it stays null until showFragment runs with a model, and onPause
     * forwards pause() to it.
     */
    private ClubMemberTrainingFragmentInterface currentFragment = null;

    /**
     * 是否重发
     * 这个参数的优先级比taskDetaiItem高
     */
    private boolean retryMode = false;

    /**
     * 是否需要刷新
     */
    private boolean needRefresh = false;
    public static final String ARGS_ID = "args.task_id";
    public static final String ARGS_MODEL = "args.item_model";

    @Override
    protected void parserParams(Bundle bundle) {
        super.parserParams(bundle);
        taskId = bundle.getInt(ARGS_ID, 0);
        taskDetaiItem = JSON.parseObject(bundle.getString(ARGS_MODEL), ClubTaskSongDetailItem.class);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_reuse_container;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        showFragment();
    }

    private void showFragment() {
        if (null == taskDetaiItem)
            return;
        // In retry mode the untrained view is shown whatever evaluate and practice hold.
        if (retryMode) {//重传优先级更高
            if (unTrainingFragment == null) {
                unTrainingFragment = new ClubMemberSongUnTrainingFragment();
            }
            //禁止重复添加
            if (!unTrainingFragment.isAdded()) {
                /**
                 * 这里为了展示方便，创建新的SongModel
                 * 未训练的假象
                 */
                ClubTaskSongDetailItem songDetailItem = new ClubTaskSongDetailItem();
                // Only the song is copied into the new item, so the child gets the song without
                // the practice data.
                songDetailItem.setSong(taskDetaiItem.getSong());
                Bundle bundle = new Bundle();
                bundle.putInt(ARGS_ID, taskId);
                bundle.putString(ARGS_MODEL, JSON.toJSONString(songDetailItem));
                unTrainingFragment.setArguments(bundle);
                currentFragment = unTrainingFragment;
                // commitAllowingStateLoss lets the swap run even after state has been saved, for
                // example from onRefresh, at the cost of losing it if that state is restored.
                getChildFragmentManager().beginTransaction().replace(R.id.yi_fragment, unTrainingFragment).commitAllowingStateLoss();
            }
        } else {
            // The check order decides the child: evaluated goes to the scored view, else practice
            // goes to the not-scored view, else the untrained view; each call builds a new
            // instance.
            if (taskDetaiItem.getEvaluate() != null) {//评分引用
                scoredFragment = new ClubMemberPracticeScoredFragment();
                currentFragment = scoredFragment;
            } else if (taskDetaiItem.getPractice() != null) {//未评分引用
                notScoredFragment = new ClubMemberPracticeNotScoredFragment();
                currentFragment = notScoredFragment;
            } else {//未引用
                unTrainingFragment = new ClubMemberSongUnTrainingFragment();
                currentFragment = unTrainingFragment;
            }
            Bundle bundle = new Bundle();
            bundle.putInt(ARGS_ID, taskId);
            bundle.putString(ARGS_MODEL, JSON.toJSONString(taskDetaiItem));
            currentFragment.setArguments(bundle);
            getChildFragmentManager().beginTransaction().replace(R.id.yi_fragment, currentFragment).commitAllowingStateLoss();
        }
    }

    public ClubTaskSongDetailItem getTaskDetaiItem() {
        return taskDetaiItem;
    }

    /**
     * Replaces the model and rebuilds at once; a null model makes showFragment return with the
     * current child left in place.
     */
    public void onRefresh(ClubTaskSongDetailItem taskDetaiItem) {
        this.taskDetaiItem = taskDetaiItem;
        showFragment();
    }

    public void onRefresh() {
        showFragment();
    }

    public boolean isRetry() {
        return retryMode;
    }

    public void setRetry(boolean retry) {
        // Setting the same value returns early, so no refresh is scheduled.
        if (retryMode == retry)
            return;
        retryMode = retry;
        needRefresh = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            // The deferred refresh runs once, and the flag is cleared afterwards.
            showFragment();
            needRefresh = false;
        }
    }

    @Override
    public void onPause() {
        //关闭播放器并且更新UI
        if (null != currentFragment) {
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
