/*
 * Binds the views of a lesson detail layout into fields of LessonDetailFragment, including player
 * and content stubs plus their loading indicators. The share and back buttons both call the
 * fragment's onViewClicked through debouncing listeners, and the binding keeps both views so that
 * unbind can detach them. unbind nulls every field and listener, and a second call throws.
 */
package com.nornerel.music.fragment.course;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.view.BarLoadingView;

public class LessonDetailFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks this binding as spent.
   */
  private LessonDetailFragment target;

  /**
   * Held only so unbind can remove this view's click listener, as is the field below.
   */
  private View view2131297510;

  private View view2131296941;

  @UiThread
  public LessonDetailFragment_ViewBinding(final LessonDetailFragment target, View source) {
    this.target = target;

    View view;
    target.statusView = Utils.findRequiredView(source, R.id.yi_status_view, "field 'statusView'");
    view = Utils.findRequiredView(source, R.id.yi_share, "field 'shareBtn' and method 'onViewClicked'");
    target.shareBtn = Utils.castView(view, R.id.yi_share, "field 'shareBtn'", ImageView.class);
    view2131297510 = view;
    // Rapid repeat clicks are filtered out, and the share and back buttons both reach the same
    // handler, which has to branch on clickedView's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.placeHolder = Utils.findRequiredView(source, R.id.yi_placeholder, "field 'placeHolder'");
    target.playerLoading = Utils.findRequiredViewAsType(source, R.id.yi_loading_player, "field 'playerLoading'", BarLoadingView.class);
    target.playerLoadingTips = Utils.findRequiredViewAsType(source, R.id.yi_loading_tips, "field 'playerLoadingTips'", TextView.class);
    target.playerContainer = Utils.findRequiredViewAsType(source, R.id.yi_player_container, "field 'playerContainer'", RelativeLayout.class);
    target.contentLoadingContainer = Utils.findRequiredView(source, R.id.yi_content_loading_container, "field 'contentLoadingContainer'");
    target.contentLoading = Utils.findRequiredViewAsType(source, R.id.yi_loading_content, "field 'contentLoading'", BarLoadingView.class);
    target.contentLoadingErrorImage = Utils.findRequiredViewAsType(source, R.id.yi_loading_content_err, "field 'contentLoadingErrorImage'", ImageView.class);
    target.contentLoadingTxt = Utils.findRequiredViewAsType(source, R.id.yi_loading_content_txt, "field 'contentLoadingTxt'", TextView.class);
    target.contentContainer = Utils.findRequiredView(source, R.id.yi_content_container, "field 'contentContainer'");
    // The two ViewStubs are bound as stubs, and this binding does not inflate them.
    target.playerStub = Utils.findRequiredViewAsType(source, R.id.yi_player_stub, "field 'playerStub'", ViewStub.class);
    target.contentStub = Utils.findRequiredViewAsType(source, R.id.yi_content_stub, "field 'contentStub'", ViewStub.class);
    target.loadingPlayerContainer = Utils.findRequiredViewAsType(source, R.id.yi_loading_player_container, "field 'loadingPlayerContainer'", LinearLayout.class);
    // The back button only gets a listener here, with no field in the fragment.
    view = Utils.findRequiredView(source, R.id.yi_back, "method 'onViewClicked'");
    view2131296941 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  /**
   * An override must call this method, and a second call throws IllegalStateException because
   * target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    LessonDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that a repeated call fails at the guard above.
    this.target = null;

    target.statusView = null;
    target.shareBtn = null;
    target.placeHolder = null;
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

    // Removing the listeners drops the views' references to the fragment, which the anonymous
    // classes had captured.
    view2131297510.setOnClickListener(null);
    view2131297510 = null;
    view2131296941.setOnClickListener(null);
    view2131296941 = null;
  }
}
