/*
 * Butter Knife view binding for PostCommentSolfegeHeader: the constructor finds three views in
 * source by id and assigns them to the header's fields, and unbind nulls those fields and drops
 * the target.
 */
package com.nornerel.music.fragment.post.header;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;
import com.nornerel.music.widget.AudioPlayerView;

public class PostCommentSolfegeHeader_ViewBinding implements Unbinder {
  private PostCommentSolfegeHeader target;

  @UiThread
  public PostCommentSolfegeHeader_ViewBinding(PostCommentSolfegeHeader target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // string names the field in that error.
    target.playerView = Utils.findRequiredViewAsType(source, R.id.yi_audio_player, "field 'playerView'", AudioPlayerView.class);
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.yi_avatar, "field 'avatarView'", SimpleDraweeView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.yi_image, "field 'imageView'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PostCommentSolfegeHeader target = this.target;
    // The target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playerView = null;
    target.avatarView = null;
    target.imageView = null;
  }
}
