/*
 * Connects PublishSuccessFragment's annotated fields and click methods to views in its inflated
 * layout. The constructor looks up each required view by id, casting where a typed field needs it,
 * and routes clicks on three buttons through DebouncingOnClickListener to clickback, clickTopic
 * and clickList. unbind reverses this and can be called only once.
 */
package com.nornerel.music.fragment.audition;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.widget.AudioPlayerView;
import com.nornerel.music.widget.lyric.LyricView;

public class PublishSuccessFragment_ViewBinding implements Unbinder {
  private PublishSuccessFragment target;

  /**
   * The three click-source views are kept so unbind can remove their listeners.
   */
  private View view2131296941;

  private View view2131297325;

  private View view2131297233;

  @UiThread
  public PublishSuccessFragment_ViewBinding(final PublishSuccessFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.songTitleView = Utils.findRequiredViewAsType(source, R.id.yi_song_title, "field 'songTitleView'", TextView.class);
    target.playerView = Utils.findRequiredViewAsType(source, R.id.yi_audio_player, "field 'playerView'", AudioPlayerView.class);
    target.lyricView = Utils.findRequiredViewAsType(source, R.id.yi_lrc_view, "field 'lyricView'", LyricView.class);
    view = Utils.findRequiredView(source, R.id.yi_back, "method 'clickback'");
    view2131296941 = view;
    // DebouncingOnClickListener ignores further clicks that arrive before the first one has been
    // handled, which prevents a double tap from running the navigation twice.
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

  /**
   * A second call finds target null and throws; otherwise fields and listeners are cleared so the
   * fragment and views can be collected.
   */
  @Override
  @CallSuper
  public void unbind() {
    PublishSuccessFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.songTitleView = null;
    target.playerView = null;
    target.lyricView = null;

    view2131296941.setOnClickListener(null);
    view2131296941 = null;
    view2131297325.setOnClickListener(null);
    view2131297325 = null;
    view2131297233.setOnClickListener(null);
    view2131297233 = null;

    this.target = null;
  }
}
