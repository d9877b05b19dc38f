package com.nornerel.music.fragment.train.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.alibaba.fastjson.JSON;
import com.nornerel.music.fragment.train.internal.PageType;
import com.nornerel.music.fragment.train.knowledge.KnowledgeExerciseFragment;
import com.nornerel.music.fragment.train.listen.MusicExerciseFragment;
import com.nornerel.music.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * ExerciseViewPager使用的Adapter
 */
public class ExerciseViewPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Pages are built from bankId plus a number picked from trainingList. Each created fragment is
     * kept in fragmentList, in the order it was created.
     */
    private static final String TAG = "ExerciseViewPagerAdapter";
    private int bankId;
    private PageType pageType;
    private ArrayList<Integer> trainingList = null;
    private List<Fragment> fragmentList;

    public ExerciseViewPagerAdapter(FragmentManager fm, PageType pageType, int bankId, ArrayList<Integer> trainingList) {
        super(fm);
        this.fragmentList = new ArrayList<>();
        this.pageType = pageType;
        this.bankId = bankId;
        this.trainingList = trainingList;
    }

    /**
     * Maps a page position onto trainingList cyclically. With 3 entries, position 4 reads index 1.
     * A null or empty list yields 0.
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
                // A fragment already created for this index is reused. Otherwise a new one is
                // appended to the list.
                if (fragmentList.size() > position) {
                    return fragmentList.get(position);
                }
                MusicExerciseFragment musicExerciseFragment = MusicExerciseFragment.newInstance(bankId, getNumber(position));
                fragmentList.add(musicExerciseFragment);
                return musicExerciseFragment;
            case MUSIC_KNOWLEDGE:
                if (fragmentList.size() > position) {
                    return fragmentList.get(position);
                }
                KnowledgeExerciseFragment knowledgeExerciseFragment = KnowledgeExerciseFragment.newInstance(bankId, getNumber(position));
                fragmentList.add(knowledgeExerciseFragment);
                return knowledgeExerciseFragment;
            // Any other PageType yields no fragment.
            default:
                return null;
        }
    }


    @Override
    public int getCount() {
        // The count is effectively unbounded, so paging never reaches an end; getNumber wraps
        // positions back onto trainingList.
        return Integer.MAX_VALUE;
    }
}
