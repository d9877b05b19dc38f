/*
 * Connects a PostCommentAuditionHeader to its layout through Butterknife. The constructor finds
 * the audio player and lyric views by resource id in the source view and stores them in the
 * header. unbind sets those two fields back to null.
 */
package com.nornerel.music.fragment.post.header;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.widget.AudioPlayerView;
import com.nornerel.music.widget.lyric.LyricView;

public class PostCommentAuditionHeader_ViewBinding implements Unbinder
{
	private PostCommentAuditionHeader target;

	@UiThread
	public PostCommentAuditionHeader_ViewBinding(PostCommentAuditionHeader target, View source)
	{
		this.target = target;

		target.playerView = Utils.findRequiredViewAsType(source, R.id.yi_audio_player, "field 'playerView'", AudioPlayerView.class);
		target.lyricView = Utils.findRequiredViewAsType(source, R.id.yi_lrc_view, "field 'lyricView'", LyricView.class);
	}

	@Override
	@CallSuper
	public void unbind()
	{
		PostCommentAuditionHeader target = this.target;
		// Only one unbind is allowed. The second call finds the target already cleared and throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.playerView = null;
		target.lyricView = null;
	}
}
