/*
 * List of knowledge question banks. getBankListData asks Request_ykb for page 1 with up to 100
 * banks and hands the result to the base class callback. A click opens either the exercise pager
 * or the wrong-question pager, depending on the selected tab. EventBus registration spans onCreate
 * to onDestroy. A refresh event marks the lists as needing a reload, and a network-available event
 * reloads the page while it is visible.
 */
package com.nornerel.music.fragment.train.knowledge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.ReuseActivityHelper;
import com.nornerel.music.beans.QuestionBank;
import com.nornerel.music.event.NetworkChangedEvent;
import com.nornerel.music.fragment.train.BaseTrainBankListFragment;
import com.nornerel.music.fragment.train.event.RefreshQuestionBankListEvent;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.UIHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 基础习题 题库列表
 */
public class KnowledgeBankListFragment extends BaseTrainBankListFragment {

    public static void launch(Context from) {
        FragmentParameter parameter = new FragmentParameter(
                KnowledgeBankListFragment.class);
        UIHelper.jumpFragment(from, parameter);
    }

    /**
     * Builds the launch intent without starting it, for callers that start the activity
     * themselves.
     */
    public static Intent getLaunchIntent(Context from) {
        FragmentParameter parameter = new FragmentParameter(
                KnowledgeBankListFragment.class);
        final Intent intent = ReuseActivityHelper.builder(from)
                .setFragmentParameter(parameter).build();
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The adapter item at the clicked position is cast to QuestionBank; a null item is
        // ignored.
        final QuestionBank questionBank = (QuestionBank) getListView().getAdapter().getItem(position);

        if(null == questionBank) {
            return;
        }

        // Tab 0 opens the exercises, tab 1 the wrong-question review; any other tab index does
        // nothing.
        switch (getTabIndex()) {
            case 0:
                ExercisePagerFragment.launch(getContext(), questionBank);
                break;

            case 1:
                // A bank with zero wrong answers shows a toast instead of opening an empty review,
                // for example wrongCount 0 gives "没有错题记录".
                if (questionBank.getWrongCount() > 0) {
                    WrongPagerFragment.launch(getContext(), questionBank.getId(), questionBank.getName());
                } else {
                    toastMessage("没有错题记录");
                }
                break;
        }

    }

    @Override
    public void getBankListData() {
        // Only the first 100 banks are requested; there is no further paging.
        Request_ykb.getTrainKnowledgeBankList(1, 100, getCallback());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshQuestionBankListEvent event) {
        Logger.i("BaseTrainBankListFragment", "RefreshQuestionBankListEvent");
        if (null != event) {
            // needRefreshList is set just before the check, so every refresh event also sets
            // needRefreshTrainMainList.
            needRefreshList = true;
            if (needRefreshList) {
                needRefreshTrainMainList = true;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkChangedEvent event) {
        if (null != event) {
            // While paused, network changes are ignored; a reload needs both connectivity and
            // isPageLoadingAvailable.
            if (!isPaused) {
                if (event.isAvailable() && isPageLoadingAvailable()) {
                    reload();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unsubscribes before the base teardown, so no event handler runs during super.onDestroy.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
