/*
 * Fills RecordHeader's annotated fields from its inflated header layout and clears them again. The
 * constructor looks up ten required views by id, typing the player, text and image fields and
 * keeping the rest as plain View. unbind nulls every field and can run only once, since a second
 * call finds no target and throws.
 */
package com.nornerel.music.fragment.audition;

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

    // A missing id or a view of the wrong class throws here, and the quoted field name appears in
    // the message.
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

  /**
   * Clearing the references lets the header's views be collected after the header is gone;
   * RecordHeader registers no listeners through this class, so none are removed.
   */
  @Override
  @CallSuper
  public void unbind() {
    RecordHeader target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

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

    this.target = null;
  }
}
