/*
 * Runs a paged listening exercise for one question bank and feeds event-bus messages into the base
 * pager. launch serializes the bank to JSON and opens this fragment with the action bar shown. The
 * fragment is subscribed from layoutInit until onDestroy, so its handlers run only between those
 * calls. Audio-service events are dropped while the fragment is paused; otherwise they make the
 * current page play or stop. Answer and reset events go straight to the base-class actions for
 * right, wrong and the completion dialog.
 */
package com.nornerel.music.fragment.train.theory;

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

public class ExercisePagerFragment extends BaseTrainExercisePagerFragment {

    /**
     * Opens the exercise pager for the given bank through UIHelper.
     */
    public static void launch(Context context, QuestionBank questionBank) {
        FragmentParameter fp = new FragmentParameter(ExercisePagerFragment.class);
        //params
        Bundle args = new Bundle();
        // The bank goes into the Bundle as a JSON string under "args.bank", so whatever reads it
        // must parse that key back into a QuestionBank.
        args.putString("args.bank", JSON.toJSONString(questionBank));
        fp.setParams(args);
        fp.setActionBarVisible(true);
        UIHelper.jumpFragment(context, fp);
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        // The greenrobot EventBus throws if the same subscriber registers twice, so layoutInit
        // must run at most once per instance; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected PageType getPagerType() {
        // Selects the listening-exercise mode for the base pager.
        return PageType.LISTEN_MUSIC;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AudioServicePlayCompletion event) {
        Logger.i("BaseTrainExercisePagerFragment",
                String.format("AudioServicePlayCompletion::%s",
                        isPaused ? "onPaused" : "onResumed"));
        // While paused, playback callbacks are logged but not acted on, so audio finishing in the
        // background does not change a page that is not on screen.
        if (event == null || isPaused) {
            return;
        }
        // Playback has finished, so the current page returns to its stopped state.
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
        // The audio source is ready, so the current page switches to its playing state.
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
        // A data error is handled like a completed playback: the current page stops.
        getCurrentFragment().onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AudioPlayerEvent event) {
        // Unlike the other audio handlers, this one has no null or paused check and passes every
        // event to actionAudioEvent.
        actionAudioEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ExericseCorrectEvent event) {
        if (event == null) {
            return;
        }
        // Answer events are acted on even while paused, unlike the audio-service events.
        actionRight();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ExericseWrongEvent event) {
        if (event == null) {
            return;
        }
        actionWrong();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ResetExerciseEvent event) {
        if (event == null) {
            return;
        }
        // A reset event ends the round by showing the completion dialog.
        showCompleteDialog();
    }

}
