/*
 * Feeds an effectively endless pager with exercise fragments from one bank. The page type given at
 * construction picks the fragment type. getCount reports Integer.MAX_VALUE and getNumber wraps
 * each position onto the training list, so swiping keeps cycling through the same numbers. getItem
 * creates a fragment on the first request for a position and caches it. destroyItem drops that
 * entry after the superclass has removed the page, so a later visit to the same position builds a
 * fresh fragment.
 */
package com.nornerel.music.fragment.train.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.alibaba.fastjson.JSON;
import com.nornerel.music.fragment.train.internal.PageType;
import com.nornerel.music.fragment.train.knowledge.KnowledgeExerciseFragment;
import com.nornerel.music.fragment.train.listen.MusicExerciseFragment;
import com.nornerel.music.util.Logger;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * ExerciseViewPager使用的Adapter
 */
public class ExerciseViewPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Pages are built from bankId plus a number picked from trainingList. Each created fragment is
     * kept in fragmentList under its position until the pager destroys it.
     */
    private static final String TAG = "ExerciseViewPagerAdapter";
    private int bankId;
    private PageType pageType;
    private ArrayList<Integer> trainingList = null;
    private SparseArray<Fragment> fragmentList;

    public ExerciseViewPagerAdapter(FragmentManager fm, PageType pageType, int bankId, ArrayList<Integer> trainingList) {
        super(fm);
        this.fragmentList = new SparseArray<>();
        this.pageType = pageType;
        this.bankId = bankId;
        this.trainingList = trainingList;
    }

    /**
     * Picks the training number for a position by wrapping it with modulo over the list size: with
     * 3 numbers in the list, position 7 reads index 1. A null or empty list yields 0 for every
     * position.
     */
    private int getNumber(int position) {
        int tmp = 0;
        if (trainingList != null && !trainingList.isEmpty()) {
            tmp = trainingList.get(position % trainingList.size());
        }
        Logger.i(TAG, "training number:%d, position:%d,untraining date:%s", tmp, position, JSON.toJSONString(trainingList));
        return tmp;
    }

    @Override
    public Fragment getItem(int position) {
        switch (pageType) {
            case LISTEN_MUSIC:
                // A fragment already created for this position is reused. Otherwise a new one is
                // kept under the position.
                if (fragmentList.get(position) != null) {
                    return fragmentList.get(position);
                }
                MusicExerciseFragment musicExerciseFragment = MusicExerciseFragment.newInstance(bankId, getNumber(position));
                fragmentList.put(position, musicExerciseFragment);
                return musicExerciseFragment;
            case MUSIC_KNOWLEDGE:
                if (fragmentList.get(position) != null) {
                    return fragmentList.get(position);
                }
                KnowledgeExerciseFragment knowledgeExerciseFragment = KnowledgeExerciseFragment.newInstance(bankId, getNumber(position));
                fragmentList.put(position, knowledgeExerciseFragment);
                return knowledgeExerciseFragment;
            // Page types other than the two handled here produce no fragment.
            default:
                return null;
        }
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        fragmentList.remove(position);
    }

    /**
     * With Integer.MAX_VALUE pages the user never reaches an end, and getNumber maps every
     * position back into the training list.
     */
    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }
}
