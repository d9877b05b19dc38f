/*
 * Looks up the eight views that ExamDetailFragment uses and assigns them to its fields, and sends
 * clicks on the back button and the title bar to the fragment's single onClick, which branches on
 * the view id. The constructor runs on the UI thread with the inflated layout as source. Unbind
 * nulls every field and detaches both listeners, and a second unbind throws because target is
 * already cleared.
 */
package com.nornerel.music.fragment.train;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.view.GradientBackgroundView;
import com.nornerel.music.view.LoadingPage;
import com.nornerel.music.widget.LinearLayoutListView;
import com.nornerel.music.widget.train.ExamHeaderView;

public class ExamDetailFragment_ViewBinding implements Unbinder {
  private ExamDetailFragment target;

  /**
   * Holds the back button, and the field below holds the title bar; both are kept only so unbind
   * can remove their listeners.
   */
  private View view2131296941;

  private View view2131297619;

  @UiThread
  public ExamDetailFragment_ViewBinding(final ExamDetailFragment target, View source) {
    this.target = target;

    View view;
    target.headBackground = Utils.findRequiredViewAsType(source, R.id.yi_head_bg, "field 'headBackground'", GradientBackgroundView.class);
    // statusView is looked up without a type check because its field is declared as a plain View.
    target.statusView = Utils.findRequiredView(source, R.id.yi_status_view, "field 'statusView'");
    target.titleView = Utils.findRequiredViewAsType(source, R.id.yi_title, "field 'titleView'", TextView.class);
    target.titleIcon = Utils.findRequiredViewAsType(source, R.id.yi_title_icon, "field 'titleIcon'", ImageView.class);
    target.examHeaderView = Utils.findRequiredViewAsType(source, R.id.yi_exam_head, "field 'examHeaderView'", ExamHeaderView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.yi_list_view, "field 'listView'", LinearLayoutListView.class);
    target.loadingPage = Utils.findRequiredViewAsType(source, R.id.yi_loading_page, "field 'loadingPage'", LoadingPage.class);
    target.viewSwitcher = Utils.findRequiredViewAsType(source, R.id.yi_reuse_switcher, "field 'viewSwitcher'", ViewSwitcher.class);
    // The description string appears in the exception raised when the layout lacks this id.
    view = Utils.findRequiredView(source, R.id.yi_back, "method 'onClick'");
    view2131296941 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view p0 is passed on so that onClick can tell the back button and the title
        // bar apart by id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yi_title_bar, "method 'onClick'");
    view2131297619 = view;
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
    ExamDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these fields are null, the fragment's loading callbacks see a null loadingPage and
    // return early.
    target.headBackground = null;
    target.statusView = null;
    target.titleView = null;
    target.titleIcon = null;
    target.examHeaderView = null;
    target.listView = null;
    target.loadingPage = null;
    target.viewSwitcher = null;

    view2131296941.setOnClickListener(null);
    view2131296941 = null;
    view2131297619.setOnClickListener(null);
    view2131297619 = null;
  }
}
