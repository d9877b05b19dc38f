/*
 * Pages through the wrong answers of one bank. launch passes the bank id under "bank.id", the same
 * key TheoryExerciseFragment uses, along with the title under "bank.title". The fragment
 * subscribes to the event bus in layoutInit and unsubscribes in onDestroy. Its audio handlers
 * match ExercisePagerFragment's: they are ignored while paused, a prepared event makes the current
 * page play, and completion or an error stops it. It has no handlers for correct, wrong or reset
 * events.
 */
package com.nornerel.music.fragment.train.theory;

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

public class WrongPagerFragment extends BaseTrainWrongPagerFragment {

    public static void launch(Context context, int bid, String title) {
        FragmentParameter fp = new FragmentParameter(WrongPagerFragment.class);
        //params
        Bundle args = new Bundle();
        args.putInt("bank.id", bid);
        args.putString("bank.title", title);
        fp.setParams(args);
        fp.setActionBarVisible(true);
        UIHelper.jumpFragment(context, fp);
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        // Registering a second time would make the EventBus throw, so layoutInit must run once per
        // instance.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected PageType getPagerType() {
        // Selects the wrong-answer listening mode for the base pager.
        return PageType.LISTEN_MUSIC_WRONG;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AudioServicePlayCompletion event) {
        Logger.i("BaseTrainExercisePagerFragment",
                String.format("AudioServicePlayCompletion::%s",
                        isPaused ? "onPaused" : "onResumed"));
        // Events that arrive while paused are only logged, so the page on screen is not driven
        // from the background.
        if (event == null || isPaused) {
            return;
        }
        getCurrentFragment().onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AudioServiceDataPreparedEvent event) {
        Logger.i("BaseTrainExercisePagerFragment",
                String.format("AudioServiceDataPreparedEvent::%s",
                        isPaused ? "onPaused" : "onResumed"));
        if (event == null || isPaused) {
            return;
        }
        // The audio data is ready, so the current page enters its playing state.
        getCurrentFragment().onPlay();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AudioServiceDataErrorEvent event) {
        Logger.i("BaseTrainExercisePagerFragment",
                String.format("AudioServiceDataErrorEvent::%s",
                        isPaused ? "onPaused" : "onResumed"));
        if (event == null || isPaused) {
            return;
        }
        // A load error stops the current page, the same as completed playback.
        getCurrentFragment().onStop();
    }

}
