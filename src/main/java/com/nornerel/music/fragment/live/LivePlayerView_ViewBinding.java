/*
 * Binds the views of a LivePlayerView layout into the target's fields by resource id and wires the
 * full-screen button to the target's onClickFull, using ButterKnife helpers. The constructor does
 * every lookup at once, and unbind reverses it by nulling each field and detaching the click
 * listener; a binding can be unbound only once.
 */
package com.nornerel.music.fragment.live;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;
import com.nornerel.music.view.LiveTagView;
import com.victor.loading.rotate.RotateLoading;

public class LivePlayerView_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private LivePlayerView target;

  /**
   * Kept apart from target.liveFullView so unbind can still remove the click listener after the
   * target's fields are cleared.
   */
  private View liveFullClickedView;

  @UiThread
  public LivePlayerView_ViewBinding(LivePlayerView target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent from source or the view is of the wrong
    // class; the quoted text names the field in that error.
    target.liveThumbnailView = Utils.findRequiredViewAsType(source, R.id.yi_live_thumbnail, "field 'liveThumbnailView'", SimpleDraweeView.class);
    target.mSurfaceContainer = Utils.findRequiredViewAsType(source, R.id.yi_live_surface_container, "field 'mSurfaceContainer'", FrameLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.yi_live_full, "field 'liveFullView' and method 'onClickFull'");
    target.liveFullView = Utils.castView(view, R.id.yi_live_full, "field 'liveFullView'", ImageButton.class);
    liveFullClickedView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap reaches onClickFull once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFull();
      }
    });
    target.liveResolutionView = Utils.findRequiredViewAsType(source, R.id.yi_live_resolution, "field 'liveResolutionView'", TextView.class);
    target.liveInfoBar = Utils.findRequiredView(source, R.id.yi_live_info_bar, "field 'liveInfoBar'");
    target.liveStateView = Utils.findRequiredViewAsType(source, R.id.yi_live_state, "field 'liveStateView'", LiveTagView.class);
    target.liveInfoView = Utils.findRequiredViewAsType(source, R.id.yi_live_join_num, "field 'liveInfoView'", TextView.class);
    target.mBufferringLoading = Utils.findRequiredViewAsType(source, R.id.yi_live_buffering_progress, "field 'mBufferringLoading'", RotateLoading.class);
    target.previewTimeView = Utils.findRequiredViewAsType(source, R.id.yi_preview_time, "field 'previewTimeView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LivePlayerView target = this.target;
    // A second call fails here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.liveThumbnailView = null;
    target.mSurfaceContainer = null;
    target.liveFullView = null;
    target.liveResolutionView = null;
    target.liveInfoBar = null;
    target.liveStateView = null;
    target.liveInfoView = null;
    target.mBufferringLoading = null;
    target.previewTimeView = null;

    liveFullClickedView.setOnClickListener(null);
    liveFullClickedView = null;
  }
}
