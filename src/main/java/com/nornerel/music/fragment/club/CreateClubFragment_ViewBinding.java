/*
 * Connects CreateClubFragment's annotated fields and click handler to its layout. The constructor
 * looks up each required view and casts it into the fragment's field. For logo, name, description
 * and submit it installs a debouncing listener that calls the fragment's onClick; the switch is
 * bound without a listener. unbind clears the fields and listeners and may run only once.
 */
package com.nornerel.music.fragment.club;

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

public class CreateClubFragment_ViewBinding implements Unbinder {
    private CreateClubFragment target;

    /**
     * Views that received click listeners, kept so unbind can remove them; submitView has no
     * matching field in the fragment.
     */
    private View clubLogoView;
    private View clubNameView;
    private View clubDescriptionView;
    private View submitView;

    @UiThread
    public CreateClubFragment_ViewBinding(final CreateClubFragment target, View source) {
        this.target = target;

        View view;
        // The lookup fails with the quoted description if the id is missing from the layout, so
        // every bound id must exist in fragment_create_club.
        view = Utils.findRequiredView(source, R.id.yi_club_logo, "field 'clubLogo' and method 'onClick'");
        target.clubLogo = Utils.castView(view, R.id.yi_club_logo, "field 'clubLogo'", SimpleDraweeView.class);
        clubLogoView = view;
        // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double
        // tap on a control reaches onClick once.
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
        target.clubDescription = Utils.castView(view, R.id.yi_club_description, "field 'clubDescription'",
                TextView.class);
        clubDescriptionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The switch is only read at submit time, so it needs no listener.
        target.switchButton = Utils.findRequiredViewAsType(source, R.id.yi_switcher, "field 'switchButton'",
                SwitchButton.class);
        view = Utils.findRequiredView(source, R.id.yi_submit, "method 'onClick'");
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
        CreateClubFragment clubFragment = target;
        // Clearing target first makes a second unbind throw instead of running the teardown twice.
        if (clubFragment == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        clubFragment.clubLogo = null;
        clubFragment.clubName = null;
        clubFragment.clubDescription = null;
        clubFragment.switchButton = null;

        // Removing the listeners drops their references back to the fragment before the view
        // references are cleared.
        clubLogoView.setOnClickListener(null);
        clubLogoView = null;
        clubNameView.setOnClickListener(null);
        clubNameView = null;
        clubDescriptionView.setOnClickListener(null);
        clubDescriptionView = null;
        submitView.setOnClickListener(null);
        submitView = null;
    }
}
