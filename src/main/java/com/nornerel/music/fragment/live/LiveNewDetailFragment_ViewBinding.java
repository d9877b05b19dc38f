/*
 * Connects LiveNewDetailFragment's view fields to its layout and routes clicks on the share and
 * back views to the fragment's onViewClicked. Both listeners are DebouncingOnClickListener
 * instances, which collapse rapid repeated taps. The same method receives both clicks and gets the
 * clicked view to tell them apart. The two clickable views are kept in fields so unbind can remove
 * their listeners after nulling the fragment's fields; a second unbind throws.
 */
package com.nornerel.music.fragment.live;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.view.BarLoadingView;

public class LiveNewDetailFragment_ViewBinding implements Unbinder {
  private LiveNewDetailFragment target;

  /**
   * Share view, kept so unbind can detach its click listener.
   */
  private View view2131297510;

  /**
   * Back view; the fragment has no field for it, so this is the only reference used to detach its
   * listener.
   */
  private View view2131296941;

  @UiThread
  public LiveNewDetailFragment_ViewBinding(final LiveNewDetailFragment target, View source) {
    this.target = target;

    // Reused for each view that gets both a lookup and a click listener.
    View view;
    target.statusView = Utils.findRequiredView(source, R.id.yi_status_view, "field 'statusView'");
    // The description names both the field and the method for the message raised if the view is
    // missing.
    view = Utils.findRequiredView(source, R.id.yi_share, "field 'shareBtn' and method 'onViewClicked'");
    // castView checks that the found view is an ImageView before assigning it to the field.
    target.shareBtn = Utils.castView(view, R.id.yi_share, "field 'shareBtn'", ImageView.class);
    view2131297510 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.placeholder = Utils.findRequiredView(source, R.id.yi_placeholder, "field 'placeholder'");
    target.playerLoading = Utils.findRequiredViewAsType(source, R.id.yi_loading_player, "field 'playerLoading'", BarLoadingView.class);
    target.playerLoadingTips = Utils.findRequiredViewAsType(source, R.id.yi_loading_tips, "field 'playerLoadingTips'", TextView.class);
    target.playerContainer = Utils.findRequiredViewAsType(source, R.id.yi_player_container, "field 'playerContainer'", FrameLayout.class);
    target.contentLoadingContainer = Utils.findRequiredView(source, R.id.yi_content_loading_container, "field 'contentLoadingContainer'");
    target.contentLoading = Utils.findRequiredViewAsType(source, R.id.yi_loading_content, "field 'contentLoading'", BarLoadingView.class);
    target.contentLoadingErrorImage = Utils.findRequiredViewAsType(source, R.id.yi_loading_content_err, "field 'contentLoadingErrorImage'", ImageView.class);
    target.contentLoadingTxt = Utils.findRequiredViewAsType(source, R.id.yi_loading_content_txt, "field 'contentLoadingTxt'", TextView.class);
    target.contentContainer = Utils.findRequiredView(source, R.id.yi_content_container, "field 'contentContainer'");
    target.playerStub = Utils.findRequiredViewAsType(source, R.id.yi_player_stub, "field 'playerStub'", ViewStub.class);
    target.contentStub = Utils.findRequiredViewAsType(source, R.id.yi_content_stub, "field 'contentStub'", ViewStub.class);
    target.loadingPlayerContainer = Utils.findRequiredViewAsType(source, R.id.yi_loading_player_container, "field 'loadingPlayerContainer'", LinearLayout.class);
    // Only a click binding: the view is looked up but never assigned to the fragment.
    view = Utils.findRequiredView(source, R.id.yi_back, "method 'onViewClicked'");
    view2131296941 = view;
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
    LiveNewDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusView = null;
    target.shareBtn = null;
    target.placeholder = null;
    target.playerLoading = null;
    target.playerLoadingTips = null;
    target.playerContainer = null;
    target.contentLoadingContainer = null;
    target.contentLoading = null;
    target.contentLoadingErrorImage = null;
    target.contentLoadingTxt = null;
    target.contentContainer = null;
    target.playerStub = null;
    target.contentStub = null;
    target.loadingPlayerContainer = null;

    // Removes the listeners, whose anonymous classes hold the fragment, before dropping the view
    // references.
    view2131297510.setOnClickListener(null);
    view2131297510 = null;
    view2131296941.setOnClickListener(null);
    view2131296941 = null;
  }
}
