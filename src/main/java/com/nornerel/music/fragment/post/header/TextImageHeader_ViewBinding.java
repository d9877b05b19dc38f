/*
 * Looks up a TextImageHeader's list, user and footer views by resource id when it is built, and
 * clears them again on unbind. The constructor stores the target, and unbind sets it to null
 * before clearing the fields, so a second unbind throws instead of running twice.
 */
package com.nornerel.music.fragment.post.header;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.view.MyListView;
import com.nornerel.music.widget.listitem.PostFootView;
import com.nornerel.music.widget.listitem.UserListItemView;

public class TextImageHeader_ViewBinding implements Unbinder {
    private TextImageHeader target;

    @UiThread
    public TextImageHeader_ViewBinding(TextImageHeader target, View source) {
        this.target = target;
        // Each lookup fails with an exception whose message names the field if the id is missing
        // from source or the view has another type.
        target.myListView = Utils.findRequiredViewAsType(source, R.id.yi_item_list, "field 'myListView'",
                MyListView.class);
        target.userView = Utils.findRequiredViewAsType(source, R.id.yi_user_view, "field 'userView'",
                UserListItemView.class);
        target.footView = Utils.findRequiredViewAsType(source, R.id.yi_post_foot, "field 'footView'",
                PostFootView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TextImageHeader target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.myListView = null;
        target.userView = null;
        target.footView = null;
    }
}
