/*
 * Creates theory exercise pages, storing the question number under "args.number" and the bank id
 * under "bank.id" for the base exercise fragment to read.
 */
package com.nornerel.music.fragment.train.theory;

import android.os.Bundle;

import com.nornerel.music.fragment.train.BaseTrainExerciseFragment;

public class TheoryExerciseFragment extends BaseTrainExerciseFragment {

    /**
     * @param number 题号
     * @param bankId 题库编号
     */
    public static TheoryExerciseFragment newInstance(int bankId, int number) {
        TheoryExerciseFragment fragment = new TheoryExerciseFragment();
        Bundle args = new Bundle();
        args.putInt("args.number", number);
        args.putInt("bank.id", bankId);
        fragment.setArguments(args);
        return fragment;
    }
}
