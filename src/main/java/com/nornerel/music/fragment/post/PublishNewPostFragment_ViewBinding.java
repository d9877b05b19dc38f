/*
 * Looks up the composer's text field, tips label and image grid in the inflated layout and stores
 * them in its fields; unbind clears those fields. A second unbind throws IllegalStateException,
 * because the target reference is cleared on the first call.
 */
package com.nornerel.music.fragment.post;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.view.MyGridView;

public class PublishNewPostFragment_ViewBinding implements Unbinder {
    private PublishNewPostFragment target;

    @UiThread
    public PublishNewPostFragment_ViewBinding(PublishNewPostFragment target, View source) {
        this.target = target;

        // A missing view or a view of another type fails here, with the field name in the message.
        target.postContent = Utils.findRequiredViewAsType(source, R.id.yi_publish_post_content, "field 'postContent'", EditText.class);
        target.postTips = Utils.findRequiredViewAsType(source, R.id.yi_publish_post_tips, "field 'postTips'", TextView.class);
        target.postGrid = Utils.findRequiredViewAsType(source, R.id.yi_publish_post_grid, "field 'postGrid'", MyGridView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PublishNewPostFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target first is what makes a repeated unbind throw instead of clearing the
        // fields twice.
        this.target = null;

        target.postContent = null;
        target.postTips = null;
        target.postGrid = null;
    }
}
