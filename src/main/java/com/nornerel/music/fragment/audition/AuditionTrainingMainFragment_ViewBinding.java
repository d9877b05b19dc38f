/*
 * Butter Knife binding for the fragment: the constructor finds each bound view in source, casts it
 * to its field's type, and attaches debounced click listeners for the four @OnClick methods.
 * unbind reverses all of it and can run only once.
 */
package com.nornerel.music.fragment.audition;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.view.LoadingPage;
import com.nornerel.music.widget.refreshview.XRefreshView;

public class AuditionTrainingMainFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a second unbind sees null and throws.
   */
  private AuditionTrainingMainFragment target;

  /**
   * Click views are kept only so unbind can detach their listeners.
   */
  private View searchContainerView;
  private View searchViewHolderView;
  private View backView;
  private View sortView;

  @UiThread
  public AuditionTrainingMainFragment_ViewBinding(final AuditionTrainingMainFragment target,
      View source) {
    this.target = target;

    View view;
    // Required lookup: a missing id or wrong view type fails with a message that names the field.
    target.refreshView = Utils.findRequiredViewAsType(source, R.id.yi_refresh_view, "field 'refreshView'", XRefreshView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.yi_list_view, "field 'listView'", ListView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.yi_search_keyword, "field 'searchView'", EditText.class);
    // yi_search_btn is both a field and a click target, so it is found once, cast for the field
    // and reused for the listener.
    view = Utils.findRequiredView(source, R.id.yi_search_btn, "field 'searchContainer' and method 'onClickSearch'");
    target.searchContainer = Utils.castView(view, R.id.yi_search_btn, "field 'searchContainer'", LinearLayout.class);
    searchContainerView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before they reach the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSearch();
      }
    });
    target.searchTxt = Utils.findRequiredViewAsType(source, R.id.yi_search_keyword_txt, "field 'searchTxt'", TextView.class);
    target.viewSwitcher = Utils.findRequiredViewAsType(source, R.id.yi_reuse_switcher, "field 'viewSwitcher'", ViewSwitcher.class);
    view = Utils.findRequiredView(source, R.id.yi_search_place_holder, "field 'searchViewHolder' and method 'onClickCancel'");
    target.searchViewHolder = view;
    searchViewHolderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancel();
      }
    });
    target.loadingPage = Utils.findRequiredViewAsType(source, R.id.yi_loading_page, "field 'loadingPage'", LoadingPage.class);
    // Back and sort bind only a method, so their views are kept just for unbind.
    view = Utils.findRequiredView(source, R.id.yi_back, "method 'onBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.yi_sort, "method 'onSort'");
    sortView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSort();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AuditionTrainingMainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so any later unbind fails at the guard above.
    this.target = null;

    target.refreshView = null;
    target.listView = null;
    target.searchView = null;
    target.searchContainer = null;
    target.searchTxt = null;
    target.viewSwitcher = null;
    target.searchViewHolder = null;
    target.loadingPage = null;

    // Listeners are removed so these views stop referring to the fragment through the anonymous
    // listeners.
    searchContainerView.setOnClickListener(null);
    searchContainerView = null;
    searchViewHolderView.setOnClickListener(null);
    searchViewHolderView = null;
    backView.setOnClickListener(null);
    backView = null;
    sortView.setOnClickListener(null);
    sortView = null;
  }
}
