/*
 * Serves a fixed array of info fragments as ViewPager pages and forwards a new detail bean to each
 * of them.
 */
package com.nornerel.music.fragment.live.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.nornerel.music.beans.LiveDetailBean;
import com.nornerel.music.fragment.live.info.BaseInfoFragment;

public class LiveDetailContentViewPagerAdapter extends FragmentPagerAdapter {

    private BaseInfoFragment[] fragments;

    public LiveDetailContentViewPagerAdapter(FragmentManager fm, BaseInfoFragment... fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public BaseInfoFragment getItem(int position) {
        if (fragments[position] == null) {
            return null;
        }
        return fragments[position];
    }

    @Override
    public int getCount() {
        // A null array gives zero pages.
        return fragments != null ? fragments.length : 0;
    }

    /**
     * Unlike the no-argument notifyDataSetChanged, this does not refresh the pager. It calls
     * onDataChanged on each fragment in array order, and a null bean is ignored.
     */
    public void notifyDataSetChanged(LiveDetailBean bean) {
        if (bean == null) {
            return;
        }
        for (int i = 0; i < fragments.length; i++) {
            fragments[i].onDataChanged(bean);
        }
    }

}
