/*
 * Looks up LiveContentView's list, bottom bar and pay button in the given root view and routes
 * clicks on the pay button and comment bar to onViewClicked. The two clickable views are kept in
 * fields so that unbind, after nulling the target's view fields, can detach their listeners. It
 * must be constructed on the UI thread once the layout holds all four ids, since the required
 * lookups throw otherwise.
 */
package com.nornerel.music.fragment.live.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.fragment.course.view.AnimatorViewSwitcher;

public class LiveContentView_ViewBinding implements Unbinder {
  private LiveContentView target;

  private View view2131297707;

  private View view2131297261;

  @UiThread
  public LiveContentView_ViewBinding(final LiveContentView target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.yi_video_comment_list_view, "field 'listView'", ListView.class);
    target.animatorBar = Utils.findRequiredViewAsType(source, R.id.yi_bottom_anim_bar, "field 'animatorBar'", AnimatorViewSwitcher.class);
    View view;
    // The pay button is both a bound field and a click source, so one lookup serves both.
    view = Utils.findRequiredView(source, R.id.yi_live_pay_btn, "field 'livePayBtn' and method 'onViewClicked'");
    target.livePayBtn = Utils.castView(view, R.id.yi_live_pay_btn, "field 'livePayBtn'", TextView.class);
    view2131297261 = view;
    // Clicks pass through a debouncing listener before reaching onViewClicked, which tells the two
    // sources apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The comment bar is bound for clicks only; no field of the target holds it.
    view = Utils.findRequiredView(source, R.id.yi_video_comment_bar, "method 'onViewClicked'");
    view2131297707 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveContentView target = this.target;
    // A second unbind throws; LiveContentView avoids it through its isAttached flag.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.animatorBar = null;
    target.livePayBtn = null;

    // Detaching the listeners removes the references the views hold back to the target.
    view2131297261.setOnClickListener(null);
    view2131297261 = null;
    view2131297707.setOnClickListener(null);
    view2131297707 = null;
  }
}
