/*
 * Butter Knife binding for MajorChooseFragment: the constructor assigns the required ListView with
 * id listview to listView. unbind nulls the field and the target, and a second call throws
 * IllegalStateException.
 */
package com.nornerel.music.fragment.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornerel.music.R;

public class MajorChooseFragment_ViewBinding implements Unbinder {

  private MajorChooseFragment target;

  @UiThread
  public MajorChooseFragment_ViewBinding(MajorChooseFragment target, View source) {
    this.target = target;

    // Throws when the layout lacks listview or it is not a ListView.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MajorChooseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}
