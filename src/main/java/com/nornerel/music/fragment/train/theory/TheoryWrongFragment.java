/*
 * Creates wrong-answer review pages with the info serialized to JSON under "args.wronginfo". A
 * null info returns a fragment with no arguments set at all, so the reading side must handle
 * getArguments returning null.
 */
package com.nornerel.music.fragment.train.theory;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.nornerel.music.beans.WrongQuestionInfo;
import com.nornerel.music.fragment.train.BaseTrainWrongExerciseFragment;

public class TheoryWrongFragment extends BaseTrainWrongExerciseFragment {

    public static TheoryWrongFragment newInstance(WrongQuestionInfo info) {
        TheoryWrongFragment fragment = new TheoryWrongFragment();
        if (info == null) {
            return fragment;
        }
        Bundle args = new Bundle();
        args.putString("args.wronginfo", JSONObject.toJSONString(info));
        fragment.setArguments(args);
        return fragment;
    }
}
