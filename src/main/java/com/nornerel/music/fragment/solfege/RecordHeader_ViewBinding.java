/*
 * Finds the ten views that RecordHeader uses in a view tree and stores them in its fields, and
 * clears those fields again in unbind. Every lookup is required, so the header layout must provide
 * each id with the stated view type.
 */
package com.nornerel.music.fragment.solfege;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.widget.RecordListPlayerView;

public class RecordHeader_ViewBinding implements Unbinder {
  private RecordHeader target;

  @UiThread
  public RecordHeader_ViewBinding(RecordHeader target, View source) {
    this.target = target;

    // The playerView, success, retry, time and share fields are checked against their declared
    // types; the other five stay plain View.
    target.playerView = Utils.findRequiredViewAsType(source, R.id.yi_audio_play_view, "field 'playerView'", RecordListPlayerView.class);
    target.stateSuccessView = Utils.findRequiredViewAsType(source, R.id.yi_success, "field 'stateSuccessView'", TextView.class);
    target.reloadView = Utils.findRequiredViewAsType(source, R.id.yi_retry, "field 'reloadView'", TextView.class);
    target.loadingView = Utils.findRequiredView(source, R.id.yi_progress, "field 'loadingView'");
    target.errorView = Utils.findRequiredView(source, R.id.yi_full, "field 'errorView'");
    target.tipsView = Utils.findRequiredView(source, R.id.yi_tips_view, "field 'tipsView'");
    target.statusView = Utils.findRequiredView(source, R.id.yi_status_view, "field 'statusView'");
    target.timeView = Utils.findRequiredViewAsType(source, R.id.yi_record_time, "field 'timeView'", TextView.class);
    target.shareImage = Utils.findRequiredViewAsType(source, R.id.yi_record_share, "field 'shareImage'", ImageView.class);
    target.itemView = Utils.findRequiredView(source, R.id.yi_item_container, "field 'itemView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordHeader target = this.target;
    // Calling unbind a second time throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field lets the header release its views after unbinding.
    target.playerView = null;
    target.stateSuccessView = null;
    target.reloadView = null;
    target.loadingView = null;
    target.errorView = null;
    target.tipsView = null;
    target.statusView = null;
    target.timeView = null;
    target.shareImage = null;
    target.itemView = null;
  }
}
