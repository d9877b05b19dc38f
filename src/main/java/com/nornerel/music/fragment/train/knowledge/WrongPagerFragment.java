/*
 * Wrong-question pager for one knowledge bank. launch passes the bank id and title as arguments
 * and opens the page with the action bar shown. getPagerType marks it as MUSIC_KNOWLEDGE_WRONG for
 * the base pager.
 */
package com.nornerel.music.fragment.train.knowledge;

import android.content.Context;
import android.os.Bundle;

import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.fragment.train.BaseTrainWrongPagerFragment;
import com.nornerel.music.fragment.train.internal.PageType;
import com.nornerel.music.util.UIHelper;

/**
 * 应知应会错题列表
 */
public class WrongPagerFragment  extends BaseTrainWrongPagerFragment {

    public static void launch(Context from, int bankId, final String title) {
        FragmentParameter parameter = new FragmentParameter(
                WrongPagerFragment.class);
        Bundle bundle = new Bundle();
        bundle.putInt("bank.id", bankId);
        // KnowledgeBankListFragment passes the bank's name as the title, under the "bank.title"
        // key next to "bank.id".
        bundle.putString("bank.title", title);
        parameter.setParams(bundle);
        parameter.setActionBarVisible(true);
        UIHelper.jumpFragment(from, parameter);
    }

    @Override
    protected PageType getPagerType() {
        return PageType.MUSIC_KNOWLEDGE_WRONG;
    }
}
