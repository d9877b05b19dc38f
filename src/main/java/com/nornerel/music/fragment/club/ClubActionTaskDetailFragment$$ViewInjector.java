/*
 * Binds the views of ClubActionTaskDetailFragment's layout to its fields and sends their clicks to
 * its onClick, using ButterKnife's Finder to look up each view by id in the given source. inject
 * must run after the layout exists, because every lookup goes through findRequiredView. reset
 * later clears the bound fields so the fragment no longer holds the views. The four arrow buttons
 * and the bottom menu button all share the target's single onClick, which branches on the clicked
 * view's id.
 */
package com.nornerel.music.fragment.club;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.nornerel.music.R;
import com.nornerel.music.view.MyScrollView;
import com.nornerel.music.widget.SingleDirectionViewpager;
import com.nornerel.music.widget.club.ClubMemberTraskTrackTrainingItemView;

/**
 * The type parameter lets one injector fill any subclass of the fragment, because it only touches
 * fields declared on ClubActionTaskDetailFragment.
 */
public class ClubActionTaskDetailFragment$$ViewInjector<T extends ClubActionTaskDetailFragment> implements ButterKnife.Injector<T> {

	@Override
	public void inject(ButterKnife.Finder finder, T target, Object source) {
		// findRequiredView resolves the id against source; the quoted text only labels
		// ButterKnife's failure message if the id is missing from the layout.
		View scrollViewView = (View) finder.findRequiredView(source, R.id.yi_scroll,
				"field 'scrollView'");
		// castView checks that the found view fits the field's declared type and reuses the same
		// label in its error.
		target.scrollView = ((MyScrollView) finder.castView(scrollViewView,
				R.id.yi_scroll, "field 'scrollView'"));
		View trackViewPagerView = (View) finder.findRequiredView(source, R.id.yi_track_view_pager,
				"field 'trackViewPager'");
		target.trackViewPager = ((SingleDirectionViewpager) finder.castView(
				trackViewPagerView, R.id.yi_track_view_pager, "field 'trackViewPager'"));
		View trackProgressTextView = (View) finder.findRequiredView(source, R.id.yi_track_progress_text,
				"field 'trackProgressText'");
		target.trackProgressText = ((TextView) finder.castView(trackProgressTextView,
				R.id.yi_track_progress_text, "field 'trackProgressText'"));
		View trackMemberIndicatorTextView = (View) finder.findRequiredView(source, R.id.yi_track_member_count,
				"field 'trackMemberIndicatorText'");
		target.trackMemberIndicatorText = ((TextView) finder.castView(
				trackMemberIndicatorTextView, R.id.yi_track_member_count, "field 'trackMemberIndicatorText'"));
		View trackPreBtnView = (View) finder.findRequiredView(source, R.id.yi_track_pre_btn,
				"field 'trackPreBtn' and method 'onClick'");
		target.trackPreBtn = ((ImageButton) finder.castView(trackPreBtnView,
				R.id.yi_track_pre_btn, "field 'trackPreBtn'"));
		// DebouncingOnClickListener drops clicks that arrive in quick succession, so rapid
		// repeated taps are not all forwarded to onClick.
		trackPreBtnView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
		View trackNextBtnView = (View) finder.findRequiredView(source, R.id.yi_track_next_btn,
				"field 'trackNextBtn' and method 'onClick'");
		target.trackNextBtn = ((ImageButton) finder.castView(trackNextBtnView,
				R.id.yi_track_next_btn, "field 'trackNextBtn'"));
		trackNextBtnView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
		View memberPreBtnView = (View) finder.findRequiredView(source, R.id.yi_member_pre_btn,
				"field 'memberPreBtn' and method 'onClick'");
		target.memberPreBtn = ((ImageButton) finder.castView(memberPreBtnView,
				R.id.yi_member_pre_btn, "field 'memberPreBtn'"));
		memberPreBtnView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
		View memberNextBtnView = (View) finder.findRequiredView(source, R.id.yi_member_next_btn,
				"field 'memberNextBtn' and method 'onClick'");
		target.memberNextBtn = ((ImageButton) finder.castView(memberNextBtnView,
				R.id.yi_member_next_btn, "field 'memberNextBtn'"));
		memberNextBtnView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
		View trainingItemView = (View) finder.findRequiredView(source, R.id.yi_track_evaluate,
				"field 'traskTrackTrainingItemView'");
		target.traskTrackTrainingItemView = ((ClubMemberTraskTrackTrainingItemView) finder
				.castView(trainingItemView, R.id.yi_track_evaluate, "field 'traskTrackTrainingItemView'"));
		// The bottom menu bar goes into a field typed plain View, so it is assigned without a
		// cast.
		View reScorebtnView = (View) finder.findRequiredView(source, R.id.yi_club_bottom_menu_bar,
				"field 'reScorebtn'");
		target.reScorebtn = reScorebtnView;
		// The bottom menu button is bound only for its click and is stored in no field, which is
		// why reset does not touch it.
		View bottomMenuBtnView = (View) finder.findRequiredView(source, R.id.yi_club_bottom_menu_btn,
				"method 'onClick'");
		bottomMenuBtnView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
	}

	/**
	 * Nulls the same set of fields that inject fills; the click listeners stay attached to the
	 * views themselves.
	 */
	@Override
	public void reset(T target) {
		target.scrollView = null;
		target.trackViewPager = null;
		target.trackProgressText = null;
		target.trackMemberIndicatorText = null;
		target.trackPreBtn = null;
		target.trackNextBtn = null;
		target.memberPreBtn = null;
		target.memberNextBtn = null;
		target.traskTrackTrainingItemView = null;
		target.reScorebtn = null;
	}
}
