/*
 * Binds SchoolGalleryFragment's tab list, grid and empty view by id from the fragment's root view,
 * and sets them to null on unbind. emptyView is looked up as a plain View, so any view type works
 * for that id.
 */
package com.nornerel.music.fragment.school;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.widget.LinearLayoutListView;

public class SchoolGalleryFragment_ViewBinding implements Unbinder {
  private SchoolGalleryFragment target;

  @UiThread
  public SchoolGalleryFragment_ViewBinding(SchoolGalleryFragment target, View source) {
    this.target = target;

    target.tabList = Utils.findRequiredViewAsType(source, R.id.yi_tab_list, "field 'tabList'", LinearLayoutListView.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.yi_gallery_grid, "field 'gridView'", GridView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.yi_empty, "field 'emptyView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SchoolGalleryFragment target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabList = null;
    target.gridView = null;
    target.emptyView = null;
  }
}
