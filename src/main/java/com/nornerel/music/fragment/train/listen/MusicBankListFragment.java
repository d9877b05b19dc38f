/*
 * Shows the listen-to-music question banks and opens a practice page for the tapped bank. The
 * first tab opens the full exercise pager. The second opens wrong-question practice, but only when
 * the bank has wrong answers. The fragment is subscribed to EventBus from onCreate to onDestroy.
 * It sets refresh flags on bank-list events and reloads after the network comes back.
 */
package com.nornerel.music.fragment.train.listen;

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
 * <p>
 * 听音乐模块-题库选取列表
 */
public class MusicBankListFragment extends BaseTrainBankListFragment {

    public static void launch(Context context) {
        UIHelper.jumpFragment(context,
                new FragmentParameter(MusicBankListFragment.class));
    }

    /**
     * Builds the Intent through ReuseActivityHelper without starting it, for callers that start
     * the activity themselves.
     */
    public static Intent getLaunchIntent(Context context) {
        FragmentParameter parameter = new FragmentParameter(MusicBankListFragment.class);
        return ReuseActivityHelper.builder(context)
                .setFragmentParameter(parameter)
                .build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册事件
        EventBus.getDefault().register(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The adapter item at the clicked position is cast to QuestionBank; a null item is
        // ignored.
        QuestionBank userWork = (QuestionBank) getListView().getAdapter()
                .getItem(position);
        if (userWork == null) return;
        // Tabs other than 0 and 1 fall through the switch and nothing happens.
        switch (getTabIndex()) {
            case 0:
                ExercisePagerFragment.launch(getContext(), userWork);
                break;
            case 1:
                // A wrong count of zero or less shows a toast instead of opening an empty
                // wrong-question page.
                if (userWork.getWrongCount() > 0) {
                    WrongPagerFragment.launch(getContext(), userWork.getId(), userWork.getName());
                } else {
                    toastMessage("没有错题记录");
                }
                break;
        }
    }

    @Override
    public void getBankListData() {
        // Passes the fixed arguments 1 and 100; results are delivered to the callback from
        // getCallback().
        Request_ykb.getTrainQuestionBankList(1, 100, getCallback());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshQuestionBankListEvent event) {
        Logger.i("BaseTrainBankListFragment", "RefreshQuestionBankListEvent");
        if (event == null) return;
        // Only sets flags: both the bank list and the training main list are marked, and no reload
        // happens in this handler.
        needRefreshList = true;
        if (needRefreshList) {
            needRefreshTrainMainList = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkChangedEvent event) {
        if (event == null) return;
        // Reloads only when resumed, when the network is now available, and when
        // isPageLoadingAvailable allows it.
        if (isPaused) return;
        if (!event.isAvailable()) return;
        if (!isPageLoadingAvailable()) return;
        reload();
    }

    @Override
    public void onDestroy() {
        // 解注册事件
        EventBus.getDefault().unregister(this);
        // Unregisters before the base teardown, the reverse of onCreate, which registers after it.
        super.onDestroy();
    }
}
