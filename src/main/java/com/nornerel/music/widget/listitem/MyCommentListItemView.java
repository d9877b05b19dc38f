/*
 * Renders one list row for a comment the user wrote: a user header, the comment text with an
 * optional reply-to prefix, the comment's own audio player, a score panel or banner, the post the
 * comment belongs to, and a footer with time and like button. bindData fills all these parts,
 * while updateView only re-applies stored playback states to the comment player and the embedded
 * post view. The row holds two audio sources, and childSelected records which one was last
 * started: the post's (true) or the comment's (false). The IPlayController calls write the new
 * state into that source's Player, force the other to STOP through resetPlayerState, and then
 * redraw through updateView.
 */
package com.nornerel.music.widget.listitem;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nornerel.music.R;
import com.nornerel.music.base.BaseResponse;
import com.nornerel.music.base.RequestHandler;
import com.nornerel.music.beans.CommentCreator;
import com.nornerel.music.model.Player;
import com.nornerel.music.model.user.UserItem;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.util.ArrayUtils;
import com.nornerel.music.util.DateUtils;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.PostUtils;
import com.nornerel.music.widget.ListPlayerView;
import com.nornerel.music.widget.ZanButton;
import com.nornerel.music.widget.score.ScoreBannerView;
import com.nornerel.music.widget.score.ScoreItem;
import com.nornerel.music.widget.score.ScorePanel;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MyCommentListItemView extends
		BaseListItem<CommentCreator> implements
		IPlayController {

	private UserListItemView.OnMenuClickListener onMenuClickListener;
	private OnAudioActionListener onAudioActionListener;
	private OnListViewItemCheckedListener onListViewItemCheckedListener;
	/**
	 * Assigned in setCommentContentView only when the comment carries a player with a non-empty
	 * URL, and never set back to null afterwards.
	 */
	private ListPlayerView playerView;
	private CommentListItemPostView postView;
	/**
	 * Set to true when the post view prepares audio and to false when the comment player is
	 * clicked; resetPlayerState reads it to pick which Player receives a new state.
	 */
	private boolean childSelected = false;

	public MyCommentListItemView(Context context) {
		super(context);
	}

	public MyCommentListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyCommentListItemView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void bindData(CommentCreator data) {
		super.bindData(data);

		if (data == null) {
			return;
		}

		if (viewFinder == null) {
			return;
		}

		setHeadView();
		setCommentContentView();
		setCommentPostView();
		setFootView();
	}

	@Override
	public void updateView(CommentCreator data) {
		super.updateView(data);

		if (data == null) {
			return;
		}

		if (playerView == null && postView == null) {
			return;
		}

		// Uses the same condition as setCommentContentView, so the comment player is only driven
		// when it was shown for a playable URL.
		if (playerView != null && getData().getComment() != null && getData()
						.getComment().getPlayer() != null && !TextUtils.isEmpty
						(getData()
								.getComment().getPlayer().getUrl())) {
			setPlayerViewState(getData().getComment().getPlayer().getState());
		}

		if (postView != null && data.getPost() != null && data.getPost()
				.getPlayer() != null) {
			postView.updateView(getData().getPost());
		}
	}

	private void setHeadView() {
		if (getData() == null) {
			return;
		}

		UserListItemView listItemView = (UserListItemView) viewFinder
				.getView(R.id.widget_user_info);
		listItemView.setEnableFollow(false);
		listItemView.bindData(UserItem.parseBeans(getData()));
	}

	private void setCommentContentView() {
		if (getData() == null) {
			return;
		}

		if (!TextUtils.isEmpty(getData().getComment().getText())) {
			TextView textView = (TextView) viewFinder
					.getView(R.id.widget_comment_content);
			if (getData().getComment().getReplyTo() != null && getData()
					.getComment().getReplyTo().getId() > 0) {
				// The format puts three characters (two characters and a space) before the name,
				// so the highlight spans index 3 to 3 plus the name length. For a four-character
				// name it colors indices 3 to 6 and leaves the colon and the text uncolored.
				Spannable span = new SpannableString(String.format("回复 %s：%s",
						getData().getComment().getReplyTo().getName(),
						getData().getComment().getText()));
				span.setSpan(new ForegroundColorSpan(Color.rgb(69, 152, 255)),
						3,
						3 + getData().getComment().getReplyTo().getName()
								.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				textView.setText(span);
			} else {
				textView.setText(getData().getComment().getText());
			}
			textView.setVisibility(VISIBLE);
		} else {
			viewFinder.setVisibility(R.id.widget_comment_content, GONE);
		}

		if (getData().getComment().getPlayer() != null && !TextUtils.isEmpty
				(getData()
						.getComment().getPlayer().getUrl())) {
			playerView = (ListPlayerView) viewFinder
					.getView(R.id.widget_comment_player);

			if (getData().getComment() == null || getData().getComment()
					.getPlayer() == null) {
				return;
			}

			setPlayerViewState(getData().getComment().getPlayer().getState());

			playerView.setOnClickListener(playerViewClickListener);

			// The duration is scaled by 1000 before it reaches the player, so 12 becomes 12000.
			playerView.setDuration(getData().getComment().getDuration() * 1000);

			viewFinder.setVisibility(R.id.widget_comment_player, VISIBLE);
		} else {
			viewFinder.setVisibility(R.id.widget_comment_player, GONE);
		}

		if (getData().getScore() != null) {
			ScorePanel panel = (ScorePanel) viewFinder
					.getView(R.id.widget_comment_score);

			ScoreBannerView scoreBannerView = (ScoreBannerView) viewFinder
					.getView(R.id.widget_auto_score);

			String[] scores = ArrayUtils
					.getArray(getData().getScore().getScores(), ",");
			List<ScoreItem> listScores = panel.getScoreItems();
			if (listScores != null) {
				int realCount = 0;
				// Copies at most as many values as both the panel items and the split scores
				// allow, and sums them. With "3,0,2" and five items, the first three get 3, 0 and
				// 2, the rest keep their earlier values, and realCount is 5. A non-numeric entry
				// makes Integer.valueOf throw.
				for (int i = 0; i < listScores.size(); i++) {
					if (i < scores.length) {
						realCount += Integer.valueOf(scores[i]);
						listScores.get(i).setScore(Integer.valueOf(scores[i]));
					} else {
						break;
					}
				}

				// A positive sum shows the detailed panel. A sum of zero falls back to the banner,
				// which shows the level and the total score.
				if (realCount > 0) {
					panel.setData(listScores, getData().getScore()
							.getTotalScore());
					panel.setVisibility(VISIBLE);
					scoreBannerView.setVisibility(GONE);
				} else {
					scoreBannerView.setLevel(getData().getScore().getLevel());
					scoreBannerView.setScore(getData().getScore()
							.getTotalScore());

					panel.setVisibility(GONE);
					scoreBannerView.setVisibility(VISIBLE);
				}
			} else {
				scoreBannerView.setVisibility(GONE);
				panel.setVisibility(GONE);
			}
		} else {
			viewFinder.setVisibility(R.id.widget_auto_score, GONE);
			viewFinder.setVisibility(R.id.widget_comment_score, GONE);
		}
	}

	/**
	 * Maps a stored Player state onto the matching ListPlayerView call; any other value leaves the
	 * view unchanged.
	 */
	private void setPlayerViewState(Player.PlayerState state) {
		if (playerView == null) {
			return;
		}

		switch (state) {
			case STOP:
				playerView.stop();
				break;
			case PAUSE:
				playerView.pause();
				break;
			case PLAY:
				playerView.play();
				break;
			case BUFFERING:
				playerView.buffering();
				break;
		}
	}

	private void setCommentPostView() {
		if (getData() == null) {
			return;
		}

		postView = (CommentListItemPostView) viewFinder
				.getView(R.id.widget_comment_post);
		// Starting the post's audio stops the comment player and sets childSelected so that later
		// controller calls target the post. Every post audio event also marks this row as checked
		// before it is forwarded to the outer listener.
		postView.setOnAudioActionListener(new OnAudioActionListener() {

			@Override
			public void prepare(String url, String key) {
				if (playerView != null) {
					playerView.stop();
				}

				childSelected = true;
				setItemChecked(true);

				if (onAudioActionListener != null) {
					onAudioActionListener.prepare(url, key);
				}
			}

			@Override
			public void onPlay() {
				setItemChecked(true);

				if (onAudioActionListener != null) {
					onAudioActionListener.onPlay();
				}
			}

			@Override
			public void onPause() {
				setItemChecked(true);

				if (onAudioActionListener != null) {
					onAudioActionListener.onPause();
				}
			}

			@Override
			public void onStop() {
				setItemChecked(true);

				if (onAudioActionListener != null) {
					onAudioActionListener.onStop();
				}
			}
		});
		postView.bindData(getData().getPost());
		postView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a post with status 1 opens the detail screen; a tap on any other status is
				// ignored.
				if (getData().getPost().getStatus() == 1) {
					PostUtils.showPostDetail(
							getContext(),
							getData().getPost().getId(),
							getData().getPost().getType());
				}
			}
		});
	}

	private void setFootView() {
		if (getData() == null) {
			return;
		}

		viewFinder.setText(R.id.yi_news_cmt_time, DateUtils
				.friendlyTime(getData().getComment().getTime()));

		final ZanButton zanButton = (ZanButton) viewFinder
				.getView(R.id.yi_zan_count);
		zanButton.setZaned(getData().getComment().isHasZan());
		zanButton.setCount(getData().getComment().getLikeCount());
		zanButton.setOnZanClickListener(new ZanButton.OnZanClickListener() {

			@Override
			public void onClick() {
				// The like is applied locally before the request and at most once, because
				// isHasZan is set at once. On failure a toast is shown, and the raised count
				// and flag are restored.
				if (!getData().getComment().isHasZan()) {
					// Captured so the failure callback rolls back the comment that was liked, even
					// if this row has been rebound to another item in the meantime.
					final CommentCreator data = getData();
					getData().getComment().setLikeCount(getData().getComment()
							.getLikeCount() + 1);
					getData().getComment().setHasZan(true);
					zanButton.setCount(getData().getComment().getLikeCount());

					Request_ykb.zanPost(String.valueOf(
							getData().getComment().getId()), new RequestHandler
							() {

						@Override
						public void onSuccess(BaseResponse baseResponse) {
						}

						@Override
						public void onFailure(int errorCode, int statusCode,
											  String message) {
							data.getComment().setLikeCount(data.getComment().getLikeCount() - 1);
							data.getComment().setHasZan(false);
							// The footer is redrawn only when the row still shows the same item;
							// otherwise the rolled-back values appear at that item's next bind.
							if (getData() == data) {
								setFootView();
							}
							Toast.makeText(getContext(), message, Toast
									.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
	}

	public void setOnAudioActionListener(OnAudioActionListener listener) {
		this.onAudioActionListener = listener;
	}

	public void setOnListViewItemCheckedListener(OnListViewItemCheckedListener
														 listener) {
		this.onListViewItemCheckedListener = listener;
	}

	@Override
	protected int getWidgetLayout() {
		return R.layout.widget_my_comment_list_item;
	}

	/**
	 * Reports the bound item's position to the list listener; nothing happens when no listener is
	 * set.
	 */
	private void setItemChecked(boolean isChecked) {
		if (onListViewItemCheckedListener != null) {
			onListViewItemCheckedListener.onItemChecked(getData()
					.getPosition(), isChecked);
		}
	}

	/**
	 * Click on the comment's player: stops the post audio, marks the comment as the active source
	 * and unchecks the row, then advances the stored state. STOP starts buffering and asks the
	 * outer listener to prepare the URL and key, PAUSE resumes, PLAY pauses, and BUFFERING ignores
	 * the click.
	 */
	private OnClickListener playerViewClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(getContext(), "comment_play");

			if (postView != null) {
				postView.stop();
			}

			childSelected = false;

			Logger.i("playerView::after pause", String.format
					("childSelected:%s", childSelected ? "true" : "false"));

			setItemChecked(false);

			// The local state and view change before the outer listener is told, so the row
			// redraws at once.
			switch (getData().getComment().getPlayer().getState()) {
				case STOP:
					buffering();
					if (MyCommentListItemView.this.onAudioActionListener
							!= null) {
						MyCommentListItemView.this.onAudioActionListener
								.prepare(getData().getComment().getPlayer()
										.getUrl(), getData().getComment()
										.getPlayer().getKey());
					}
					break;
				case PAUSE:
					start();
					if (MyCommentListItemView.this.onAudioActionListener
							!= null) {
						MyCommentListItemView.this.onAudioActionListener
								.onPlay();
					}
					break;
				case PLAY:
					pause();
					if (MyCommentListItemView.this.onAudioActionListener
							!= null) {
						MyCommentListItemView.this.onAudioActionListener
								.onPause();
					}
					break;
				case BUFFERING:
					break;
			}
		}
	};

	/**
	 * Writes the given state into the active source's Player and STOP into the other. With
	 * childSelected false, pause() sets the comment player to PAUSE and the post player to STOP.
	 */
	private void resetPlayerState(Player.PlayerState state) {
		if (getData() == null) {
			return;
		}

		if (childSelected == false) {
			if (getData().getComment() != null && getData().getComment()
					.getPlayer() != null) {
				getData().getComment().getPlayer().setState(state);
			}
			if (getData().getPost() != null && getData().getPost()
					.getPlayer() != null) {
				getData().getPost().getPlayer().setState(Player
						.PlayerState.STOP);
			}
		} else {
			if (getData().getPost() != null && getData().getPost()
					.getPlayer() != null) {
				getData().getPost().getPlayer().setState(state);
			}
			if (getData().getComment() != null && getData().getComment()
					.getPlayer() != null) {
				getData().getComment().getPlayer().setState(Player
						.PlayerState.STOP);
			}
		}
	}

	/**
	 * All four controller methods record their state through resetPlayerState and then redraw with
	 * updateView; they do nothing while no data is bound.
	 */
	@Override
	public void buffering() {
		Logger.i("IPlayerController", "buffering");

		if (getData() != null) {
			resetPlayerState(Player.PlayerState.BUFFERING);
			updateView(getData());
		}
	}

	@Override
	public void pause() {
		Logger.i("IPlayerController", "pause");

		if (getData() != null) {
			resetPlayerState(Player.PlayerState.PAUSE);
			updateView(getData());
		}
	}

	@Override
	public void stop() {
		Logger.i("IPlayerController", "stop");

		if (getData() != null) {
			resetPlayerState(Player.PlayerState.STOP);
			updateView(getData());
		}
	}

	@Override
	public void start() {
		Logger.i("IPlayerController", "start");

		if (getData() != null) {
			resetPlayerState(Player.PlayerState.PLAY);
			updateView(getData());
		}
	}

	/**
	 * Reaches into the header view at once, so viewFinder must already exist when this is called.
	 */
	public void setOnMenuClickListener(UserListItemView.OnMenuClickListener
											   listener) {
		this.onMenuClickListener = listener;
		((UserListItemView) viewFinder
				.getView(R.id.widget_user_info)).setOnMenuClickListener
				(this.onMenuClickListener);
	}

}
