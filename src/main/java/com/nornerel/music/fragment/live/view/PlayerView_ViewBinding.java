/*
 * Connects a PlayerView to its inflated layout. The constructor assigns twenty view fields from
 * source by id and attaches debounced click listeners to five of them, each forwarding the clicked
 * view to target.onViewClicked so that one method handles every click by id. The five clicked
 * views are also kept in this object so unbind can detach them. unbind nulls every field, removes
 * the listeners and throws if it is called a second time.
 */
package com.nornerel.music.fragment.live.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;
import com.nornerel.music.view.LiveTagView;
import com.nornerel.music.view.VideoSeekBar;

public class PlayerView_ViewBinding implements Unbinder {
  private PlayerView target;

  /**
   * References kept only for unbind; each points to the same view as the matching target field.
   */
  private View fullBtnClickView;
  private View playerBtnClickView;
  private View payHolderClickView;
  private View resolutionClickView;
  private View topTipsContainerClickView;

  @UiThread
  public PlayerView_ViewBinding(final PlayerView target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType looks up the id and checks the view's class, throwing when the id is
    // absent or the type differs, so layout and field types must agree.
    target.surfaceContainer = Utils.findRequiredViewAsType(source, R.id.yi_live_surface_container, "field 'surfaceContainer'", FrameLayout.class);
    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.yi_live_thumbnail, "field 'thumbnail'", SimpleDraweeView.class);
    target.toolBar = Utils.findRequiredView(source, R.id.yi_live_info_bar, "field 'toolBar'");
    // Views that are both fields and click sources are looked up once, with a description naming
    // both uses, and then cast separately for the field.
    view = Utils.findRequiredView(source, R.id.yi_live_full, "field 'fullBtn' and method 'onViewClicked'");
    target.fullBtn = Utils.castView(view, R.id.yi_live_full, "field 'fullBtn'", ImageView.class);
    fullBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passing v lets onViewClicked tell the five click sources apart by their ids.
        target.onViewClicked(v);
      }
    });
    target.normalBar = Utils.findRequiredView(source, R.id.yi_normal_bar, "field 'normalBar'");
    target.tagView = Utils.findRequiredViewAsType(source, R.id.yi_live_state, "field 'tagView'", LiveTagView.class);
    target.infoLabel = Utils.findRequiredViewAsType(source, R.id.yi_live_info_txt, "field 'infoLabel'", TextView.class);
    target.controllerBar = Utils.findRequiredView(source, R.id.yi_controller_bar, "field 'controllerBar'");
    target.currentLabel = Utils.findRequiredViewAsType(source, R.id.yi_controller_current_time, "field 'currentLabel'", TextView.class);
    target.videoSeekBar = Utils.findRequiredViewAsType(source, R.id.yi_controller_seek_bar, "field 'videoSeekBar'", VideoSeekBar.class);
    target.totalLabel = Utils.findRequiredViewAsType(source, R.id.yi_controller_total_time, "field 'totalLabel'", TextView.class);
    target.tipsLabel = Utils.findRequiredViewAsType(source, R.id.yi_top_tips_view, "field 'tipsLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.yi_player_btn, "field 'playerBtn' and method 'onViewClicked'");
    target.playerBtn = Utils.castView(view, R.id.yi_player_btn, "field 'playerBtn'", ImageView.class);
    playerBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.payTextView = Utils.findRequiredViewAsType(source, R.id.yi_pay_txt, "field 'payTextView'", TextView.class);
    // payHolder is a plain View field, so it is assigned without a cast; topTipsContainer below is
    // handled the same way.
    view = Utils.findRequiredView(source, R.id.yi_pay_holder, "field 'payHolder' and method 'onViewClicked'");
    target.payHolder = view;
    payHolderClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.payTips = Utils.findRequiredViewAsType(source, R.id.yi_pay_tips, "field 'payTips'", TextView.class);
    target.tipsView = Utils.findRequiredViewAsType(source, R.id.yi_tips_view, "field 'tipsView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.yi_resolution, "field 'resolutionView' and method 'onViewClicked'");
    target.resolutionView = Utils.castView(view, R.id.yi_resolution, "field 'resolutionView'", TextView.class);
    resolutionClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.yi_top_tips_container, "field 'topTipsContainer' and method 'onViewClicked'");
    target.topTipsContainer = view;
    topTipsContainerClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.yi_surface_view, "field 'surfaceView'", SurfaceView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayerView target = this.target;
    // The check runs before anything is nulled, so a repeat call leaves the already cleared state
    // untouched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the target's references to the layout views.
    target.surfaceContainer = null;
    target.thumbnail = null;
    target.toolBar = null;
    target.fullBtn = null;
    target.normalBar = null;
    target.tagView = null;
    target.infoLabel = null;
    target.controllerBar = null;
    target.currentLabel = null;
    target.videoSeekBar = null;
    target.totalLabel = null;
    target.tipsLabel = null;
    target.playerBtn = null;
    target.payTextView = null;
    target.payHolder = null;
    target.payTips = null;
    target.tipsView = null;
    target.resolutionView = null;
    target.topTipsContainer = null;
    target.surfaceView = null;

    // Listeners are removed through the kept references because the target's fields have already
    // been nulled above.
    fullBtnClickView.setOnClickListener(null);
    fullBtnClickView = null;
    playerBtnClickView.setOnClickListener(null);
    playerBtnClickView = null;
    payHolderClickView.setOnClickListener(null);
    payHolderClickView = null;
    resolutionClickView.setOnClickListener(null);
    resolutionClickView = null;
    topTipsContainerClickView.setOnClickListener(null);
    topTipsContainerClickView = null;
  }
}
