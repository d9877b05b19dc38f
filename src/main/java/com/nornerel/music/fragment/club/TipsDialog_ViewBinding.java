/*
 * Binds TipsDialog's title and content TextViews by id from the given layout, and nulls both
 * fields on unbind.
 */
package com.nornerel.music.fragment.club;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornerel.music.R;

public class TipsDialog_ViewBinding implements Unbinder {
    private TipsDialog target;

    @UiThread
    public TipsDialog_ViewBinding(TipsDialog target, View source) {
        this.target = target;

        target.titleView = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'titleView'", TextView.class);
        target.contentView = Utils.findRequiredViewAsType(source, R.id.dialog_content, "field 'contentView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TipsDialog target = this.target;
        // Unbinding twice throws, since the first call clears target; titleView and contentView
        // are null afterwards.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.titleView = null;
        target.contentView = null;
    }
}
