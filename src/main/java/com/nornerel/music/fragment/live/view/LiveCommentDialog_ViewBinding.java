/*
 * Connects LiveCommentDialog's commentView field to the R.id.dialog_comment view of an inflated
 * layout and clears it again on unbind. The constructor must run on the UI thread after the layout
 * exists, since findRequiredViewAsType throws if the view is missing or of another type.
 */
package com.nornerel.music.fragment.live.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.widget.cmt.TextCommentView;

public class LiveCommentDialog_ViewBinding implements Unbinder {
  private LiveCommentDialog target;

  @UiThread
  public LiveCommentDialog_ViewBinding(LiveCommentDialog target, View source) {
    this.target = target;

    target.commentView = Utils.findRequiredViewAsType(source, R.id.dialog_comment, "field 'commentView'", TextCommentView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveCommentDialog target = this.target;
    // A second unbind throws, so the owner must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commentView = null;
  }
}
