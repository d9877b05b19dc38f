/*
 * Hosts one child fragment for a single task item and chooses which child to show from the item's
 * state. showFragment makes that choice. Retry mode shows the untrained view with only the track.
 * Otherwise an evaluation gives the scored view, a practice without evaluation gives the
 * not-scored player, and neither gives the untrained view. setRetry only marks a refresh for the
 * next onResume, onRefresh redraws at once, and onPause forwards pause() to the current child.
 */
package com.nornerel.music.fragment.club.solfege;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.nornerel.music.R;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.data.entity.club.ClubTaskDetaiItem;
import com.nornerel.music.fragment.club.ClubMemberTrainingFragmentInterface;

public class ClubMemberTrainingPagerFragment extends AbsFragment {
    /**
     * These bundle keys are shared with the child fragments, which read the task id and the JSON
     * item under the same names.
     */
    public static final String ARGS_ID = "args.task_id";
    public static final String ARGS_MODEL = "args.item_model";

    private int taskId;
    private ClubTaskDetaiItem taskDetaiItem;
    private ClubMemberTrainedScoredFragment scoredFragment;
    private ClubMemberTrainingNotScoredFragment notScoredFragment;
    private ClubMemberTrackUnTrainingFragment unTrainingFragment;
    private ClubMemberTrainingFragmentInterface currentFragment = null;

    // 是否为重做模式
    private boolean retryMode = false;
    // 是否需要刷新ui
    private boolean needRefresh = false;

    @Override
    protected void parserParams(Bundle params) {
        super.parserParams(params);
        taskId = params.getInt(ARGS_ID);
        taskDetaiItem = JSON.parseObject(params.getString(ARGS_MODEL), ClubTaskDetaiItem.class);
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        showFragment();
    }

    private void showFragment() {
        // Nothing is shown until an item has been parsed or passed in through onRefresh.
        if (taskDetaiItem == null) {
            return;
        }
        if (retryMode) {
            // The retry child is reused and only swapped in when it is not already added, so
            // repeated refreshes in retry mode leave it as it is.
            if (unTrainingFragment == null) {
                unTrainingFragment = new ClubMemberTrackUnTrainingFragment();
            }
            if (!unTrainingFragment.isAdded()) {
                // A fresh item that carries only the track, so the retry child sees no evaluation
                // or practice even when the real item has them.
                ClubTaskDetaiItem taskDetaiItem = new ClubTaskDetaiItem();
                taskDetaiItem.setTrack(this.taskDetaiItem.getTrack());

                Bundle bundle = new Bundle();
                bundle.putInt(ARGS_ID, taskId);
                bundle.putString(ARGS_MODEL, JSON.toJSONString(taskDetaiItem));

                unTrainingFragment.setArguments(bundle);

                currentFragment = unTrainingFragment;

                getChildFragmentManager().beginTransaction()
                        .replace(R.id.yi_fragment, unTrainingFragment)
                        .commitAllowingStateLoss();
            }
        } else {
            // The order of checks matters: an item with both an evaluation and a practice shows
            // the scored view. Each non-retry refresh builds a new child that replaces the
            // previous one.
            if (this.taskDetaiItem.getEvaluate() != null) {
                scoredFragment = new ClubMemberTrainedScoredFragment();
                currentFragment = scoredFragment;
            } else if (this.taskDetaiItem.getPractice() != null) {
                notScoredFragment = new ClubMemberTrainingNotScoredFragment();
                currentFragment = notScoredFragment;
            } else {
                unTrainingFragment = new ClubMemberTrackUnTrainingFragment();
                currentFragment = unTrainingFragment;
            }

            Bundle bundle = new Bundle();
            bundle.putInt(ClubMemberTrainingPagerFragment.ARGS_ID, taskId);
            bundle.putString(ClubMemberTrainingPagerFragment.ARGS_MODEL, JSON.toJSONString(this.taskDetaiItem));

            currentFragment.setArguments(bundle);

            // Allowing state loss lets the replace go through even after the state has been saved,
            // though the change may then not be restored.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.yi_fragment, currentFragment)
                    .commitAllowingStateLoss();
        }
    }

    public ClubTaskDetaiItem getTaskDetaiItem() {
        return taskDetaiItem;
    }

    public void onRefresh(ClubTaskDetaiItem taskDetaiItem) {
        this.taskDetaiItem = taskDetaiItem;
        showFragment();
    }

    public void onRefresh() {
        showFragment();
    }

    public boolean isRetry() {
        return retryMode;
    }

    public void setRetry(boolean retryMode) {
        // Setting the same mode again does nothing; a change only marks needRefresh, which
        // onResume acts on.
        if (this.retryMode == retryMode) {
            return;
        }
        this.retryMode = retryMode;
        this.needRefresh = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            showFragment();
            needRefresh = false;
        }
    }

    @Override
    public void onPause() {
        if (currentFragment != null) {
            // Forwarding pause lets the player child stop its audio and release its wake lock when
            // this page pauses.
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

    @Override
    protected int getContentView() {
        return R.layout.fragment_reuse_container;
    }
}
