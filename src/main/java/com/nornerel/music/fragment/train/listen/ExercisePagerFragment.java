/*
 * Hosts the listen-to-music exercise pager for one question bank and turns bus events into page
 * actions. launch packs the bank as JSON into the arguments. layoutInit subscribes the fragment to
 * the default EventBus and onDestroy unsubscribes it, so events reach it only between those calls.
 * Audio service events start or stop the current page unless the pager is paused. Answer and reset
 * events drive the inherited right, wrong and completion handling.
 */
package com.nornerel.music.fragment.train.listen;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.alibaba.fastjson.JSON;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.beans.QuestionBank;
import com.nornerel.music.event.AudioServiceDataErrorEvent;
import com.nornerel.music.event.AudioServiceDataPreparedEvent;
import com.nornerel.music.event.AudioServicePlayCompletion;
import com.nornerel.music.fragment.train.BaseTrainExercisePagerFragment;
import com.nornerel.music.fragment.train.event.AudioPlayerEvent;
import com.nornerel.music.fragment.train.event.ExericseCorrectEvent;
import com.nornerel.music.fragment.train.event.ExericseWrongEvent;
import com.nornerel.music.fragment.train.event.ResetExerciseEvent;
import com.nornerel.music.fragment.train.internal.PageType;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.UIHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>
 * 听音乐答题页
 */
public class ExercisePagerFragment extends BaseTrainExercisePagerFragment {

    /**
     * Serializes the whole bank with fastjson under "args.bank" and opens the pager with the
     * action bar shown.
     */
    public static void launch(Context context, QuestionBank bank) {
        FragmentParameter parameter = new FragmentParameter(ExercisePagerFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString("args.bank", JSON.toJSONString(bank));
        parameter.setParams(bundle);
        parameter.setActionBarVisible(true);
        UIHelper.jumpFragment(context, parameter);
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        // Registered after the base layout is built. EventBus rejects a second registration of the
        // same subscriber, so each layoutInit needs a matching onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected PageType getPagerType() {
        return PageType.LISTEN_MUSIC;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AudioServicePlayCompletion event) {
        // Logs before the checks, so null events and events that arrive while paused are still
        // recorded.
        Logger.i("BaseTrainExercisePagerFragment",
                String.format("AudioServicePlayCompletion::%s",
                        isPaused ? "onPaused" : "onResumed"));
        if (event == null) return;
        if (isPaused) return;
        // Playback has finished, so the current page is told to stop.
        getCurrentFragment().onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AudioServiceDataPreparedEvent event) {
        Logger.i("BaseTrainExercisePagerFragment",
                String.format("AudioServiceDataPreparedEvent::%s",
                        isPaused ? "onPaused" : "onResumed"));
        if (event == null) return;
        if (isPaused) return;
        // Audio data is ready, so the current page is told to play. This is skipped while paused.
        getCurrentFragment().onPlay();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AudioServiceDataErrorEvent event) {
        Logger.i("BaseTrainExercisePagerFragment",
                String.format("AudioServiceDataErrorEvent::%s",
                        isPaused ? "onPaused" : "onResumed"));
        if (event == null) return;
        if (isPaused) return;
        // A data error is handled like a finished playback: the current page stops.
        getCurrentFragment().onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AudioPlayerEvent event) {
        // Passed on without a null or pause check; actionAudioEvent gets the event as is.
        actionAudioEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ExericseCorrectEvent event) {
        if (event == null) return;
        actionRight();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ExericseWrongEvent event) {
        if (event == null) return;
        actionWrong();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ResetExerciseEvent event) {
        if (event == null) return;
        // A reset request only opens the completion dialog.
        showCompleteDialog();
    }

}
