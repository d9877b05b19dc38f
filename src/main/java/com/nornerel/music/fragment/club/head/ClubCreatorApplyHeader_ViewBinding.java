/*
 * Butter Knife binder for ClubCreatorApplyHeader. The constructor looks up the count label, list
 * view and empty view in the inflated source and assigns them to the header's fields. unbind nulls
 * those fields and may be called only once.
 */
package com.nornerel.music.fragment.club.head;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.widget.LinearLayoutListView;

public class ClubCreatorApplyHeader_ViewBinding implements Unbinder {
    private ClubCreatorApplyHeader target;

    @UiThread
    public ClubCreatorApplyHeader_ViewBinding(ClubCreatorApplyHeader target, View source) {
        this.target = target;

        target.applyCountView = Utils.findRequiredViewAsType(source, R.id.yi_club_apply_count, "field 'applyCountView'", TextView.class);
        target.layoutListView = Utils.findRequiredViewAsType(source, R.id.yi_club_apply_list, "field 'layoutListView'", LinearLayoutListView.class);
        // The empty view is looked up without a type check, because its field is a plain View.
        target.emptyView = Utils.findRequiredView(source, R.id.yi_apply_list_empty_view, "field 'emptyView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        ClubCreatorApplyHeader target = this.target;
        // Calling unbind twice throws, since the first call clears target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.applyCountView = null;
        target.layoutListView = null;
        target.emptyView = null;
    }
}
