/*
 * Binds the text box, tips label and image grid of ClubAddDisscussFragment's layout to its fields
 * by view id, and clears those fields again on unbind.
 */
package com.nornerel.music.fragment.club;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.view.MyGridView;

public class ClubAddDisscussFragment_ViewBinding implements Unbinder {
  private ClubAddDisscussFragment target;

  @UiThread
  public ClubAddDisscussFragment_ViewBinding(ClubAddDisscussFragment target, View source) {
    this.target = target;

    // Each lookup fails at once if the layout lacks the id or holds a view of another type.
    target.postContent = Utils.findRequiredViewAsType(source, R.id.yi_publish_post_content, "field 'postContent'", EditText.class);
    target.postTips = Utils.findRequiredViewAsType(source, R.id.yi_publish_post_tips, "field 'postTips'", TextView.class);
    target.postGrid = Utils.findRequiredViewAsType(source, R.id.yi_publish_post_grid, "field 'postGrid'", MyGridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClubAddDisscussFragment target = this.target;
    // A second unbind call throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.postContent = null;
    target.postTips = null;
    target.postGrid = null;
  }
}
