/*
 * Binds ClubGuestFragment's four @BindView fields to views looked up by id under the given root
 * view, and sets them back to null in unbind.
 */
package com.nornerel.music.fragment.club;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.view.ApplyButton;
import com.nornerel.music.view.LoadingPage;

public class ClubGuestFragment_ViewBinding implements Unbinder {
    private ClubGuestFragment target;

    @UiThread
    public ClubGuestFragment_ViewBinding(ClubGuestFragment target, View source) {
        this.target = target;

        // Each lookup fails at once if the id is missing or the view has a different type; the
        // string names the field in that message.
        target.viewSwitcher = Utils.findRequiredViewAsType(source, R.id.yi_reuse_switcher, "field 'viewSwitcher'", ViewSwitcher.class);
        target.loadingPage = Utils.findRequiredViewAsType(source, R.id.yi_loading_page, "field 'loadingPage'", LoadingPage.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.yi_list, "field 'listView'", ListView.class);
        target.applyButton = Utils.findRequiredViewAsType(source, R.id.yi_club_apply_btn, "field 'applyButton'", ApplyButton.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ClubGuestFragment target = this.target;
        // unbind can run only once; a second call throws because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are cleared, so this binding no longer holds
        // on to the fragment.
        this.target = null;

        target.viewSwitcher = null;
        target.loadingPage = null;
        target.listView = null;
        target.applyButton = null;
    }
}
