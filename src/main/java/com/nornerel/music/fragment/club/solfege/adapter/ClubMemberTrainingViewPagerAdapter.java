/*
 * Builds one ClubMemberTrainingPagerFragment per training item for a ViewPager and keeps the
 * fragments it hands out in a list, so getCurrentFragment can return the live page. getItem reuses
 * a cached fragment when its item still equals the list's item at that position. Otherwise it
 * creates a new fragment whose arguments carry the task id and the item serialized to JSON, and
 * stores it in that slot.
 */
package com.nornerel.music.fragment.club.solfege.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.alibaba.fastjson.JSON;
import com.nornerel.music.data.entity.club.ClubTaskDetaiItem;
import com.nornerel.music.fragment.club.solfege.ClubMemberTrainingPagerFragment;

import java.util.ArrayList;
import java.util.List;

public class ClubMemberTrainingViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Held by reference from the caller; getCount reads its size on every call and reports zero
     * pages when it is null.
     */
    private List<ClubTaskDetaiItem> itemList;
    /**
     * Filled only by getItem and read by getCurrentFragment.
     */
    private List<ClubMemberTrainingPagerFragment> fragmentList = new ArrayList<>();
    private int taskId;

    public ClubMemberTrainingViewPagerAdapter(FragmentManager fm,
                                              List<ClubTaskDetaiItem> itemList, int taskId) {
        super(fm);
        this.itemList = itemList;
        this.taskId = taskId;
    }

    @Override
    public Fragment getItem(int position) {

        ClubMemberTrainingPagerFragment fragment = null;

        // The equality check goes through ClubTaskDetaiItem.equals, so a changed item at the same
        // position gets a fresh fragment.
        if (fragmentList.size() > position
                && fragmentList.get(position).getTaskDetaiItem().equals(itemList.get(position))) {
            fragment = fragmentList.get(position);
            // A page refreshed in place (onRefresh after an upload) is built again from its
            // arguments when the pager re-adds it, so they must carry the item it now shows.
            fragment.getArguments().putString("args.item_model", JSON.toJSONString(itemList.get(position)));
        } else {
            fragment = new ClubMemberTrainingPagerFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("args.task_id", taskId);
            bundle.putString("args.item_model",
                    JSON.toJSONString(itemList.get(position)));
            fragment.setArguments(bundle);

            // A position not cached yet is appended; an existing slot is replaced by removing and
            // re-inserting at the same index.
            if (fragmentList.size() <= position) {
                fragmentList.add(fragment);
            } else {
                fragmentList.remove(position);
                fragmentList.add(position, fragment);
            }
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return itemList != null ? itemList.size() : 0;
    }

    /**
     * Returns null for a negative position or one getItem has not filled yet.
     */
    public ClubMemberTrainingPagerFragment getCurrentFragment(int position) {

        if (position < fragmentList.size() && position >= 0) {
            return fragmentList.get(position);
        }

        return null;
    }

}
