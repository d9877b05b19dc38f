/*
 * Binds PublishSuccessFragment's four view fields and its three button callbacks to a view tree,
 * and undoes this in unbind. Each button gets a DebouncingOnClickListener that forwards to one of
 * clickback, clickTopic or clickList. The button views are kept in fields so that unbind can
 * detach their listeners.
 */
package com.nornerel.music.fragment.solfege;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;
import com.nornerel.music.helper.share.ShareView;
import com.nornerel.music.widget.AudioPlayerView;

public class PublishSuccessFragment_ViewBinding implements Unbinder {
  private PublishSuccessFragment target;

  /**
   * Holds the yi_back button so that unbind can remove its listener; the next two fields do the
   * same for yi_my_topic and yi_list.
   */
  private View view2131296941;

  private View view2131297325;

  private View view2131297233;

  @UiThread
  public PublishSuccessFragment_ViewBinding(final PublishSuccessFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when a view is missing or has another type, so the layout must
    // contain all four ids.
    target.songTitleView = Utils.findRequiredViewAsType(source, R.id.yi_song_title, "field 'songTitleView'", TextView.class);
    target.staveView = Utils.findRequiredViewAsType(source, R.id.yi_stave, "field 'staveView'", SimpleDraweeView.class);
    target.playerView = Utils.findRequiredViewAsType(source, R.id.yi_audio_player, "field 'playerView'", AudioPlayerView.class);
    target.shareView = Utils.findRequiredViewAsType(source, R.id.yi_share_view, "field 'shareView'", ShareView.class);
    view = Utils.findRequiredView(source, R.id.yi_back, "method 'clickback'");
    view2131296941 = view;
    // The debouncing listener passes a click on to the fragment only after a brief gap since the
    // last click, so a double tap does not run clickback twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickback();
      }
    });
    view = Utils.findRequiredView(source, R.id.yi_my_topic, "method 'clickTopic'");
    view2131297325 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTopic();
      }
    });
    view = Utils.findRequiredView(source, R.id.yi_list, "method 'clickList'");
    view2131297233 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickList();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PublishSuccessFragment target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.songTitleView = null;
    target.staveView = null;
    target.playerView = null;
    target.shareView = null;

    // Detaching the listeners keeps the views from still referring to the fragment through these
    // callbacks.
    view2131296941.setOnClickListener(null);
    view2131296941 = null;
    view2131297325.setOnClickListener(null);
    view2131297325 = null;
    view2131297233.setOnClickListener(null);
    view2131297233 = null;
  }
}
