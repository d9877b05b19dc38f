/*
 * Creates a listen-to-music wrong-question practice page from a WrongQuestionInfo.
 */
package com.nornerel.music.fragment.train.listen;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.nornerel.music.beans.WrongQuestionInfo;
import com.nornerel.music.fragment.train.BaseTrainWrongExerciseFragment;

public class MusicWrongFragment extends BaseTrainWrongExerciseFragment {

    public static MusicWrongFragment newInstance(WrongQuestionInfo info) {
        MusicWrongFragment fragment = new MusicWrongFragment();
        // A null info returns the fragment with no arguments set. Otherwise the info is stored as
        // JSON under "args.wronginfo".
        if (info == null) return fragment;
        Bundle bundle = new Bundle();
        bundle.putString("args.wronginfo", JSONObject.toJSONString(info));
        fragment.setArguments(bundle);
        return fragment;
    }
}
