/*
 * Binds the views of a VipTeacherHeader's layout into the header's fields and routes clicks on
 * four container views to its onViewClicked method. The constructor looks each view up by id in
 * source and assigns it to the target, then keeps the four clickable containers in fields of its
 * own. unbind undoes both steps, and the target field doubles as a flag, so unbind works only
 * once.
 */
package com.nornerel.music.fragment.user.head;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;
import com.nornerel.music.widget.ninegrid.NineGridView;

public class VipTeacherHeader_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind, so a null here means the bindings were already
   * cleared.
   */
  private VipTeacherHeader target;

  /**
   * The four view fields keep the clickable containers so unbind can detach their listeners later;
   * they hold no other state.
   */
  private View view2131297592;

  private View view2131297603;

  private View view2131297582;

  private View view2131297579;

  @UiThread
  public VipTeacherHeader_ViewBinding(final VipTeacherHeader target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from source or the view has another type;
    // the quoted text names the field in that error message.
    target.teacherPicture = Utils.findRequiredViewAsType(source, R.id.yi_teacher_picture, "field 'teacherPicture'", SimpleDraweeView.class);
    target.teacherAvatar = Utils.findRequiredViewAsType(source, R.id.yi_teacher_avatar, "field 'teacherAvatar'", SimpleDraweeView.class);
    target.teacherEmployee = Utils.findRequiredViewAsType(source, R.id.yi_teacher_employee, "field 'teacherEmployee'", TextView.class);
    target.teacherName = Utils.findRequiredViewAsType(source, R.id.yi_teacher_name, "field 'teacherName'", TextView.class);
    target.teacherMajor = Utils.findRequiredViewAsType(source, R.id.yi_teacher_major, "field 'teacherMajor'", TextView.class);
    target.teacherFollower = Utils.findRequiredViewAsType(source, R.id.yi_teacher_follower, "field 'teacherFollower'", TextView.class);
    target.teacherPost = Utils.findRequiredViewAsType(source, R.id.yi_teacher_post, "field 'teacherPost'", TextView.class);
    target.teacherComment = Utils.findRequiredViewAsType(source, R.id.yi_teacher_comment, "field 'teacherComment'", TextView.class);
    target.teacherClub = Utils.findRequiredViewAsType(source, R.id.yi_teacher_club, "field 'teacherClub'", TextView.class);
    target.teacherInfoText = Utils.findRequiredViewAsType(source, R.id.yi_teacher_info_text, "field 'teacherInfoText'", TextView.class);
    target.teacherInfoGrid = Utils.findRequiredViewAsType(source, R.id.yi_teacher_info_grid, "field 'teacherInfoGrid'", NineGridView.class);
    target.teacherInfoContainer = Utils.findRequiredViewAsType(source, R.id.yi_teacher_info_container, "field 'teacherInfoContainer'", LinearLayout.class);
    // These containers are bound only for clicks, so they get no field on the target; the local
    // view is reused for each one.
    view = Utils.findRequiredView(source, R.id.yi_teacher_follower_container, "method 'onViewClicked'");
    view2131297592 = view;
    // DebouncingOnClickListener drops a click that arrives too soon after the previous one, so a
    // quick double tap calls the target only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four containers call the same method, so onViewClicked must tell them apart by the
        // view it receives.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yi_teacher_post_container, "method 'onViewClicked'");
    view2131297603 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yi_teacher_comment_container, "method 'onViewClicked'");
    view2131297582 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yi_teacher_club_container, "method 'onViewClicked'");
    view2131297579 = view;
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
    VipTeacherHeader target = this.target;
    // A second unbind call ends here with an exception instead of touching the header again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the views are released, so the guard above holds even if a later
    // step throws.
    this.target = null;

    // Nulling the fields stops the header from holding views that belong to a destroyed layout.
    target.teacherPicture = null;
    target.teacherAvatar = null;
    target.teacherEmployee = null;
    target.teacherName = null;
    target.teacherMajor = null;
    target.teacherFollower = null;
    target.teacherPost = null;
    target.teacherComment = null;
    target.teacherClub = null;
    target.teacherInfoText = null;
    target.teacherInfoGrid = null;
    target.teacherInfoContainer = null;

    // Each listener is an anonymous class that refers to target, so it is removed before the
    // reference to the container is dropped.
    view2131297592.setOnClickListener(null);
    view2131297592 = null;
    view2131297603.setOnClickListener(null);
    view2131297603 = null;
    view2131297582.setOnClickListener(null);
    view2131297582 = null;
    view2131297579.setOnClickListener(null);
    view2131297579 = null;
  }
}
