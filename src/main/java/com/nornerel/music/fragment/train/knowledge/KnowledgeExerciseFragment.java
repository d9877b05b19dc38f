/*
 * Factory that puts the bank id under "bank.id" and the question number under "args.number" in the
 * fragment arguments; all behaviour comes from BaseTrainExerciseFragment.
 */
package com.nornerel.music.fragment.train.knowledge;

import android.os.Bundle;

import com.nornerel.music.fragment.train.BaseTrainExerciseFragment;

/**
 * 基础习题练习
 */
public class KnowledgeExerciseFragment extends BaseTrainExerciseFragment {

    public static KnowledgeExerciseFragment newInstance(int id, int number) {
        KnowledgeExerciseFragment fragment = new KnowledgeExerciseFragment();
        Bundle args = new Bundle();
        args.putInt("args.number", number);
        args.putInt("bank.id", id);
        fragment.setArguments(args);

        return fragment;
    }
}
