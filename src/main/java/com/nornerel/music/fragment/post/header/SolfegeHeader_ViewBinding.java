/*
 * Butter Knife view binding for SolfegeHeader: the constructor finds six views in source by id,
 * checks each one's type and assigns it to the header's package-visible fields. unbind drops the
 * target and nulls the same six fields.
 */
package com.nornerel.music.fragment.post.header;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;
import com.nornerel.music.widget.ListPlayerView;
import com.nornerel.music.widget.StanderAudioView;
import com.nornerel.music.widget.listitem.PostFootView;
import com.nornerel.music.widget.listitem.UserListItemView;

public class SolfegeHeader_ViewBinding implements Unbinder {
  private SolfegeHeader target;

  @UiThread
  public SolfegeHeader_ViewBinding(SolfegeHeader target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the inflated layout or the view has another
    // type; the quoted string names the field in that error.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.yi_solfege_title, "field 'titleView'", TextView.class);
    target.staveImageView = Utils.findRequiredViewAsType(source, R.id.yi_solfege_stave, "field 'staveImageView'", SimpleDraweeView.class);
    target.standerAudioView = Utils.findRequiredViewAsType(source, R.id.yi_stander_audio, "field 'standerAudioView'", StanderAudioView.class);
    target.playerView = Utils.findRequiredViewAsType(source, R.id.yi_audio_player, "field 'playerView'", ListPlayerView.class);
    target.userView = Utils.findRequiredViewAsType(source, R.id.yi_user_view, "field 'userView'", UserListItemView.class);
    target.footView = Utils.findRequiredViewAsType(source, R.id.yi_post_foot, "field 'footView'", PostFootView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SolfegeHeader target = this.target;
    // The target is nulled on the first unbind, so any later call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields removes the header's references to the inflated views.
    target.titleView = null;
    target.staveImageView = null;
    target.standerAudioView = null;
    target.playerView = null;
    target.userView = null;
    target.footView = null;
  }
}
