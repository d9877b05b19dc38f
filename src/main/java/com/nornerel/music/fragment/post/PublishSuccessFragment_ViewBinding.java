/*
 * Assigns the success screen's text label, image grid and share view, and wires the back, continue
 * and my-posts buttons to its onClick. DebouncingOnClickListener ignores repeated clicks that come
 * in quick succession, so one tap does not open a screen twice. unbind clears the fields, removes
 * the three listeners and drops the views; a second call throws IllegalStateException.
 */
package com.nornerel.music.fragment.post;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.helper.share.ShareView;
import com.nornerel.music.widget.ninegrid.NineGridView;

public class PublishSuccessFragment_ViewBinding implements Unbinder {
    private PublishSuccessFragment target;

    /**
     * The clickable views are kept so unbind can remove their listeners.
     */
    private View backView;
    private View myTopicView;
    private View postContinueView;

    @UiThread
    public PublishSuccessFragment_ViewBinding(final PublishSuccessFragment target, View source) {
        this.target = target;

        target.content = Utils.findRequiredViewAsType(source, R.id.yi_publish_content, "field 'content'", TextView.class);
        target.imageGrid = Utils.findRequiredViewAsType(source, R.id.yi_publish_image_grid, "field 'imageGrid'", NineGridView.class);
        target.shareView = Utils.findRequiredViewAsType(source, R.id.yi_share_view, "field 'shareView'", ShareView.class);

        backView = Utils.findRequiredView(source, R.id.yi_back, "method 'onClick'");
        // Each listener forwards the clicked view to onClick, which chooses the action by its id.
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        myTopicView = Utils.findRequiredView(source, R.id.yi_my_topic, "method 'onClick'");
        myTopicView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        postContinueView = Utils.findRequiredView(source, R.id.yi_post_continue, "method 'onClick'");
        postContinueView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PublishSuccessFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target first makes a repeated unbind throw.
        this.target = null;

        target.content = null;
        target.imageGrid = null;
        target.shareView = null;

        // Removing the listeners stops a late click from reaching a fragment whose fields are
        // already cleared.
        backView.setOnClickListener(null);
        backView = null;
        myTopicView.setOnClickListener(null);
        myTopicView = null;
        postContinueView.setOnClickListener(null);
        postContinueView = null;
    }
}
