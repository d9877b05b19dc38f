/*
 * Pager screen for knowledge exercises. launch serializes a QuestionBank to JSON and opens this
 * fragment through UIHelper with the action bar shown. The fragment registers on EventBus in
 * layoutInit and unregisters in onDestroy. Correct and wrong events, such as those PracticeHeader
 * posts after a submission, call actionRight or actionWrong, and a reset event shows the
 * completion dialog. All three handlers run on the main thread.
 */
package com.nornerel.music.fragment.train.knowledge;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.alibaba.fastjson.JSON;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.beans.QuestionBank;
import com.nornerel.music.fragment.train.BaseTrainExercisePagerFragment;
import com.nornerel.music.fragment.train.event.ExericseCorrectEvent;
import com.nornerel.music.fragment.train.event.ExericseWrongEvent;
import com.nornerel.music.fragment.train.event.ResetExerciseEvent;
import com.nornerel.music.fragment.train.internal.PageType;
import com.nornerel.music.util.UIHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 基础习题列表
 */
public class ExercisePagerFragment extends BaseTrainExercisePagerFragment {

    public static void launch(Context from, QuestionBank questionBank) {
        FragmentParameter parameter = new FragmentParameter(
                ExercisePagerFragment.class);
        Bundle bundle = new Bundle();
        // The bank travels as a JSON string under "args.bank", so whatever reads it must parse
        // that key back into a QuestionBank.
        bundle.putString("args.bank", JSON.toJSONString(questionBank));
        parameter.setParams(bundle);
        parameter.setActionBarVisible(true);
        UIHelper.jumpFragment(from, parameter);
    }

    @Override
    protected PageType getPagerType() {
        return PageType.MUSIC_KNOWLEDGE;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        // Subscribing after super.layoutInit means events only reach this fragment once its layout
        // is set up; onDestroy removes the subscription.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ExericseCorrectEvent event) {
        if (null != event) {
            actionRight();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ExericseWrongEvent event) {
        if (null != event) {
            actionWrong();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ResetExerciseEvent event) {
        if (null != event) {
            // A reset event does not reset anything itself; it only asks the base class to show
            // its completion dialog.
            showCompleteDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy, so an event delivered during the base teardown can
        // still reach this fragment.
        EventBus.getDefault().unregister(this);
    }
}
