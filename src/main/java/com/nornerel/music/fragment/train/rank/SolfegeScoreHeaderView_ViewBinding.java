/*
 * Connects the four header views to SolfegeScoreHeaderView fields and clears them again on unbind.
 */
package com.nornerel.music.fragment.train.rank;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;

public class SolfegeScoreHeaderView_ViewBinding implements Unbinder {
    private SolfegeScoreHeaderView target;

    @UiThread
    public SolfegeScoreHeaderView_ViewBinding(SolfegeScoreHeaderView target, View source) {
        // Kept so unbind can reach the header and clear its fields.
        this.target = target;

        // Each lookup throws when the id is absent from source or the view is of a different type.
        target.titleView = Utils.findRequiredViewAsType(source, R.id.yi_title, "field 'titleView'", TextView.class);
        target.staveView = Utils.findRequiredViewAsType(source, R.id.yi_stave, "field 'staveView'", SimpleDraweeView.class);
        target.infoView = Utils.findRequiredViewAsType(source, R.id.yi_info, "field 'infoView'", TextView.class);
        target.container = Utils.findRequiredViewAsType(source, R.id.yi_container, "field 'container'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SolfegeScoreHeaderView target = this.target;
        // Unbinding twice throws, since the first call nulls target before clearing the fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Afterwards the header holds no references to these views.
        target.titleView = null;
        target.staveView = null;
        target.infoView = null;
        target.container = null;
    }
}
