/*
 * Binds the header views of a PlayerFragment to its fields and clears them again. inject looks up
 * each required view by id through the finder, casts it to the field's type and stores it on the
 * target. The full-screen button also gets a click listener that calls onClickFull. reset nulls
 * the same eight fields that inject set, so the fragment no longer holds its views.
 */
package com.nornerel.music.fragment.live;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;
import com.nornerel.music.view.LiveTagView;
import com.victor.loading.rotate.RotateLoading;

public class PlayerFragment$$ViewInjector<T extends PlayerFragment> implements ButterKnife.Injector<T> {
    @Override 
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup passes a description of the field, which the finder uses in its error when
        // the id is missing from the layout.
        view = (View) finder.findRequiredView(source, R.id.yi_live_thumbnail, "field 'liveThumbnailView'");
        target.liveThumbnailView = (SimpleDraweeView) finder.castView(view, R.id.yi_live_thumbnail, "field 'liveThumbnailView'");
        view = (View) finder.findRequiredView(source, R.id.yi_live_surface_container, "field 'mSurfaceContainer'");
        target.mSurfaceContainer = (FrameLayout) finder.castView(view, R.id.yi_live_surface_container, "field 'mSurfaceContainer'");
        view = (View) finder.findRequiredView(source, R.id.yi_live_full, "field 'liveFullView' and method 'onClickFull'");
        target.liveFullView = (ImageButton) finder.castView(view, R.id.yi_live_full, "field 'liveFullView'");
        // The debouncing listener filters repeated clicks before doClick forwards the tap to the
        // fragment.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View view) {
                target.onClickFull();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.yi_live_resolution, "field 'liveResolutionView'");
        target.liveResolutionView = (TextView) finder.castView(view, R.id.yi_live_resolution, "field 'liveResolutionView'");
        view = (View) finder.findRequiredView(source, R.id.yi_live_info_bar, "field 'liveInfoBar'");
        // liveInfoBar is declared as a plain View, so it is stored without a cast.
        target.liveInfoBar = view;
        view = (View) finder.findRequiredView(source, R.id.yi_live_state, "field 'liveStateView'");
        target.liveStateView = (LiveTagView) finder.castView(view, R.id.yi_live_state, "field 'liveStateView'");
        view = (View) finder.findRequiredView(source, R.id.yi_live_join_num, "field 'liveInfoView'");
        target.liveInfoView = (TextView) finder.castView(view, R.id.yi_live_join_num, "field 'liveInfoView'");
        view = (View) finder.findRequiredView(source, R.id.yi_live_buffering_progress, "field 'mBufferringLoading'");
        target.mBufferringLoading = (RotateLoading) finder.castView(view, R.id.yi_live_buffering_progress, "field 'mBufferringLoading'");
    }

    /**
     * Must null every field that inject assigns; a field added to inject but not here keeps its
     * view alive.
     */
    @Override public void reset(T target) {
        target.liveThumbnailView = null;
        target.mSurfaceContainer = null;
        target.liveFullView = null;
        target.liveResolutionView = null;
        target.liveInfoBar = null;
        target.liveStateView = null;
        target.liveInfoView = null;
        target.mBufferringLoading = null;
    }
}
