/*
 * Fills the three view fields of AskTeacherFragment from its inflated layout and clears them
 * again. The constructor looks up each view by id and type and fails if one is missing. unbind
 * sets the fields to null, and a second unbind throws because target is cleared the first time.
 */
package com.nornerel.music.fragment.post;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.view.MyGridView;
import com.nornerel.music.view.fittext.FitEditText;

public class AskTeacherFragment_ViewBinding implements Unbinder {
    private AskTeacherFragment target;

    @UiThread
    public AskTeacherFragment_ViewBinding(AskTeacherFragment target, View source) {
        this.target = target;

        target.askContent = Utils.findRequiredViewAsType(source, R.id.yi_ask_content, "field 'askContent'", FitEditText.class);
        target.tips = Utils.findRequiredViewAsType(source, R.id.yi_tips, "field 'tips'", TextView.class);
        target.grid = Utils.findRequiredViewAsType(source, R.id.yi_grid, "field 'grid'", MyGridView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        AskTeacherFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target here is what makes any later unbind throw.
        this.target = null;

        target.askContent = null;
        target.tips = null;
        target.grid = null;
    }
}
