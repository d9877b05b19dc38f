/*
 * Binds FeedbackFragment's views with ButterKnife. The constructor looks up each required view in
 * source and assigns the six annotated fields. It routes clicks on the submit and QQ buttons to
 * target.onClick through debouncing listeners. unbind undoes all of this once, clearing the fields
 * and the listeners.
 */
package com.nornerel.music.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.view.MyGridView;

public class FeedbackFragment_ViewBinding implements Unbinder {
  private FeedbackFragment target;

  /**
   * Kept so that unbind can detach its click listener.
   */
  private View submitButtonView;

  private View feedQqView;

  @UiThread
  public FeedbackFragment_ViewBinding(final FeedbackFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails, quoting the field name, when the id is missing or the view has
    // another type.
    target.tagText = Utils.findRequiredViewAsType(source, R.id.yi_feed_tag, "field 'tagText'", TextView.class);
    target.feedText = Utils.findRequiredViewAsType(source, R.id.yi_feed_text, "field 'feedText'", EditText.class);
    target.feedGrid = Utils.findRequiredViewAsType(source, R.id.yi_feed_grid, "field 'feedGrid'", MyGridView.class);
    target.contactText = Utils.findRequiredViewAsType(source, R.id.yi_feed_contact, "field 'contactText'", EditText.class);
    target.textCountView = Utils.findRequiredViewAsType(source, R.id.yi_text_count, "field 'textCountView'", TextView.class);
    target.imageCountView = Utils.findRequiredViewAsType(source, R.id.yi_image_count, "field 'imageCountView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.yi_submit_btn, "method 'onClick'");
    submitButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.yi_feed_qq, "method 'onClick'");
    feedQqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackFragment target = this.target;
    // target is set to null right after this check, so any second call to unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tagText = null;
    target.feedText = null;
    target.feedGrid = null;
    target.contactText = null;
    target.textCountView = null;
    target.imageCountView = null;

    submitButtonView.setOnClickListener(null);
    submitButtonView = null;
    feedQqView.setOnClickListener(null);
    feedQqView = null;
  }
}
