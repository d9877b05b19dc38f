/*
 * Gives a pager one ClubMemberTrainingPagerFragment per task detail item and keeps the created
 * fragments by position so getCurrentFragment can return them later. getItem reuses the stored
 * fragment when it still holds the item at that position. Otherwise it builds a new fragment,
 * gives it the task id and the item as JSON, and stores it in that slot.
 */
package com.nornerel.music.fragment.club.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.alibaba.fastjson.JSON;
import com.nornerel.music.data.entity.club.ClubTaskDetaiItem;
import com.nornerel.music.fragment.club.ClubMemberTrainingPagerFragment;

import java.util.ArrayList;
import java.util.List;

public class ClubMemberTrainingViewPagerAdapter extends FragmentStatePagerAdapter {

    private List<ClubTaskDetaiItem> itemList;
    /**
     * Kept in step with itemList by position, but it only grows through getItem, so it can be
     * shorter than getCount until those pages are built.
     */
    private List<ClubMemberTrainingPagerFragment> fragmentList = new ArrayList<>();
    private int taskId;

    public ClubMemberTrainingViewPagerAdapter(FragmentManager fm, List<ClubTaskDetaiItem> itemList, int taskId) {
        super(fm);
        this.itemList = itemList;
        this.taskId = taskId;
    }


    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // A fragment is reused only when its slot exists and its item equals the current item; if
        // itemList changed at position 2, slot 2 is rebuilt.
        if(fragmentList.size() > position &&
                fragmentList.get(position).getTaskDetaiItem().equals(itemList.get(position))){
            fragment = fragmentList.get(position);
        }else {
            fragment = new ClubMemberTrainingPagerFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("args.task_id", taskId);
            bundle.putString("args.item_model", JSON.toJSONString(itemList.get(position)));
            fragment.setArguments(bundle);

            if(fragmentList.size() <= position){
                fragmentList.add((ClubMemberTrainingPagerFragment) fragment);
            }else{
                // Swapping the stale fragment in place keeps every other fragment at its own
                // index.
                fragmentList.remove(position);
                fragmentList.add(position, (ClubMemberTrainingPagerFragment) fragment);
            }
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return itemList != null ? itemList.size() : 0;
    }

    public ClubMemberTrainingPagerFragment getCurrentFragment(int index) {
        // Returns null for negative indexes and for pages that getItem has not built yet.
        return index < fragmentList.size() && index >= 0 ? fragmentList.get(index) : null;
    }
}
