/*
 * Connects the editor and counter views of an EditTextFragment to its fields and clears them
 * again. The constructor looks up both views by id in source and checks their types, failing when
 * either is missing. unbind nulls both fields and the stored target, so a second call throws.
 */
package com.nornerel.music.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornerel.music.R;

public class EditTextFragment_ViewBinding implements Unbinder {
  private EditTextFragment target;

  @UiThread
  public EditTextFragment_ViewBinding(EditTextFragment target, View source) {
    this.target = target;

    target.editText = Utils.findRequiredViewAsType(source, R.id.yi_editor, "field 'editText'", EditText.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.yi_max_tips, "field 'textView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditTextFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editText = null;
    target.textView = null;
  }
}
