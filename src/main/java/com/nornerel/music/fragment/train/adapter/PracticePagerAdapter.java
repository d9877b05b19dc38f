/*
 * Supplies one practice fragment per question to a fragment pager. Each fragment is built from its
 * question plus the scroll view, scroll height, floating button and bottom switcher that all pages
 * share. Fragments are cached in a list indexed by position, and getItem reuses a cached one only
 * when its question id matches getItemId for that position. setPrimaryItem records the fragment
 * the pager shows, and getCurrentFragment returns it.
 */
package com.nornerel.music.fragment.train.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.nornerel.music.data.entity.train.QuestionInfo;
import com.nornerel.music.fragment.train.PracticePagerFragment;
import com.nornerel.music.view.AnimaViewSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 练习的ViewPager的适配器
 */
@Deprecated
public class PracticePagerAdapter extends FragmentStatePagerAdapter {

    private List<PracticePagerFragment> fragmentList;
    private List<QuestionInfo> questionInfoList;
    private AnimaViewSwitcher bottomContainer;
    private ImageView floatImageBtn;
    private ScrollView parentScrollView;
    private int scrollHeight;
    /**
     * Null until the pager first calls setPrimaryItem.
     */
    private PracticePagerFragment currentFragment = null;

    public PracticePagerAdapter(FragmentManager fragmentManager, List<QuestionInfo> list,
                                ScrollView parentScrollView, int scrollHeight, ImageView floatImageBtn, AnimaViewSwitcher bottomContainer) {
        super(fragmentManager);
        this.fragmentList = new ArrayList<>();
        this.questionInfoList = list;
        this.bottomContainer = bottomContainer;
        this.floatImageBtn = floatImageBtn;
        this.parentScrollView = parentScrollView;
        this.scrollHeight = scrollHeight;
    }

    @Override
    public Fragment getItem(int position) {
        // The cached fragment is reused only while its question id still matches the question at
        // this position. A mismatch or an emptied slot gets a new fragment in that slot, and a
        // position past the cache end appends one.
        if (position < fragmentList.size() && fragmentList.get(position) != null && fragmentList.get(position).getCurrentQuestionId() == getItemId(position)) {
            return fragmentList.get(position).getFragment();
        } else if (position < fragmentList.size()) {
            PracticePagerFragment practicePagerFragment = PracticePagerFragment.newInstance(questionInfoList.get(position), parentScrollView, scrollHeight, floatImageBtn, bottomContainer);
            fragmentList.set(position, practicePagerFragment);
            return practicePagerFragment;
        } else {
            PracticePagerFragment practicePagerFragment = PracticePagerFragment.newInstance(questionInfoList.get(position), parentScrollView, scrollHeight, floatImageBtn, bottomContainer);
            fragmentList.add(practicePagerFragment);
            return practicePagerFragment;
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The pager calls this on each update with the page it shows, so currentFragment follows
        // the visible question.
        currentFragment = (PracticePagerFragment) object;
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // The fragment's slot is emptied, so later entries keep their index.
        int index = fragmentList.indexOf(object);
        if (index >= 0) {
            fragmentList.set(index, null);
        }
    }

    /**
     * The question id at a position, compared in getItem against the id a cached fragment holds.
     * It reads the live list, so a question replaced at that position forces a new fragment.
     */
    public long getItemId(int position) {
        return questionInfoList.get(position).getId();
    }

    @Override
    public int getCount() {
        // Follows the size of the list passed in, read on each call.
        return questionInfoList.size();
    }

    public PracticePagerFragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * POSITION_NONE tells the pager that no page keeps its place. After notifyDataSetChanged every
     * shown page is therefore destroyed and rebuilt from the current list.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
