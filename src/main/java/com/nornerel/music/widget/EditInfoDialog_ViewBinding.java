/*
 * Binds EditInfoDialog's five view fields by id from the given root view and clears them again on
 * unbind. The binding holds its target only until unbind, so a second unbind throws
 * IllegalStateException.
 */
package com.nornerel.music.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornerel.music.R;

public class EditInfoDialog_ViewBinding implements Unbinder {
    private EditInfoDialog target;

    @UiThread
    public EditInfoDialog_ViewBinding(EditInfoDialog target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has a different type; the
        // quoted field name appears in that error.
        target.dialogTitle = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'dialogTitle'", TextView.class);
        target.dialogInfoEditor = Utils.findRequiredViewAsType(source, R.id.dialog_info_editor, "field 'dialogInfoEditor'", EditText.class);
        target.dialogInfoLengthTips = Utils.findRequiredViewAsType(source, R.id.dialog_info_length_tips, "field 'dialogInfoLengthTips'", TextView.class);
        target.dialogCancel = Utils.findRequiredViewAsType(source, R.id.dialog_cancel, "field 'dialogCancel'", TextView.class);
        target.dialogSubmit = Utils.findRequiredViewAsType(source, R.id.dialog_submit, "field 'dialogSubmit'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EditInfoDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields makes the dialog's setters skip their view updates after unbind.
        target.dialogTitle = null;
        target.dialogInfoEditor = null;
        target.dialogInfoLengthTips = null;
        target.dialogCancel = null;
        target.dialogSubmit = null;
    }
}
