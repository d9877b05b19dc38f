/*
 * Connects a LiveHeadView to its inflated layout. The constructor looks up each required view by
 * id in source, stores it in the target's fields, and routes clicks on the more-video and
 * description views to target.onViewClicked. unbind reverses this by nulling those fields and
 * removing both click listeners, and it may be called only once.
 */
package com.nornerel.music.fragment.live.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.view.BarLoadingView;
import com.nornerel.music.widget.LinearLayoutListView;

public class LiveHeadView_ViewBinding implements Unbinder {
  private LiveHeadView target;

  /**
   * Clicked views are kept here only so unbind can detach their listeners; the description view
   * has no field on the target.
   */
  private View moreVideoClickView;
  private View videoDescClickView;

  @UiThread
  public LiveHeadView_ViewBinding(final LiveHeadView target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from source, so the layout must contain every
    // bound id.
    target.notifyView = Utils.findRequiredView(source, R.id.yi_notify, "field 'notifyView'");
    target.notifyLabel = Utils.findRequiredViewAsType(source, R.id.yi_notify_label, "field 'notifyLabel'", TextView.class);
    target.replay = Utils.findRequiredView(source, R.id.yi_replay, "field 'replay'");
    target.videoTitle = Utils.findRequiredViewAsType(source, R.id.yi_video_title, "field 'videoTitle'", TextView.class);
    // The more-video view is looked up once and then used both as a field, after a cast to
    // FrameLayout, and as a click source.
    view = Utils.findRequiredView(source, R.id.yi_more_video, "field 'moreVideo' and method 'onViewClicked'");
    target.moreVideo = Utils.castView(view, R.id.yi_more_video, "field 'moreVideo'", FrameLayout.class);
    moreVideoClickView = view;
    // The debouncing wrapper ignores repeat clicks in quick succession and passes the view on, so
    // onViewClicked can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.commentRefreshView = Utils.findRequiredView(source, R.id.yi_comment_loading, "field 'commentRefreshView'");
    target.commentLoadingBar = Utils.findRequiredViewAsType(source, R.id.yi_comment_loading_bar, "field 'commentLoadingBar'", BarLoadingView.class);
    target.replayListView = Utils.findRequiredViewAsType(source, R.id.yi_live_replay_list, "field 'replayListView'", LinearLayoutListView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.yi_comment_empty, "field 'emptyView'");
    view = Utils.findRequiredView(source, R.id.yi_video_desc, "method 'onViewClicked'");
    videoDescClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveHeadView target = this.target;
    // A second call fails here because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.notifyView = null;
    target.notifyLabel = null;
    target.replay = null;
    target.videoTitle = null;
    target.moreVideo = null;
    target.commentRefreshView = null;
    target.commentLoadingBar = null;
    target.replayListView = null;
    target.emptyView = null;

    moreVideoClickView.setOnClickListener(null);
    moreVideoClickView = null;
    videoDescClickView.setOnClickListener(null);
    videoDescClickView = null;
  }
}
