/*
 * Plays an audition recording with scrolling lyrics in a post header. onPrepare creates the media
 * player and registers this object as the player view's listener. bindingData stores the detail
 * and loads the lyric file, either directly or by download. When the player view asks to prepare,
 * prepareRecord hands the proxied recording URL to prepareAsync, and onPrepared sets up the views
 * and starts playback. While audio plays, mTickHandler wakes on 100 ms boundaries to move the
 * lyrics and progress bar. Pause, seek and completion each cancel its pending ticks. onPrepare
 * must run first, because the playback callbacks use mediaPlayer without null checks.
 */
package com.nornerel.music.fragment.post.header;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import butterknife.BindView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.base.head.AbsBaseHeader;
import com.nornerel.music.beans.AuditionDetail;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.event.AudioServiceStop;
import com.nornerel.music.helper.media.SafeMediaPlayer;
import com.nornerel.music.util.StorageUtils;
import com.nornerel.music.widget.AudioPlayerView;
import com.nornerel.music.widget.lyric.LyricView;

import java.io.File;
import java.io.IOException;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;

public class PostCommentAuditionHeader extends AbsBaseHeader<AuditionDetail> implements AudioPlayerView.AudioPlayListener
{
	/**
	 * The only message type sent to the tick handler. handleMessage does not check it.
	 */
	public static final int MESSAGE_WHAT_UPGRADE = 1;

	@BindView(R.id.yi_audio_player)
	AudioPlayerView playerView;
	@BindView(R.id.yi_lrc_view)	LyricView lyricView;

	private AsyncHttpClient httpClient;

	/**
	 * Set once the player finishes preparing. Seek and drag requests are ignored until then.
	 */
	private boolean isPrepared = false;

	private SafeMediaPlayer mediaPlayer;

	private FileAsyncHttpResponseHandler lrcDownloadHandler;

	@Override
	public void onPrepare()
	{
		initAudioPlayer();
		playerView.setAudioPlayListener(this);
	}

	@Override
	public void bindingData(AuditionDetail response)
	{
		mHeadInfoResponse = response;
		prepareAudioResource();
	}

	private void initAudioPlayer()
	{
		// The player is created only once, so repeated onPrepare calls keep the existing player.
		if (mediaPlayer == null)
		{
			mediaPlayer = new SafeMediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
			{
				@Override
				public void onPrepared(MediaPlayer mediaPlayer)
				{
					isPrepared = true;
					// Lyrics start at position 0 and learn the track's full duration.
					lyricView.updateLyrics(0, mediaPlayer.getDuration());
					playerView.setDuration(mediaPlayer.getDuration());
					playerView.setPrepared(true);
					playerView.setAudioViewStart();
					// Preparation ends by starting playback at once, so the user needs no second
					// action after the prepare request.
					onAudioStart();
				}
			});

			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				@Override
				public void onCompletion(MediaPlayer mediaPlayer)
				{
					playerView.onCompletion();
					// Stops the tick loop, which would otherwise keep rescheduling itself after
					// the track ends.
					mTickHandler.removeCallbacksAndMessages(null);
				}
			});

			playerView.setSeekable(true);
		}
	}

	@Override
	public void onAudioPrepare()
	{
		prepareRecord();
	}

	@Override
	public void onAudioStart()
	{
		EventBus.getDefault().post(new AudioServiceStop());
		mediaPlayer.start();
		mTickHandler.sendEmptyMessage(MESSAGE_WHAT_UPGRADE);
	}

	@Override
	public void onAudioPause()
	{
		mediaPlayer.pause();
		mTickHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onProgressChanged(long newPosition)
	{
		if (isPrepared && mediaPlayer != null)
		{
			// A drag ends here: the player jumps to the dropped position and the lyric index
			// follows it. Playback and ticks then resume, even if audio was paused before the
			// drag.
			mediaPlayer.seekTo((int)newPosition);
			lyricView.updateCurrentLyricIndex((int)newPosition);
			mediaPlayer.start();
			mTickHandler.sendEmptyMessage(MESSAGE_WHAT_UPGRADE);
		}
	}

	@Override
	public void onProgressChanging(long newPosition)
	{
		if (isPrepared && mediaPlayer != null)
		{
			// While the user drags, playback and ticks stop, so the player's position does not
			// overwrite the bar being dragged.
			mediaPlayer.pause();
			playerView.setAudioViewPause();
			mTickHandler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * 暂停播放
	 */
	@Override
	public void onPause()
	{
		// onAudioPause changes only the player and the ticks, so the player view's paused state is
		// set here as well.
		if (isPrepared && mediaPlayer != null && mediaPlayer.isPlaying())
		{
			onAudioPause();
			playerView.setAudioViewPause();
		}
	}

	/**
	 * 与播放无关的其他资源
	 * 歌词 此处下载
	 */
	private void prepareAudioResource()
	{
		String lyricUrl = ConfigCache.getInstance().getConfig().getPrefix() + mHeadInfoResponse.getPost().getContent().getLyric();
		downloadLyric(lyricUrl);
	}

	private void initDownloader()
	{
		httpClient = new AsyncHttpClient();
		// Allows up to 5 retries with 60 000 ms passed as the retry timeout, and 300 000 ms to
		// wait for a response.
		httpClient.setMaxRetriesAndTimeout(5, 60 * 1000);
		httpClient.setResponseTimeout(300 * 1000);
	}

	/**
	 * 下载歌词
	 */
	private void downloadLyric(String lyricUrl)
	{
		if (httpClient == null)
		{
			initDownloader();
		}

		try
		{
			// The local lyric file takes the URL's last path segment as its name. For example, a
			// URL ending /lrc/a1.lrc gives a1.lrc.
			String fileName = Uri.parse(lyricUrl).getLastPathSegment();

			File targetFile = StorageUtils.getLrcFile(fileName);
			// If getLrcFile returns a file with that name (case ignored), the file is read
			// directly. Otherwise the returned file becomes the download target.
			if (targetFile.getName().equalsIgnoreCase(fileName))
			{
				lyricView.initLyricFile(targetFile);
			}
			else
			{
				httpClient.get(getContext(), lyricUrl, getDownloadLyricHandler(fileName, targetFile));
			}
		}
		catch (IOException e)
		{
			// When getLrcFile throws, no lyric is loaded.
			e.printStackTrace();
		}
	}

	private FileAsyncHttpResponseHandler getDownloadLyricHandler(final String fileName, File targetFile)
	{
		lrcDownloadHandler = new FileAsyncHttpResponseHandler(targetFile)
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, File file)
			{
				// A missing download leaves the lyric view as it was.
				if (file == null || !file.exists())
				{
					return;
				}

				File targetFile = new File(StorageUtils.getLrcDir(), fileName);
				// The lyric view is loaded only when moving the file into the lyric directory
				// under the segment name succeeds.
				boolean succeed = file.renameTo(targetFile);
				if (succeed)
				{
					lyricView.initLyricFile(targetFile);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file)
			{

			}
		};

		return lrcDownloadHandler;
	}

	private void prepareRecord()
	{
		// Without a record path nothing is prepared, so isPrepared stays false and seeks are
		// ignored.
		if (mHeadInfoResponse == null || mHeadInfoResponse.getPost() == null || mHeadInfoResponse.getPost().getContent() == null
				|| mHeadInfoResponse.getPost().getContent().getRecord() == null)
		{
			return;
		}

		try
		{
			if (mediaPlayer != null)
			{
				// The recording URL is the config prefix plus the record path, passed through the
				// app's proxy before the player receives it.
				mediaPlayer.setDataSource(AppStructure.getInstance().getProxy().getProxyUrl(
						ConfigCache.getInstance().getConfig().getPrefix() + mHeadInfoResponse.getPost().getContent().getRecord()));
				mediaPlayer.prepareAsync();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Created without a Looper argument, so it runs on the Looper of the thread that constructs
	 * the header. It drives the progress loop.
	 */
	private Handler mTickHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			// The two views are updated on separate tests: the lyrics follow the media player's
			// playing state, and the progress bar follows the view's own playing flag.
			if (mediaPlayer.isPlaying())
			{
				lyricView.updateLyrics(mediaPlayer.getCurrentPosition());
			}

			if (playerView.isPlaying())
			{
				playerView.updateProgress(mediaPlayer.getCurrentPosition());
			}

			if (mTickHandler != null)
			{
				// The next tick lands on the next multiple of 100 ms of uptime. At 12 345 ms it
				// waits 55 ms for 12 400; at exactly 12 300 it waits the full 100.
				mTickHandler.sendEmptyMessageAtTime(MESSAGE_WHAT_UPGRADE, SystemClock.uptimeMillis() + (100 - SystemClock.uptimeMillis() % 100));
			}
		}
	};
	
	@Override
	public void onDestroy()
	{
		// Ticks are cancelled before the player is released, because a pending tick would
		// otherwise query the released player.
		mTickHandler.removeCallbacksAndMessages(null);

		if (mediaPlayer != null)
		{
			mediaPlayer.release();
		}

		if (httpClient != null)
		{
			// Passing true allows requests that are already running to be interrupted.
			httpClient.cancelAllRequests(true);
		}

		super.onDestroy();
	}

	@Override
	public int inflateViewId()
	{
		return R.layout.head_post_comment;
	}
}
