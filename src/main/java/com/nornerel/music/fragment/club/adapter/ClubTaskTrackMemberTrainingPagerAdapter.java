/*
 * One page per member of a task track, built from memberList on demand. instantiateItem creates
 * and binds an item view, shows it and adds it to the container. destroyItem pauses and releases
 * that view before removing it. The list is held by reference, so changes to it show only after
 * the pager is told the data changed.
 */
package com.nornerel.music.fragment.club.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.nornerel.music.data.entity.club.ClubTaskUserDetailItem;
import com.nornerel.music.widget.club.ClubMemberTraskTrackTrainingItemView;

import java.util.List;

/**
 * One page per member of a task track: each page is a ClubMemberTraskTrackTrainingItemView bound
 * to that member's practice and evaluation.
 */
public class ClubTaskTrackMemberTrainingPagerAdapter extends PagerAdapter {

    private Context context;
    private List<ClubTaskUserDetailItem> memberList;

    public ClubTaskTrackMemberTrainingPagerAdapter(Context context, List<ClubTaskUserDetailItem> memberList) {
        this.context = context;
        this.memberList = memberList;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so instantiateItem is never asked for one.
        return memberList != null ? memberList.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so the key and the view are the same
        // object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ClubMemberTraskTrackTrainingItemView itemView = new ClubMemberTraskTrackTrainingItemView(context);
        // Binds before showContent so the page is filled when it appears.
        itemView.bindData(memberList.get(position));
        itemView.showContent();
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is always the view returned by instantiateItem, so this cast holds.
        ClubMemberTraskTrackTrainingItemView itemView = (ClubMemberTraskTrackTrainingItemView) object;
        // Each page owns two media players, which are freed with the page.
        itemView.pause();
        itemView.release();
        // Removed only after release, so its players are already freed when it leaves the
        // container.
        container.removeView(itemView);
    }
}
