/*
 * Binds the views of a LiveVodPlayerView layout into the target's fields by resource id and sends
 * clicks on both the start and full-screen buttons to the target's one onViewClicked method, which
 * gets the tapped view to tell them apart. The constructor does every lookup, and unbind nulls
 * those fields and detaches both listeners; a binding can be unbound only once.
 */
package com.nornerel.music.fragment.live;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;
import com.nornerel.music.view.VideoSeekBar;
import com.victor.loading.rotate.RotateLoading;

public class LiveVodPlayerView_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null here marks the binding as already released.
   */
  private LiveVodPlayerView target;

  /**
   * Both clicked views are held here so unbind can remove their listeners without reading the
   * target's fields.
   */
  private View startClickedView;

  private View fullClickedView;

  @UiThread
  public LiveVodPlayerView_ViewBinding(LiveVodPlayerView target, View source) {
    this.target = target;

    // A missing id or a view of the wrong class makes the lookup throw, with the quoted field name
    // in the message.
    target.surfaceContainer = Utils.findRequiredViewAsType(source, R.id.yi_live_surface_container, "field 'surfaceContainer'", FrameLayout.class);
    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.yi_live_thumbnail, "field 'thumbnail'", SimpleDraweeView.class);
    target.bufferingProgress = Utils.findRequiredViewAsType(source, R.id.yi_live_buffering_progress, "field 'bufferingProgress'", RotateLoading.class);
    target.placeholder = Utils.findRequiredView(source, R.id.placeholder, "field 'placeholder'");
    View view;
    // The local view serves the start button first and the full-screen button next; each is stored
    // in its own clicked-view field before being replaced.
    view = Utils.findRequiredView(source, R.id.start, "field 'startBtn' and method 'onViewClicked'");
    target.startBtn = Utils.castView(view, R.id.start, "field 'startBtn'", ImageView.class);
    startClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the tapped view through so onViewClicked can branch on its id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yi_live_full, "field 'fullBtn' and method 'onViewClicked'");
    target.fullBtn = Utils.castView(view, R.id.yi_live_full, "field 'fullBtn'", ImageButton.class);
    fullClickedView = view;
    // Each button gets its own debouncing listener, which drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.resolutionBtn = Utils.findRequiredViewAsType(source, R.id.yi_live_resolution, "field 'resolutionBtn'", TextView.class);
    target.currentTime = Utils.findRequiredViewAsType(source, R.id.yi_vod_current_time, "field 'currentTime'", TextView.class);
    target.seekProgress = Utils.findRequiredViewAsType(source, R.id.bottom_seek_progress, "field 'seekProgress'", VideoSeekBar.class);
    target.duration = Utils.findRequiredViewAsType(source, R.id.yi_vod_duration, "field 'duration'", TextView.class);
    target.viewCount = Utils.findRequiredViewAsType(source, R.id.yi_view_count, "field 'viewCount'", TextView.class);
    target.infoBar = Utils.findRequiredViewAsType(source, R.id.yi_live_info_bar, "field 'infoBar'", RelativeLayout.class);
    target.previewTimeView = Utils.findRequiredViewAsType(source, R.id.yi_preview_time, "field 'previewTimeView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveVodPlayerView target = this.target;
    // A second unbind call fails here because the first cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.surfaceContainer = null;
    target.thumbnail = null;
    target.bufferingProgress = null;
    target.placeholder = null;
    target.startBtn = null;
    target.fullBtn = null;
    target.resolutionBtn = null;
    target.currentTime = null;
    target.seekProgress = null;
    target.duration = null;
    target.viewCount = null;
    target.infoBar = null;
    target.previewTimeView = null;

    // The listeners are detached so the views no longer reach the target after unbinding.
    startClickedView.setOnClickListener(null);
    startClickedView = null;
    fullClickedView.setOnClickListener(null);
    fullClickedView = null;
  }
}
