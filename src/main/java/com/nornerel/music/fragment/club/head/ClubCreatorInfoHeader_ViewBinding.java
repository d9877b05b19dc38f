/*
 * Connects a ClubCreatorInfoHeader to the views of its inflated layout and later disconnects it.
 * The constructor looks up four required views by id and stores them in the header's fields. Taps
 * on the logo, name and description all go to the header's single onClick through debouncing
 * listeners. The binding keeps its own references to those three views so that unbind can still
 * detach their listeners after it has nulled the header's fields. unbind may run only once per
 * binding.
 */
package com.nornerel.music.fragment.club.head;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;
import com.nornerel.music.widget.switchbutton.SwitchButton;

public class ClubCreatorInfoHeader_ViewBinding implements Unbinder {
  private ClubCreatorInfoHeader target;

  /**
   * These hold the clickable views separately from the header's fields, so unbind can remove their
   * listeners even after the header's fields are cleared.
   */
  private View clubNameView;
  private View clubDescriptionView;
  private View clubLogoView;

  @UiThread
  public ClubCreatorInfoHeader_ViewBinding(final ClubCreatorInfoHeader target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source; the description string is used only
    // to build that error message.
    view = Utils.findRequiredView(source, R.id.yi_club_logo, "field 'clubLogo' and method 'onClick'");
    target.clubLogo = Utils.castView(view, R.id.yi_club_logo, "field 'clubLogo'", SimpleDraweeView.class);
    clubLogoView = view;
    // ButterKnife's debouncing listener drops a repeat tap that arrives before the previous one
    // has been handled, so fast double taps reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yi_club_name, "field 'clubName' and method 'onClick'");
    target.clubName = Utils.castView(view, R.id.yi_club_name, "field 'clubName'", TextView.class);
    clubNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yi_club_description, "field 'clubDescription' and method 'onClick'");
    target.clubDescription = Utils.castView(view, R.id.yi_club_description, "field 'clubDescription'", TextView.class);
    clubDescriptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The switch gets no click listener here, so unbind only has to null its field.
    target.switchButton = Utils.findRequiredViewAsType(source, R.id.yi_switcher, "field 'switchButton'", SwitchButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClubCreatorInfoHeader target = this.target;
    // A second unbind call fails here, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clubLogo = null;
    target.clubName = null;
    target.clubDescription = null;
    target.switchButton = null;

    // Listeners are removed so the views no longer call back into the detached header.
    clubLogoView.setOnClickListener(null);
    clubLogoView = null;
    clubNameView.setOnClickListener(null);
    clubNameView = null;
    clubDescriptionView.setOnClickListener(null);
    clubDescriptionView = null;
  }
}
