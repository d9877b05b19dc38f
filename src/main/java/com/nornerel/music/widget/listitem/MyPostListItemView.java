/*
 * Renders one list row for a post the user created: a header with the author, one of four content
 * views chosen by the post type, and a footer bound to the post. The type switch shows the
 * matching content view and also sets itemContentView, the target of the IPlayController calls.
 * Only audition and solfege posts set it, so for other types those calls do nothing. Audio events
 * from those two content views uncheck the row in the list and are passed on to the outer audio
 * listener.
 */
package com.nornerel.music.widget.listitem;

import android.content.Context;
import android.util.AttributeSet;

import com.nornerel.music.R;
import com.nornerel.music.beans.AuditionPost;
import com.nornerel.music.beans.NormalPost;
import com.nornerel.music.beans.Post;
import com.nornerel.music.beans.SolfegePost;
import com.nornerel.music.beans.TextImagePost;
import com.nornerel.music.model.user.UserItem;

public class MyPostListItemView extends BaseListItem<Post> implements
		IPlayController {

	private OnAudioActionListener onAudioActionListener;
	private OnListViewItemCheckedListener onListViewItemCheckedListener;
	private UserListItemView.OnMenuClickListener onMenuClickListener;
	/**
	 * The content view that playback commands are forwarded to; it is null unless an audition or
	 * solfege post is bound.
	 */
	private ItemContentView itemContentView;
	private CommentListItemView.OnUserAvatarClickListener onUserAvatarClickListener;
	private PostFootView.OnZanCallback onZanCallback;

	public MyPostListItemView(Context context) {
		super(context);
	}

	public MyPostListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyPostListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void bindData(Post data) {
		super.bindData(data);

		if (data == null) {
			return;
		}

		if (viewFinder == null) {
			return;
		}

		setHeadView();
		setContentView();
		setFootView();
	}

	@Override
	public void updateView(Post data) {
		super.updateView(data);
	}

	private void setHeadView() {
		if (getData() == null) {
			return;
		}

		UserListItemView listItemView = (UserListItemView) viewFinder.getView(R.id.widget_user_info);
		listItemView.setEnableFollow(false);
		listItemView.bindData(UserItem.parseBeans(getData()));
		// The creator is read from getData() at click time, so the callback follows the item that
		// is currently bound.
		listItemView.setOnUserAvatarClickListener(new UserListItemView.OnUserAvatarClickListener() {

			@Override
			public void onUserClick() {
				if (onUserAvatarClickListener != null) {
					onUserAvatarClickListener.onUserClick(getData().getCreator());
				}
			}
		});
	}

	private void setContentView() {
		if (getData() == null) {
			return;
		}

		// Cases 1 to 4 show the normal, solfege, audition and text-image views. Each case casts
		// the post to the matching subclass, so a type that does not match the object's class
		// throws. Any other type leaves visibility and itemContentView as the previous bind left
		// them.
		switch (getData().getType()) {
			case 1:
				showNormalContentView();
				break;
			case 2:
				showSolfegeContentView();
				break;
			case 3:
				showAuditionContentView();
				break;
			case 4:
				showTextImageContentView();
				break;
		}
	}

	private void showNormalContentView() {
		NormalPost normalPost = (NormalPost) getData();
		((NormalItemContentView) viewFinder.getView(R.id.widget_normal_content)).bindData(normalPost);
		itemContentView = null;

		// Exactly one of the four content views stays visible; the other three are hidden.
		viewFinder
				.setVisibility(R.id.widget_normal_content, VISIBLE)
				.setVisibility(R.id.widget_textimg_content, GONE)
				.setVisibility(R.id.widget_audition_content, GONE)
				.setVisibility(R.id.widget_solfege_content, GONE);
	}

	private void showAuditionContentView() {
		final AuditionPost auditionPost = (AuditionPost) getData();
		AuditionItemContentView contentView = (AuditionItemContentView) viewFinder.getView(R.id
				.widget_audition_content);
		contentView.bindData(auditionPost);
		// Only the audition and solfege views become the playback target. Binding a normal or
		// text-image post clears itemContentView.
		itemContentView = contentView;
		contentView.setOnAudioActionListener(new OnAudioActionListener() {

			@Override
			public void prepare(String url, String key) {
				// The position reported as unchecked comes from the post's player item, not from
				// the row's own data.
				if (onListViewItemCheckedListener != null) {
					onListViewItemCheckedListener.onItemChecked(auditionPost.getPlayerItem().getPosition(), false);
				}
				if (onAudioActionListener != null) {
					onAudioActionListener.prepare(url, key);
				}
			}

			@Override
			public void onPlay() {
				if (onAudioActionListener != null) {
					onAudioActionListener.onPlay();
				}
			}

			@Override
			public void onPause() {
				if (onAudioActionListener != null) {
					onAudioActionListener.onPause();
				}
			}

			@Override
			public void onStop() {
				if (onAudioActionListener != null) {
					onAudioActionListener.onStop();
				}
			}
		});

		// Shows only the audition view.
		viewFinder
				.setVisibility(R.id.widget_normal_content, GONE)
				.setVisibility(R.id.widget_textimg_content, GONE)
				.setVisibility(R.id.widget_audition_content, VISIBLE)
				.setVisibility(R.id.widget_solfege_content, GONE);
	}

	private void showTextImageContentView() {
		TextImagePost textImagePost = (TextImagePost) getData();
		((TextImageItemContentView) viewFinder.getView(R.id.widget_textimg_content)).bindData(textImagePost);
		itemContentView = null;

		viewFinder
				.setVisibility(R.id.widget_normal_content, GONE)
				.setVisibility(R.id.widget_textimg_content, VISIBLE)
				.setVisibility(R.id.widget_audition_content, GONE)
				.setVisibility(R.id.widget_solfege_content, GONE);
	}

	private void showSolfegeContentView() {
		final SolfegePost solfegePost = (SolfegePost) getData();

		SolfegeItemContentView contentView = (SolfegeItemContentView)
				viewFinder.getView(R.id.widget_solfege_content);
		contentView.bindData(solfegePost);
		itemContentView = contentView;
		// Same forwarding as in the audition case, with the position taken from the solfege post's
		// player item.
		contentView.setOnAudioActionListener(new OnAudioActionListener() {

			@Override
			public void prepare(String url, String key) {
				if (onListViewItemCheckedListener != null) {
					onListViewItemCheckedListener.onItemChecked(solfegePost.getPlayerItem().getPosition(), false);
				}
				if (onAudioActionListener != null) {
					onAudioActionListener.prepare(url, key);
				}
			}

			@Override
			public void onPlay() {
				if (onAudioActionListener != null) {
					onAudioActionListener.onPlay();
				}
			}

			@Override
			public void onPause() {
				if (onAudioActionListener != null) {
					onAudioActionListener.onPause();
				}
			}

			@Override
			public void onStop() {
				if (onAudioActionListener != null) {
					onAudioActionListener.onStop();
				}
			}
		});

		viewFinder
				.setVisibility(R.id.widget_normal_content, GONE)
				.setVisibility(R.id.widget_textimg_content, GONE)
				.setVisibility(R.id.widget_audition_content, GONE)
				.setVisibility(R.id.widget_solfege_content, VISIBLE);
	}

	private void setFootView() {
		if (getData() == null) {
			return;
		}

		// The footer is bound to the whole post.
		PostFootView postFootView = (PostFootView) viewFinder.getView(R.id.widget_post_foot);
		postFootView.bindData(getData());
	}

	@Override
	protected int getWidgetLayout() {
		return R.layout.widget_post_list_item;
	}

	public void setOnListViewItemCheckedListener(
			OnListViewItemCheckedListener listener) {
		this.onListViewItemCheckedListener = listener;
	}

	public void setOnAudioActionListener(OnAudioActionListener listener) {
		this.onAudioActionListener = listener;
	}

	/**
	 * Each of the four controller calls is forwarded to the active audio content view; with no
	 * audition or solfege post bound, they do nothing.
	 */
	@Override
	public void buffering() {
		if (itemContentView != null) {
			itemContentView.buffering();
		}
	}

	@Override
	public void pause() {
		if (itemContentView != null) {
			itemContentView.pause();
		}
	}

	@Override
	public void stop() {
		if (itemContentView != null) {
			itemContentView.stop();
		}
	}

	@Override
	public void start() {
		if (itemContentView != null) {
			itemContentView.start();
		}
	}

	public void setOnUserAvatarClickListener(CommentListItemView
													 .OnUserAvatarClickListener
													 listener) {
		this.onUserAvatarClickListener = listener;
	}

	/**
	 * Delegates to the footer view and needs viewFinder to exist when called, as do the setters
	 * below.
	 */
	public void disableAction() {
		((PostFootView) viewFinder.getView(R.id.widget_post_foot)).disableAction();
	}

	/**
	 * Stored and passed to the footer at once; bindData does not pass it again.
	 */
	public void setOnZanCallback(PostFootView.OnZanCallback callback) {
		this.onZanCallback = callback;
		((PostFootView) viewFinder.getView(R.id.widget_post_foot)).setOnZanCallback(this.onZanCallback);
	}

	public void setOnMenuClickListener(UserListItemView.OnMenuClickListener
											   listener) {
		this.onMenuClickListener = listener;
		((UserListItemView) viewFinder
				.getView(R.id.widget_user_info)).setOnMenuClickListener
				(this.onMenuClickListener);
	}

}
