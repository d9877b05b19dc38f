/*
 * Connects an AuditionHeader to its inflated layout through Butterknife. The constructor looks up
 * five views by resource id inside the source view and writes them into the header's fields.
 * unbind later sets those fields back to null. The layout must exist when the binding is built on
 * the UI thread, and unbind may run only once.
 */
package com.nornerel.music.fragment.post.header;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.widget.AudioPlayerView;
import com.nornerel.music.widget.listitem.PostFootView;
import com.nornerel.music.widget.listitem.UserListItemView;
import com.nornerel.music.widget.lyric.LyricView;

public class AuditionHeader_ViewBinding implements Unbinder
{
	/**
	 * Header whose fields are filled. unbind sets it to null, which is how a repeated unbind is
	 * detected.
	 */
	private AuditionHeader target;

	@UiThread
	public AuditionHeader_ViewBinding(AuditionHeader target, View source)
	{
		this.target = target;

		target.playerView = Utils.findRequiredViewAsType(source, R.id.yi_audio_player, "field 'playerView'", AudioPlayerView.class);
		target.lyricView = Utils.findRequiredViewAsType(source, R.id.yi_lrc_view, "field 'lyricView'", LyricView.class);
		target.userView = Utils.findRequiredViewAsType(source, R.id.yi_user_view, "field 'userView'", UserListItemView.class);
		target.auditionTitle = Utils.findRequiredViewAsType(source, R.id.yi_audition_title, "field 'auditionTitle'", TextView.class);
		target.footView = Utils.findRequiredViewAsType(source, R.id.yi_post_foot, "field 'footView'", PostFootView.class);
	}

	@Override
	@CallSuper
	public void unbind()
	{
		AuditionHeader target = this.target;
		// A second unbind finds the target already null and fails here instead of clearing
		// nothing.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.playerView = null;
		target.lyricView = null;
		target.userView = null;
		target.auditionTitle = null;
		target.footView = null;
	}
}
