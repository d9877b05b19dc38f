/*
 * Connects a NomalPostHeader to its inflated layout through Butterknife. The constructor looks up
 * the text, image grid, user row and footer views by resource id in the source view and stores
 * them in the header. unbind sets those fields back to null and may be called only once.
 */
package com.nornerel.music.fragment.post.header;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.widget.listitem.PostFootView;
import com.nornerel.music.widget.listitem.UserListItemView;
import com.nornerel.music.widget.ninegrid.NineGridView;

public class NomalPostHeader_ViewBinding implements Unbinder
{
	/**
	 * Header being filled. unbind sets it to null, which is how a repeated unbind is detected.
	 */
	private NomalPostHeader target;

	@UiThread
	public NomalPostHeader_ViewBinding(NomalPostHeader target, View source)
	{
		this.target = target;

		target.contentView = Utils.findRequiredViewAsType(source, R.id.yi_text, "field 'contentView'", TextView.class);
		target.nineGridView = Utils.findRequiredViewAsType(source, R.id.yi_image_grid, "field 'nineGridView'", NineGridView.class);
		target.userView = Utils.findRequiredViewAsType(source, R.id.yi_user_view, "field 'userView'", UserListItemView.class);
		target.footView = Utils.findRequiredViewAsType(source, R.id.yi_post_foot, "field 'footView'", PostFootView.class);
	}

	@Override
	@CallSuper
	public void unbind()
	{
		NomalPostHeader target = this.target;
		// Calling unbind twice fails here, because the first call already cleared the target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.contentView = null;
		target.nineGridView = null;
		target.userView = null;
		target.footView = null;
	}
}
