/*
 * Review page for one wrong knowledge question; newInstance serializes the WrongQuestionInfo to
 * JSON under "args.wronginfo" for BaseTrainWrongExerciseFragment.
 */
package com.nornerel.music.fragment.train.knowledge;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.nornerel.music.beans.WrongQuestionInfo;
import com.nornerel.music.fragment.train.BaseTrainWrongExerciseFragment;

/**
 * 应知应会习题错题回顾
 */
public class KnowledgeWrongFragment extends BaseTrainWrongExerciseFragment {

    public static KnowledgeWrongFragment newInstance(WrongQuestionInfo wrongQuestionInfo) {
        KnowledgeWrongFragment fragment = new KnowledgeWrongFragment();
        // A null info returns the fragment with no arguments at all, so getArguments stays null
        // for it.
        if (wrongQuestionInfo == null) {
            return fragment;
        }

        Bundle args = new Bundle();
        args.putString("args.wronginfo", JSONObject.toJSONString(wrongQuestionInfo));
        fragment.setArguments(args);

        return fragment;
    }
}
