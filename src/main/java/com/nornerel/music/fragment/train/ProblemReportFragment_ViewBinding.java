/*
 * Binds the report text field and counter to ProblemReportFragment and sends clicks on the submit
 * button to its onClick through a debouncing listener. The submit view is kept so unbind can
 * remove that listener after clearing the fields, and a second unbind throws IllegalStateException
 * because target is cleared first.
 */
package com.nornerel.music.fragment.train;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornerel.music.R;

public class ProblemReportFragment_ViewBinding implements Unbinder {
  private ProblemReportFragment target;

  /**
   * The submit button has no field on the target, so this reference is the only way unbind can
   * detach its listener.
   */
  private View submitView;

  @UiThread
  public ProblemReportFragment_ViewBinding(final ProblemReportFragment target,
                                           View source) {
    this.target = target;

    View view;
    target.reportEditText = Utils.findRequiredViewAsType(source, R.id.yi_report_text, "field 'reportEditText'", EditText.class);
    target.countTextView = Utils.findRequiredViewAsType(source, R.id.yi_text_count, "field 'countTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.yi_submit_btn, "method 'onClick'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProblemReportFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.reportEditText = null;
    target.countTextView = null;

    // Removing the listener stops the button from calling into a fragment whose fields are now
    // null.
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
