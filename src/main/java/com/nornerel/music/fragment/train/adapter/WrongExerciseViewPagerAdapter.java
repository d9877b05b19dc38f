/*
 * Supplies the pages of a wrong-question pager, one per WrongQuestionInfo in the list given at
 * construction, and pageType picks the fragment class. Created fragments are cached in
 * fragmentList by position through putFragment, and getItem reuses a cached one when allowed
 * instead of building a new fragment. Because getItemPosition always reports POSITION_NONE, a
 * data-set change makes the pager drop and re-create every page, which sends it back through
 * getItem.
 */
package com.nornerel.music.fragment.train.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.nornerel.music.beans.WrongQuestionInfo;
import com.nornerel.music.fragment.train.BaseTrainWrongExerciseFragment;
import com.nornerel.music.fragment.train.internal.PageType;
import com.nornerel.music.fragment.train.knowledge.KnowledgeWrongFragment;
import com.nornerel.music.fragment.train.listen.MusicWrongFragment;

import java.util.ArrayList;
import java.util.List;

public class WrongExerciseViewPagerAdapter extends FragmentStatePagerAdapter{

    /**
     * Sparse cache indexed by page position; slots that were never filled hold null.
     */
    private List<Fragment> fragmentList;

    private PageType pageType;

    private ArrayList<WrongQuestionInfo> wrongQuestionInfoArrayList = null;

    public WrongExerciseViewPagerAdapter(FragmentManager fm, PageType pageType, ArrayList<WrongQuestionInfo> wrongQuestionInfoArrayList) {
        super(fm);

        this.fragmentList = new ArrayList<>();

        this.pageType = pageType;
        this.wrongQuestionInfoArrayList = wrongQuestionInfoArrayList;
    }

    /**
     * Returns null for a null or empty list or a position past its end, and the new fragment then
     * receives that null.
     */
    private WrongQuestionInfo getWrongInfo(int position){
        return this.wrongQuestionInfoArrayList != null && !this.wrongQuestionInfoArrayList.isEmpty()
                && this.wrongQuestionInfoArrayList.size() > position ? this.wrongQuestionInfoArrayList.get(position) : null;
    }

    @Override
    public Fragment getItem(int position) {
        switch (this.pageType){
            case LISTEN_MUSIC_WRONG:
                // Listening mode reuses any cached fragment at this position without checking
                // which question it shows.
                if (this.fragmentList.size() > position && this.fragmentList.get(position) != null)
                    return this.fragmentList.get(position);
                else {
                    MusicWrongFragment musicWrongFragment = MusicWrongFragment.newInstance(getWrongInfo(position));
                    putFragment(position, musicWrongFragment);
                    return musicWrongFragment;
                }
            case MUSIC_KNOWLEDGE_WRONG:
                // In knowledge mode, the cached fragment is reused only if it still shows the same
                // question as the list at this position. Otherwise a new one is created and
                // stored at this index.
                if (this.fragmentList.size() > position){
                    if (this.fragmentList.get(position) instanceof BaseTrainWrongExerciseFragment
                            && this.wrongQuestionInfoArrayList.size() > position &&
                            ((BaseTrainWrongExerciseFragment) this.fragmentList.get(position)).isSame(this.wrongQuestionInfoArrayList.get(position))){
                        return this.fragmentList.get(position);
                    }
                }
                KnowledgeWrongFragment knowledgeWrongFragment = KnowledgeWrongFragment.newInstance(getWrongInfo(position));
                putFragment(position, knowledgeWrongFragment);
                return knowledgeWrongFragment;
            // Page types other than the two handled here yield a null fragment.
            default:
                break;
        }
        return null;
    }

    private void putFragment(int position, Fragment fragment){
        // Pads with nulls up to the position; for example, a list of size 2 and position 4 adds
        // nulls at 2, 3 and 4 before slot 4 is set.
        while (this.fragmentList.size() <= position)
            this.fragmentList.add(null);
        this.fragmentList.set(position, fragment);
    }

    @Override
    public int getCount() {
        return this.wrongQuestionInfoArrayList != null && !this.wrongQuestionInfoArrayList.isEmpty() ?
                this.wrongQuestionInfoArrayList.size() : 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only delegates, so the fragment stays in fragmentList after its page is destroyed.
        super.destroyItem(container, position, object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
