/*
 * Binds the layout's tab host view to ClubDetailFragment.tabHost by id, failing at once if it is
 * missing or of another type, and nulls the field on unbind.
 */
package com.nornerel.music.fragment.club;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.widget.FragmentTabHost;

public class ClubDetailFragment_ViewBinding implements Unbinder {
  private ClubDetailFragment target;

  @UiThread
  public ClubDetailFragment_ViewBinding(ClubDetailFragment target, View source) {
    this.target = target;

    target.tabHost = Utils.findRequiredViewAsType(source, R.id.yi_club_tab, "field 'tabHost'", FragmentTabHost.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClubDetailFragment target = this.target;
    // Unbinding twice throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabHost = null;
  }
}
