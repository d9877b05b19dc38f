/*
 * Lists theory question banks and opens either a practice pager or a wrong-answer pager for the
 * bank the user taps, depending on the current tab. getBankListData sends the request and hands
 * the result to the base class's callback. The fragment subscribes to the event bus in onCreate
 * and unsubscribes in onDestroy. A refresh event only sets flags for the base class to act on
 * later, while a network-restored event reloads at once when the page is active and loading is
 * allowed.
 */
package com.nornerel.music.fragment.train.theory;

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

public class TheoryBankListFragment extends BaseTrainBankListFragment {

    public static void launch(Context context) {
        FragmentParameter fp = new FragmentParameter(TheoryBankListFragment.class);
        UIHelper.jumpFragment(context, fp);
    }

    /**
     * intent
     * @param context
     * @return
     */
    public static Intent getLaunchIntent(Context context) {
        // Builds the same FragmentParameter as launch but returns the Intent, so the caller
        // decides how and when to start it.
        FragmentParameter fp = new FragmentParameter(TheoryBankListFragment.class);
        return ReuseActivityHelper.builder(context).setFragmentParameter(fp).build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The bank comes from the adapter at the tapped position, and a null item is ignored.
        QuestionBank bank = (QuestionBank) getListView().getAdapter().getItem(position);
        if (bank == null) {
            return;
        }
        // Tab 0 opens the exercise pager and tab 1 opens the wrong-answer pager; any other index
        // does nothing.
        switch (getTabIndex()) {
            case 0:
                ExercisePagerFragment
                        .launch(getContext(), bank);
                break;
            case 1:
                // A wrong count of zero or less shows a toast instead of opening an empty review;
                // for example, a bank with wrongCount 0 never reaches WrongPagerFragment.
                if (bank.getWrongCount() <= 0) {
                    toastMessage("没有错题记录");
                    return;
                }
                WrongPagerFragment
                        .launch(getContext(), bank.getId(), bank.getName());
                break;
        }
    }

    @Override
    public void getBankListData() {
        // The result arrives through the base class's callback from getCallback, not in this
        // method.
        Request_ykb.getTrainTheoryBankList(1, 100, getCallback());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshQuestionBankListEvent event) {
        Logger.i("BaseTrainBankListFragment", "RefreshQuestionBankListEvent");
        if (event == null) {
            return;
        }
        // The list is not reloaded here; both flags are set so the base class can refresh later.
        needRefreshList = true;
        if (needRefreshList) {
          needRefreshTrainMainList = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkChangedEvent event) {
        if (event == null || isPaused) {
            return;
        }
        //reload
        if (event.isAvailable()
                && isPageLoadingAvailable()) {
            reload();
        }
    }

    @Override
    public void onDestroy() {
        // This unsubscribes before super.onDestroy, so no bus event reaches the fragment while the
        // base class tears down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
