/*
 * Creates a listen-to-music exercise page for one question of a bank.
 */
package com.nornerel.music.fragment.train.listen;

import android.os.Bundle;

import com.nornerel.music.fragment.train.BaseTrainExerciseFragment;

public class MusicExerciseFragment extends BaseTrainExerciseFragment {

    /**
     * Stores the question number under "args.number" and the bank id under "bank.id" in the
     * fragment arguments.
     */
    public static MusicExerciseFragment newInstance(int bankId, int number) {
        MusicExerciseFragment fragment = new MusicExerciseFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("args.number", number);
        bundle.putInt("bank.id", bankId);
        fragment.setArguments(bundle);
        return fragment;
    }
}
