/*
 * Binds the training fragment's view fields to views looked up by id in its layout, and sends
 * clicks on the notice, previous, retry and next views to the fragment's single onClick handler.
 * reset nulls every field bound in inject, so the fragment holds no view references after
 * unbinding.
 */
package com.nornerel.music.fragment.club;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.nornerel.music.R;
import com.nornerel.music.widget.SingleDirectionViewpager;

public class ClubMemberTrackTrainingFragment$$ViewInjector<T extends ClubMemberTrackTrainingFragment> implements ButterKnife.Injector<T> {
    /**
     * findRequiredView fails when an id is absent from the layout, and its description string
     * names the field in that error. The pager, retry and notice fields need their specific types,
     * so they go through castView, while the View-typed fields are assigned directly.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.yi_pager, "field 'viewPager'");
        target.viewPager = finder.castView(view, R.id.yi_pager, "field 'viewPager'");
        view = finder.findRequiredView(source, R.id.yi_bottom_bar, "field 'bottomBar'");
        target.bottomBar = view;
        view = finder.findRequiredView(source, R.id.yi_pre_btn, "field 'preBtn' and method 'onClick'");
        target.preBtn = view;
        // DebouncingOnClickListener drops a click that comes right after another one until the
        // main thread re-enables it. This means a quick double tap does not move the pager two
        // pages.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    android.view.View p0
            ) {
                target.onClick(p0);
            }
        });
        // The retry view is stored as a TextView because the fragment changes its label and
        // colours.
        view = finder.findRequiredView(source, R.id.yi_retry_btn, "field 'retryBtn' and method 'onClick'");
        target.retryBtn = finder.castView(view, R.id.yi_retry_btn, "field 'retryBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    android.view.View p0
            ) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.yi_next_btn, "field 'nextBtn' and method 'onClick'");
        target.nextBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    android.view.View p0
            ) {
                target.onClick(p0);
            }
        });
        // The notice view is cast to ImageView, which matches the fragment's field type.
        view = finder.findRequiredView(source, R.id.yi_notice, "field 'noticeBtn' and method 'onClick'");
        target.noticeBtn = finder.castView(view, R.id.yi_notice, "field 'noticeBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    android.view.View p0
            ) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Only the six fields bound in inject are cleared here. Click listeners stay on the views,
     * which are dropped along with the view hierarchy.
     */
    @Override public void reset(T target) {
        target.viewPager = null;
        target.bottomBar = null;
        target.preBtn = null;
        target.retryBtn = null;
        target.nextBtn = null;
        target.noticeBtn = null;
    }
}
