/*
 * Looks up a PlayerView's child views in a source hierarchy, stores them in the target's fields,
 * and sends clicks on the full-screen button to its onClickFull method. The constructor does all
 * of this at once on the UI thread. Each lookup throws if the id is missing or the view has the
 * wrong type, so the layout must contain every listed id. unbind then clears the fields and the
 * click listener, and it can run only once per binding.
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

public class PlayerView_ViewBinding implements Unbinder {
  private PlayerView target;

  /**
   * Kept only so unbind can detach the click listener from the full-screen button after the
   * target's fields are cleared.
   */
  private View view2131297252;

  @UiThread
  public PlayerView_ViewBinding(final PlayerView target, View source) {
    this.target = target;

    View view;
    target.liveThumbnailView = Utils.findRequiredViewAsType(source, R.id.yi_live_thumbnail, "field 'liveThumbnailView'", SimpleDraweeView.class);
    target.mSurfaceContainer = Utils.findRequiredViewAsType(source, R.id.yi_live_surface_container, "field 'mSurfaceContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.yi_live_full, "field 'liveFullView' and method 'onClickFull'");
    target.liveFullView = Utils.castView(view, R.id.yi_live_full, "field 'liveFullView'", ImageButton.class);
    view2131297252 = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // quick double tap does not run onClickFull twice.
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
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayerView target = this.target;
    // A second unbind finds target already null and throws, so a double teardown does not pass
    // silently.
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

    view2131297252.setOnClickListener(null);
    view2131297252 = null;
  }
}
