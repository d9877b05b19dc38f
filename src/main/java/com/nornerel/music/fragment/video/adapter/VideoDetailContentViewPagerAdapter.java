/*
 * Holds a fixed array of tab fragments for the video detail pager. It also adds an overload that
 * pushes one VideoDetail to every tab through each fragment's onDataChanged.
 */
package com.nornerel.music.fragment.video.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.nornerel.music.data.entity.live.VideoDetail;
import com.nornerel.music.fragment.video.info.VideoTabFragment;

/**
 * <p>
 * 视频详情viewpager
 */
public class VideoDetailContentViewPagerAdapter extends FragmentPagerAdapter {


    private VideoTabFragment[] fragments;

    public VideoDetailContentViewPagerAdapter(FragmentManager fm, VideoTabFragment... fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public VideoTabFragment getItem(int position) {
        if (fragments[position] == null) {
            return null;
        }
        return fragments[position];
    }

    @Override
    public int getCount() {
        // A null array, as a varargs call given an explicit null would produce, yields zero pages.
        return fragments != null ? fragments.length : 0;
    }

    /**
     * Does not call the base notifyDataSetChanged, so the page count stays the same and only the
     * fragments' content changes; null data is ignored.
     */
    public void notifyDataSetChanged(VideoDetail data) {
        if (data == null) {
            return;
        }
        for (int i = 0; i < fragments.length; i++) {
            fragments[i].onDataChanged(data);
        }
    }


}
