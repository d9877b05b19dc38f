/*
 * Fills the six @BindView fields of VideoDetailFragment from its inflated layout and clears them
 * again on unbind. It attaches no click listeners, so unbind only nulls fields.
 */
package com.nornerel.music.fragment.video;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.widget.SingleDirectionViewpager;

public class VideoDetailFragment_ViewBinding implements Unbinder {
  private VideoDetailFragment target;

  @UiThread
  public VideoDetailFragment_ViewBinding(VideoDetailFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type; the quoted text
    // names the field in that error.
    target.tabGroup = Utils.findRequiredViewAsType(source, R.id.yi_tab_container, "field 'tabGroup'", LinearLayout.class);
    target.infoPager = Utils.findRequiredViewAsType(source, R.id.yi_live_detail_info_pager, "field 'infoPager'", SingleDirectionViewpager.class);
    target.headerContainer = Utils.findRequiredViewAsType(source, R.id.yi_live_header, "field 'headerContainer'", FrameLayout.class);
    // bottomBar is a plain View, so no type check is needed.
    target.bottomBar = Utils.findRequiredView(source, R.id.yi_bottom_bar, "field 'bottomBar'");
    target.videoTimeView = Utils.findRequiredViewAsType(source, R.id.yi_video_time, "field 'videoTimeView'", TextView.class);
    target.videoNumView = Utils.findRequiredViewAsType(source, R.id.yi_video_num, "field 'videoNumView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoDetailFragment target = this.target;
    // Nulling target makes a second unbind throw rather than clear the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabGroup = null;
    target.infoPager = null;
    target.headerContainer = null;
    target.bottomBar = null;
    target.videoTimeView = null;
    target.videoNumView = null;
  }
}
