/*
 * Hosts the listen-to-music wrong-question pager for one bank and reacts to audio service events.
 * launch passes the bank id and title as arguments. layoutInit subscribes to the default EventBus
 * and onDestroy unsubscribes. Unlike the exercise pager, it handles only the three audio events,
 * and each is dropped while the pager is paused.
 */
package com.nornerel.music.fragment.train.listen;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.event.AudioServiceDataErrorEvent;
import com.nornerel.music.event.AudioServiceDataPreparedEvent;
import com.nornerel.music.event.AudioServicePlayCompletion;
import com.nornerel.music.fragment.train.BaseTrainWrongPagerFragment;
import com.nornerel.music.fragment.train.internal.PageType;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.UIHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>
 * 听音乐错题练习页
 */
public class WrongPagerFragment extends BaseTrainWrongPagerFragment {

    /**
     * The bank is passed by id and title under "bank.id" and "bank.title", not serialized whole.
     */
    public static void launch(Context context, int bankId, String title) {
        FragmentParameter parameter = new FragmentParameter(WrongPagerFragment.class);
        Bundle bundle = new Bundle();
        bundle.putInt("bank.id", bankId);
        bundle.putString("bank.title", title);
        parameter.setParams(bundle);
        parameter.setActionBarVisible(true);
        UIHelper.jumpFragment(context, parameter);
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        // Must stay paired with the unregister in onDestroy, since EventBus rejects registering
        // the same subscriber twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected PageType getPagerType() {
        return PageType.LISTEN_MUSIC_WRONG;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AudioServicePlayCompletion event) {
        // Logged before the null and pause checks, so every delivered event leaves a log line.
        Logger.i("BaseTrainExercisePagerFragment",
                String.format("AudioServicePlayCompletion::%s",
                        isPaused ? "onPaused" : "onResumed"));
        if (event == null) return;
        if (isPaused) return;
        // Playback completion stops the current page.
        getCurrentFragment().onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AudioServiceDataPreparedEvent event) {
        Logger.i("BaseTrainExercisePagerFragment",
                String.format("AudioServiceDataPreparedEvent::%s",
                        isPaused ? "onPaused" : "onResumed"));
        if (event == null) return;
        if (isPaused) return;
        // Prepared audio starts the current page, but only when the pager is not paused.
        getCurrentFragment().onPlay();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AudioServiceDataErrorEvent event) {
        Logger.i("BaseTrainExercisePagerFragment",
                String.format("AudioServiceDataErrorEvent::%s",
                        isPaused ? "onPaused" : "onResumed"));
        if (event == null) return;
        if (isPaused) return;
        // Errors stop the current page, just like completion.
        getCurrentFragment().onStop();
    }
}
