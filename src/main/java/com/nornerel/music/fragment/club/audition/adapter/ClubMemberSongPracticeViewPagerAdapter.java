/*
 * Feeds a FragmentStatePagerAdapter one practice page per task song item and caches each page it
 * creates by position in fragmentList. getItem reuses the cached page while its item still equals
 * the item at that position. Otherwise it builds a new page whose arguments carry the task id and
 * the item as JSON, and stores it in the cache. getCurrentFragment reads from that cache, so it
 * only knows pages getItem has created.
 */
package com.nornerel.music.fragment.club.audition.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.alibaba.fastjson.JSON;
import com.nornerel.music.data.entity.club.ClubTaskSongDetailItem;
import com.nornerel.music.fragment.club.audition.ClubMemberPracticePagerFragment;

import java.util.ArrayList;
import java.util.List;

public class ClubMemberSongPracticeViewPagerAdapter extends FragmentStatePagerAdapter {

    private List<ClubMemberPracticePagerFragment> fragmentList = new ArrayList<>();
    private List<ClubTaskSongDetailItem> itemList;
    private int taskId;

    public ClubMemberSongPracticeViewPagerAdapter(FragmentManager fm, List<ClubTaskSongDetailItem> itemList, int taskId) {
        super(fm);
        this.itemList = itemList;
        this.taskId = taskId;
    }

    @Override
    public Fragment getItem(int position) {
        ClubMemberPracticePagerFragment practicePagerFragment;
        // The cache entry is reused only when its item equals the current list item; otherwise a
        // new page is built.
        if (fragmentList.size() > position && fragmentList.get(position).getTaskDetaiItem().equals(itemList.get(position))) {
            practicePagerFragment = fragmentList.get(position);
            // A page refreshed in place (onRefresh after an upload) is built again from its
            // arguments when the pager re-adds it, so they must carry the item it now shows.
            practicePagerFragment.getArguments().putString("args.item_model", JSON.toJSONString(itemList.get(position)));
        } else {
            practicePagerFragment = new ClubMemberPracticePagerFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("args.task_id",taskId);
            arguments.putString("args.item_model", JSON.toJSONString(itemList.get(position)));
            practicePagerFragment.setArguments(arguments);
            // The new page is appended while the cache is shorter than position, and otherwise
            // replaces the entry at position.
            if (fragmentList.size() <= position) {
                fragmentList.add(practicePagerFragment);
            }else {
                fragmentList.remove(position);
                fragmentList.add(position, practicePagerFragment);
            }
        }
        return practicePagerFragment;
    }

    @Override
    public int getCount() {
        // A null item list gives zero pages.
        return itemList != null ? itemList.size() : 0;
    }

    public ClubMemberPracticePagerFragment getCurrentFragment(int currLocation) {
        // Returns null for a negative index or one past the cache, e.g. a position getItem has not
        // yet been called for.
        return currLocation < fragmentList.size() && currLocation >= 0 ? fragmentList.get(currLocation) : null;
    }
}
