/*
 * Shows a club task's songs one at a time, each with its members' recorded practices, and lets the
 * viewer post a text or voice evaluation for the member on screen. requestData loads the song list
 * once; its subscriber fills the song list, resets both indexes to 0, renders the page through
 * setSongPageView and, if the song has practices, schedules a delayed member-list fetch through
 * mHandler. currentSong and currentMember index into the two lists and are shared by the click
 * handler, the handler messages and every subscriber, so the member list is cleared and fetched
 * again on each song change. Lyrics come from a cached file or a download, and their results are
 * posted to mHandler tagged with the song index. Playback progress from the score panel drives the
 * lyric view, and voice evaluations are uploaded first so that the returned URL can be submitted.
 */
package com.nornerel.music.fragment.club.audition;

import android.Manifest;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.activities.MainActivity;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.club.ClubSong;
import com.nornerel.music.data.entity.club.ClubTask;
import com.nornerel.music.data.entity.club.ClubTaskEvaluate;
import com.nornerel.music.data.entity.club.ClubTaskSongDetailItem;
import com.nornerel.music.data.entity.club.ClubTaskUserDetailItem;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Club;
import com.nornerel.music.helper.media.SafeMediaPlayer;
import com.nornerel.music.helper.okhttp.DownloadUtil;
import com.nornerel.music.helper.permissions.OnRequestPermissionCallback;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.util.DateUtils;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.StatusBarUtils;
import com.nornerel.music.util.StorageUtils;
import com.nornerel.music.view.BarLoadingView;
import com.nornerel.music.view.MyLyricView;
import com.nornerel.music.view.MyScrollView;
import com.nornerel.music.widget.club.ClubMemberSongTaskScorePanelItemView;
import com.nornerel.music.widget.club.ClubMemberTraskTrackTrainingItemView;
import com.nornerel.music.widget.cmt.OnCommentActionListener;
import com.upyun.library.common.UploadManager;
import com.upyun.library.listener.UpCompleteListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * RuntimePermissions makes the PermissionsDispatcher library generate
 * ClubAuditionCommentFragmentPermissionsDispatcher, which requestPermission and
 * onRequestPermissionsResult use to route the RECORD_AUDIO request to the annotated methods at the
 * end of the class.
 */
@RuntimePermissions
public class ClubAuditionCommentFragment extends AbsFragment implements MainActivity.IMainTabFragment, OnCommentActionListener, SafeMediaPlayer.OnMediaPlayProgressChanged, OnRequestPermissionCallback {
    /**
     * Message codes for mHandler; the lyric messages carry the song index in arg1 so a result that
     * arrives after the user has moved on is stored on the right song.
     */
    private static final int MSG_LYRIC_PROGRESS = 1;
    private static final int MSG_LYRIC_SUCCESS = 2;
    private static final int MSG_LYRIC_ERROR = 3;
    private static final int MSG_GET_MEMBER_DATA = 4;

    /**
     * Parsed from the arguments in parserParams; its id keys every request and getCount gives the
     * denominator of the song progress text, and it is dereferenced without null checks.
     */
    private ClubTask clubTask;

    @BindView(R.id.yi_lyric_loading)
    BarLoadingView lyricLoading;
    @BindView(R.id.yi_content_container)
    View content;
    @BindView(R.id.yi_song_name)
    TextView songName;
    @BindView(R.id.yi_song_progress_text)
    TextView songProgressText;
    @BindView(R.id.yi_scroll)
    MyScrollView scrollView;
    @BindView(R.id.yi_song_remark)
    TextView songRemarkView;
    @BindView(R.id.yi_member_pre_btn)
    ImageButton memberPreBtn;
    @BindView(R.id.yi_member_next_btn)
    ImageButton memberNextBtn;

    @BindView(R.id.yi_song_member_count)
    TextView songMemberIndicatorText;
    @BindView(R.id.yi_song_pre_btn)
    ImageButton songPreBtn;
    @BindView(R.id.yi_song_next_btn)
    ImageButton songNextBtn;
    @BindView(R.id.yi_song_evaluate)
    ClubMemberSongTaskScorePanelItemView songTaskScorePanelItemView;
    @BindView(R.id.yi_song_duration)
    TextView durationView;
    @BindView(R.id.yi_song_lyric)
    MyLyricView lyricView;
    @BindView(R.id.yi_club_bottom_menu_bar)
    View reScorebtn;

    /**
     * Index into clubTaskSongDetailItemList, while currentMember indexes
     * clubTaskUserDetailItemList, which only ever holds the members of the current song; both go
     * back to 0 when the song list loads and currentMember also on every song change.
     */
    private int currentSong = 0;
    private int currentMember = 0;

    private List<ClubTaskSongDetailItem> clubTaskSongDetailItemList = new ArrayList<>();
    private List<ClubTaskUserDetailItem> clubTaskUserDetailItemList = new ArrayList<>();
    /**
     * Kept as fields so the getters can reuse a live subscriber and onDetach can unsubscribe all
     * three.
     */
    private RequestSubscriber<RequestResult<List<ClubTaskSongDetailItem>>> requestTaskDetailListRequestSubscriber;
    private RequestSubscriber<RequestResult<List<ClubTaskUserDetailItem>>> requestMemberTrackListRequestSubscriber;
    private RequestSubscriber<RequestResult<ClubTaskEvaluate>> requestSubmitCommentResultSubscriber;

    /**
     * Bound to the looper of the thread that creates the fragment, so download callbacks that post
     * here have their view updates run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops messages once the fragment is detached; onDetach also clears the queue.
            if (isDetached())
                return;

            switch (msg.what) {
                case MSG_LYRIC_SUCCESS:
                    File file = (File) msg.obj;
                    if (file != null) {
                        // The path is saved on the song at arg1 even if the user has switched, but
                        // the view is only updated when that song is still current. Example: a
                        // download for song 2 finishes while song 3 is shown, so song 2 gets its
                        // path and the lyric view is left alone.
                        int index = msg.arg1;
                        clubTaskSongDetailItemList.get(index).getSong().setLyricPath(file.getPath());
                        if (index == currentSong) {
                            lyricLoading.setVisibility(View.GONE);
                            lyricLoading.stopLoading();
                            lyricView.setVisibility(View.VISIBLE);
                            lyricView.setLyricFile(file);
                        }
                    }
                    break;
                case MSG_LYRIC_ERROR:
                    // Leaves the loading view in its error state; tapping it calls the onReload
                    // set in setSongPageView, which retries prepareLyric for the current song.
                    lyricLoading.showError("歌词下载失败，点击重试");
                    break;
                case MSG_GET_MEMBER_DATA:
                    // Reads currentSong when the message is handled, not when it was scheduled, so
                    // after quick switching it fetches the song now shown; the 1 and
                    // practice-count arguments mirror the 1 and 100 pair used for the song list.
                    Club.getTaskMemberSongList(clubTask.getId(), clubTaskSongDetailItemList.get(currentSong).getSong().getId(), 1, clubTaskSongDetailItemList.get(currentSong).getPracticeCount(), getRequestMemberTrackListRequestSubscriber());
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ADJUST_RESIZE makes the soft keyboard shrink the window, which is what fires the layout
        // listener added in initWidgets; the hidden state keeps the keyboard closed on entry.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_club_audition_comment;
    }

    @Override
    protected void parserParams(Bundle args) {
        super.parserParams(args);

        // The caller must put the task as JSON under this key, since clubTask is used everywhere
        // without a null check.
        String task = args.getString("args.task");
        clubTask = JSON.parseObject(task, ClubTask.class);
    }

    @Override
    public void requestData() {
        super.requestData();

        // hasLoaded is set by the song-list subscriber, so the list is fetched once per fragment
        // instance, up to 100 songs in one call.
        if (!hasLoaded) {
            Club.getClubTaskSongList(clubTask.getId(), 1, 100, getRequestTaskDetailListRequestSubscriber());
        }
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        // The same flag keeps the listeners below from being added twice when the widgets are set
        // up again.
        if (hasLoaded)
            return;

        songTaskScorePanelItemView.setOnMediaPlayProgressChanged(this);
        songTaskScorePanelItemView.setOnCommentActionListener(this);
        // At this point the song list is normally still empty, so this call hides the navigation,
        // lyric and rescore controls until data arrives.
        setSongPageView();

        // when the soft keyboard shrinks the layout, scroll to the bottom and keep the focused view focused
        getRootView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // True only when the width is unchanged and the bottom edge moved up, for example
                // bottom going from 1920 to 1100 when the keyboard opens.
                if (left == oldLeft && right == oldRight && bottom < oldBottom) {
                    final View focusView = scrollView.findFocus();
                    // The 100 ms delay lets the resized layout settle before scrolling; fullScroll
                    // can move focus to the bottom view, so the previously focused view is asked
                    // for focus again after the same delay.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    }, 100);

                    if (focusView != null) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                focusView.requestFocus();
                            }
                        }, 100);
                    }
                }
            }
        });

        songTaskScorePanelItemView.setTouchParentView(scrollView);
        // The panel calls requestPermission on this fragment before recording.
        songTaskScorePanelItemView.setOnRequestPermissionCallback(this);
    }

    /**
     * With wrap true the content sizes to its children, used when member data is shown; otherwise
     * it is fixed to the screen height minus 277 dp, the status bar and the song title. Example:
     * 1920 px screen, density 3.0, status bar 72 px, title 60 px gives 1920 - 831 - 72 - 60 = 957
     * px; the int cast drops any fraction.
     */
    private void resetContentHeight(boolean wrap) {
        LinearLayout.LayoutParams contentLp = (LinearLayout.LayoutParams) content.getLayoutParams();
        if (wrap) {
            contentLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            contentLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        } else {
            contentLp.width = AppStructure.getInstance().getScreenWidth();
            contentLp.height = (int) (AppStructure.getInstance().getScreenHeight() - AppStructure.getInstance().getScreenDensity() * 277 - StatusBarUtils.getStatusBarHeight(getActivity()) - songName.getMeasuredHeight());
        }
        content.setLayoutParams(contentLp);
    }

    /**
     * Removes a pending delayed fetch and cancels an in-flight one so an old song's members cannot
     * arrive after a switch; clearing the list also makes resetRescoreButton hide the button.
     */
    private void resetMemberRequest() {
        mHandler.removeMessages(MSG_GET_MEMBER_DATA);
        if (requestMemberTrackListRequestSubscriber != null) {
            requestMemberTrackListRequestSubscriber.unsubscribe();
        }
        clubTaskUserDetailItemList.clear();
    }

    private void setSongPageView() {
        // Returns before any get(currentSong), which would throw on an empty list.
        if (clubTaskSongDetailItemList.isEmpty()) {
            songPreBtn.setVisibility(View.GONE);
            songNextBtn.setVisibility(View.GONE);
            lyricLoading.setVisibility(View.GONE);
            lyricView.setVisibility(View.GONE);
            memberPreBtn.setVisibility(View.GONE);
            memberNextBtn.setVisibility(View.GONE);
            reScorebtn.setVisibility(View.GONE);
            return;
        }
        songName.setText(clubTaskSongDetailItemList.get(currentSong).getSong().getName());
        // The denominator is the task's count, not the loaded list size, e.g. "2/5" for the second
        // of five songs.
        songProgressText.setText(String.format("%d/%d", currentSong + 1, clubTask.getCount()));
        if (!TextUtils.isEmpty(clubTaskSongDetailItemList.get(currentSong).getSong().getRemark())) {
            songRemarkView.setText(clubTaskSongDetailItemList.get(currentSong).getSong().getRemark());
            songRemarkView.setVisibility(View.VISIBLE);
        } else {
            songRemarkView.setVisibility(View.GONE);
        }
        durationView.setText(DateUtils.convertShortS(clubTaskSongDetailItemList.get(currentSong).getSong().getDuration()));
        // Runs on every render, including member changes, so a cached lyric file is reloaded each
        // time.
        prepareLyric(currentSong);

        // The callback reads currentSong when tapped, so a retry always targets the song on
        // screen.
        lyricLoading.setLoadingErrorCallback(new BarLoadingView.OnLoadingErrorCallback() {
            @Override
            public void onReload() {
                prepareLyric(currentSong);
            }
        });

        // With 3 songs, index 0 shows only next, index 2 only previous and index 1 both; a single
        // song shows neither.
        songPreBtn.setVisibility(clubTaskSongDetailItemList.size() > 1 && currentSong > 0 ? View.VISIBLE : View.GONE);
        songNextBtn.setVisibility(clubTaskSongDetailItemList.size() > 1 && currentSong < clubTaskSongDetailItemList.size() - 1 ? View.VISIBLE : View.GONE);
        // Hidden here and decided again by resetRescoreButton at the end of this method.
        reScorebtn.setVisibility(View.GONE);

        // Moves the lyric highlight back to the start for the newly shown page.
        lyricView.setCurrentTimeMillis(0);

        // A song without practices gets the fixed height and the empty panel; callers then skip
        // the member request.
        if (clubTaskSongDetailItemList.get(currentSong).getPracticeCount() > 0) {
            songMemberIndicatorText.setVisibility(View.VISIBLE);
            // Example: currentMember 1 with 4 practices shows 2/4.
            songMemberIndicatorText.setText(String.format("成员训练详情（%d/%d）", currentMember + 1, clubTaskSongDetailItemList.get(currentSong).getPracticeCount()));
        } else {
            songMemberIndicatorText.setVisibility(View.GONE);
            resetContentHeight(false);
            songTaskScorePanelItemView.showEmpty();
        }

        // These buttons follow the song's practice count, while the click handler checks the size
        // of the loaded member list.
        memberPreBtn.setVisibility(clubTaskSongDetailItemList.get(currentSong).getPracticeCount() > 1 && currentMember > 0 ? View.VISIBLE : View.GONE);
        memberNextBtn.setVisibility(clubTaskSongDetailItemList.get(currentSong).getPracticeCount() > 1 && currentMember < clubTaskSongDetailItemList.get(currentSong).getPracticeCount() - 1 ? View.VISIBLE : View.GONE);
        resetRescoreButton();
    }

    /**
     * Shows rescore only when the song has practices, currentMember lies inside the loaded list
     * and that member already has an evaluation; the bounds check covers the time the list is
     * cleared or still loading.
     */
    private void resetRescoreButton() {
        if (clubTaskSongDetailItemList.get(currentSong).getPracticeCount() > 0) {
            reScorebtn.setVisibility(currentMember < clubTaskUserDetailItemList.size() && clubTaskUserDetailItemList.get(currentMember).getEvaluate() != null ? View.VISIBLE : View.GONE);

        } else {
            reScorebtn.setVisibility(View.GONE);
        }
    }

    @Override
    @OnClick({R.id.yi_song_next_btn, R.id.yi_song_pre_btn, R.id.yi_member_next_btn, R.id.yi_member_pre_btn, R.id.yi_club_bottom_menu_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yi_member_pre_btn:
                // Pausing first stops the previous member's recording before the panel is rebound;
                // the pre-decrement moves the index before the item is read.
                if (currentMember > 0 && clubTaskUserDetailItemList.size() > 1) {
                    songTaskScorePanelItemView.pause();
                    songTaskScorePanelItemView.bindData(clubTaskUserDetailItemList.get(--currentMember));
                    setSongPageView();
                }
                break;
            case R.id.yi_member_next_btn:
                if (clubTaskUserDetailItemList.size() > 1 && currentMember < clubTaskUserDetailItemList.size() - 1) {
                    songTaskScorePanelItemView.pause();
                    songTaskScorePanelItemView.bindData(clubTaskUserDetailItemList.get(++currentMember));
                    setSongPageView();
                }
                break;
            case R.id.yi_song_pre_btn:
                songTaskScorePanelItemView.pause();
                // Relies on this button being visible only when currentSong is above 0, as set in
                // setSongPageView.
                --currentSong;
                // The member list belonged to the previous song, so it is dropped together with any
                // pending request for it, and the index starts over at 0.
                currentMember = 0;
                resetMemberRequest();
                setSongPageView();
                // Songs without practices need no request, since setSongPageView has already shown
                // the empty panel.
                if (clubTaskSongDetailItemList.get(currentSong).getPracticeCount() > 0)
                    requestMemberTrainingData();
                break;
            case R.id.yi_song_next_btn:
                songTaskScorePanelItemView.pause();
                ++currentSong;
                currentMember = 0;
                resetMemberRequest();
                setSongPageView();
                if (clubTaskSongDetailItemList.get(currentSong).getPracticeCount() > 0)
                    requestMemberTrainingData();
                break;
            case R.id.yi_club_bottom_menu_btn:
                songTaskScorePanelItemView.pause();
                // Rescoring binds a new item that carries only the user info and practice, without
                // the evaluation, while the stored item keeps its own so onCancel can restore it.
                ClubTaskUserDetailItem cache = clubTaskUserDetailItemList.get(currentMember);
                ClubTaskUserDetailItem copy = new ClubTaskUserDetailItem();
                copy.setUserInfo(cache.getUserInfo());
                copy.setPractice(cache.getPractice());
                songTaskScorePanelItemView.bindData(copy);
                reScorebtn.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onRefreshFragment() {
        reload();
    }

    @Override
    public void onTips(String tip) {
        toastMessage(tip);
    }

    @Override
    public void onCancel() {
        // Compares references, so after a rescore the panel holds the copy and is rebound to the
        // stored item with its evaluation.
        if (songTaskScorePanelItemView.getData() != clubTaskUserDetailItemList.get(currentMember))
            songTaskScorePanelItemView.bindData(clubTaskUserDetailItemList.get(currentMember));
    }

    @Override
    public void onTextSubmit(String text) {
        // Rejects null, empty and whitespace-only text; the submitted text is trimmed.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            toastMessage("评论不能为空!");
            return;
        }
        // The lock is released in the submit subscriber's onAfter, or directly on an upload
        // failure.
        showLockLoading("正在提交...");
        // A text evaluation sends no audio URL and 0 seconds.
        Club.submitClubSongEvaluate(clubTaskUserDetailItemList.get(currentMember).getPractice().getId(), text.trim(), null, 0, requestSubmitCommentResultSubscriber());
    }

    @Override
    public void onAudioSubmit(final String path, final long seconds) {
        // The recording must exist on disk and last at least one second.
        if (TextUtils.isEmpty(path) || !new File(path).exists() || seconds < 1) {
            toastMessage("录音文件有误或时长太短!");
            return;
        }
        showLockLoading("正在提交...");
        Map<String, Object> params = new HashMap<>();
        File file = new File(path);
        params.put("bucket", ConfigCache.getInstance().getConfig().getBucket());
        // Path template for the uploaded file; the upload service fills the placeholders.
        params.put("save-key", "/record/{year}/{mon}/{day}/{random}{.suffix}");

        // On success the service's JSON reply must contain a url, which is then submitted with the
        // duration.
        UploadManager.getInstance().blockUpload(file, params, ConfigCache.getInstance().getConfig().getSecretKey(), new UpCompleteListener() {
            @Override
            public void onComplete(boolean isSuccess, String result) {
                if (isSuccess) {
                    JSONObject json = JSONObject.parseObject(result);
                    if (json == null || TextUtils.isEmpty(json.getString("url"))) {
                        hideLockLoading();
                        toastMessage("录音上传失败, 请稍后重试");
                    } else {
                        // currentMember is read when the upload completes, not when it started.
                        Club.submitClubSongEvaluate(clubTaskUserDetailItemList.get(currentMember).getPractice().getId(), null, json.getString("url"), (int) seconds, requestSubmitCommentResultSubscriber());
                    }
                } else {
                    hideLockLoading();
                    toastMessage("录音上传失败, 请稍后重试");
                }
            }
        }, null);
    }

    /**
     * Builds the lyric URL from the configured prefix plus the song's lyric path and uses its last
     * path segment as the file name, e.g. a lyric path ending in a.lrc looks for a.lrc in the
     * lyric directory.
     */
    private void prepareLyric(final int position) {
        ClubSong playSong = clubTaskSongDetailItemList.get(position).getSong();
        // Lyrics stay hidden behind the loading view until a success message for this song
        // arrives.
        lyricView.setVisibility(View.GONE);
        lyricLoading.setVisibility(View.VISIBLE);
        lyricLoading.startLoading();

        String url = ConfigCache.getInstance().getConfig().getPrefix() + playSong.getLyric();
        String name = Uri.parse(url).getLastPathSegment();

        try {
            File cacheFile = StorageUtils.getLrcFile(name);
            // Only a name match, ignoring case, counts as cached; otherwise the file is downloaded
            // into the lyric directory.
            if (!cacheFile.getName().equalsIgnoreCase(name)) {
                DownloadUtil.get().download(url, StorageUtils.getLrcDir().getPath(), new DownloadUtil.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess(File file) {
                        // Each callback checks detachment before posting, and the position
                        // captured at call time goes into arg1.
                        if (isDetached())
                            return;
                        Message msg = mHandler.obtainMessage(MSG_LYRIC_SUCCESS, file);
                        msg.arg1 = position;
                        msg.sendToTarget();
                    }

                    @Override
                    public void onDownloading(int progress) {
                        if (isDetached())
                            return;
                        Logger.d("" + progress);
                        Message msg = mHandler.obtainMessage(MSG_LYRIC_PROGRESS, progress);
                        msg.arg1 = position;
                        msg.sendToTarget();
                    }

                    @Override
                    public void onDownloadFailed() {
                        if (isDetached())
                            return;
                        Message msg = mHandler.obtainMessage(MSG_LYRIC_ERROR);
                        msg.arg1 = position;
                        msg.sendToTarget();
                    }
                });

            } else {
                // A cached file still goes through the handler so both paths share the same
                // display code.
                Message msg = mHandler.obtainMessage(MSG_LYRIC_SUCCESS, cacheFile);
                msg.arg1 = position;
                msg.sendToTarget();
            }
        } catch (IOException e) {
            Logger.e(e.getMessage());
            // Any IO failure while locating the file shows the retry state.
            mHandler.sendEmptyMessage(MSG_LYRIC_ERROR);
        }
    }

    /**
     * Shows the indicator, fixed height and loading state at once, then fetches after 800 ms;
     * since resetMemberRequest removes this message, tapping next twice within 800 ms fetches only
     * the last song.
     */
    private void requestMemberTrainingData() {
        songMemberIndicatorText.setVisibility(View.VISIBLE);
        resetContentHeight(false);
        songTaskScorePanelItemView.showLoading();

        mHandler.sendEmptyMessageDelayed(MSG_GET_MEMBER_DATA, 800);
    }

    private RequestSubscriber<RequestResult<List<ClubTaskSongDetailItem>>> getRequestTaskDetailListRequestSubscriber() {
        // A subscriber that has been unsubscribed is replaced rather than reused; the other two
        // getters follow the same rule.
        if (requestTaskDetailListRequestSubscriber == null || requestTaskDetailListRequestSubscriber.isUnsubscribed()) {
            requestTaskDetailListRequestSubscriber = new RequestSubscriber<RequestResult<List<ClubTaskSongDetailItem>>>() {
                @Override
                public void onComplete(RequestResult<List<ClubTaskSongDetailItem>> result) {
                    // Cleared before the result is checked, so a failed load leaves the list
                    // empty.
                    clubTaskSongDetailItemList.clear();
                    if (result != null && result.getCode() == 0) {
                        if (result.getData() != null)
                            clubTaskSongDetailItemList.addAll(result.getData());
                        setSongPageView();
                        if (clubTaskSongDetailItemList.isEmpty()) {
                            songTaskScorePanelItemView.setVisibility(View.GONE);

                        } else {
                            // Both indexes restart at 0 and the page is rendered again for the
                            // first song before its members are requested.
                            currentMember = currentSong = 0;
                            setSongPageView();

                            if (clubTaskSongDetailItemList.get(currentSong).getPracticeCount() > 0)
                                requestMemberTrainingData();
                        }

                    } else {
                        // A null result or a non-zero code goes through the same error path as a
                        // failed request.
                        onError(new ApiException(result));
                    }
                }

                @Override
                public void onError(ApiException e) {
                    toastMessage(e.getMessage());
                    Logger.e(e.getMessage());
                }

                @Override
                public void onBefore() {
                }

                @Override
                public void onAfter() {
                    // Setting hasLoaded here stops requestData and initWidgets from repeating
                    // their work.
                    hasLoaded = true;
                }
            };
        }
        return requestTaskDetailListRequestSubscriber;
    }

    private RequestSubscriber<RequestResult<List<ClubTaskUserDetailItem>>> getRequestMemberTrackListRequestSubscriber() {
        if (requestMemberTrackListRequestSubscriber == null || requestMemberTrackListRequestSubscriber.isUnsubscribed()) {
            requestMemberTrackListRequestSubscriber = new RequestSubscriber<RequestResult<List<ClubTaskUserDetailItem>>>() {
                @Override
                public void onComplete(RequestResult<List<ClubTaskUserDetailItem>> result) {
                    // The old member list is replaced, not merged.
                    clubTaskUserDetailItemList.clear();

                    if (result != null && result.getCode() == 0) {
                        if (result.getData() != null)
                            clubTaskUserDetailItemList.addAll(result.getData());
                        if (!clubTaskUserDetailItemList.isEmpty()) {
                            songMemberIndicatorText.setVisibility(View.VISIBLE);
                            // Binds the member at currentMember, which is 0 after a song change.
                            songTaskScorePanelItemView.bindData(clubTaskUserDetailItemList.get(currentMember));
                            songTaskScorePanelItemView.setVisibility(View.VISIBLE);
                            resetContentHeight(true);
                            songTaskScorePanelItemView.showContent();
                            resetRescoreButton();

                        } else {
                            // An empty reply shows the empty panel at fixed height and hides the
                            // indicator.
                            songMemberIndicatorText.setVisibility(View.GONE);
                            songTaskScorePanelItemView.setVisibility(View.VISIBLE);
                            resetContentHeight(false);
                            songTaskScorePanelItemView.showEmpty();
                        }

                    } else {
                        onError(new ApiException(result));
                    }
                }

                @Override
                public void onError(ApiException e) {
                    toastMessage(e.getMessage());
                    Logger.e(e.getMessage());
                    songMemberIndicatorText.setVisibility(View.GONE);
                    resetContentHeight(false);
                    // Retrying calls requestMemberTrainingData, which schedules the delayed fetch
                    // again and gets a fresh subscriber if this one was cancelled.
                    songTaskScorePanelItemView.showError(new ClubMemberTraskTrackTrainingItemView.OnTipsClickCallback() {
                        @Override
                        public void onClick() {
                            requestMemberTrainingData();
                        }
                    });
                }

                @Override
                public void onBefore() {
                }

                @Override
                public void onAfter() {
                }
            };
        }
        return requestMemberTrackListRequestSubscriber;
    }

    private RequestSubscriber<RequestResult<ClubTaskEvaluate>> requestSubmitCommentResultSubscriber() {
        if (requestSubmitCommentResultSubscriber == null || requestSubmitCommentResultSubscriber.isUnsubscribed()) {
            requestSubmitCommentResultSubscriber = new RequestSubscriber<RequestResult<ClubTaskEvaluate>>() {
                @Override
                public void onComplete(RequestResult<ClubTaskEvaluate> result) {
                    // A success needs data; the evaluation is attached to the stored item, not to
                    // a rescore copy, and the rebind brings the rescore button back.
                    if (result != null && result.getCode() == 0 && result.getData() != null) {
                        ClubTaskUserDetailItem item = clubTaskUserDetailItemList.get(currentMember);
                        item.setEvaluate(result.getData());
                        songTaskScorePanelItemView.bindData(item);
                        resetContentHeight(true);
                        songTaskScorePanelItemView.showContent();
                        resetRescoreButton();

                    } else {
                        onError(new ApiException(result));
                    }
                }

                @Override
                public void onError(ApiException e) {
                    toastMessage(e.getMessage());
                    Logger.e(e.getMessage());
                }

                @Override
                public void onBefore() {
                }

                @Override
                public void onAfter() {
                    // Pairs with showLockLoading in both submit paths.
                    hideLockLoading();
                }
            };
        }
        return requestSubmitCommentResultSubscriber;
    }


    @Override
    public void onPause() {
        // The null checks cover views that are not bound; lyrics still loading are switched to the
        // error state so the user can retry by tapping.
        if (songTaskScorePanelItemView != null)
            songTaskScorePanelItemView.pause();
        if (lyricLoading != null && lyricLoading.isLoading()) {
            lyricLoading.showError();
        }

        super.onPause();
    }

    @Override
    public void onDetach() {
        // Cancels all three requests and clears pending messages, including the delayed member
        // fetch and queued lyric results.
        SubscriberUtils.unSubscriber(requestTaskDetailListRequestSubscriber, requestMemberTrackListRequestSubscriber, requestSubmitCommentResultSubscriber);
        mHandler.removeCallbacksAndMessages(null);
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        if (songTaskScorePanelItemView != null)
            songTaskScorePanelItemView.release();
        // Stops an upload still running when the fragment is destroyed.
        UploadManager.getInstance().cancelUpload();
        super.onDestroy();
    }

    @Override
    public String getDescription() {
        return "group_task_solfege_detail";
    }

    @Override
    public void onProgressChanged(long progress) {
        if (lyricView != null) {
            lyricView.setCurrentTimeMillis(progress);
        }
    }

    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    void onPermissionGranted() {
        if (songTaskScorePanelItemView != null)
            songTaskScorePanelItemView.onGranted();
    }

    @OnShowRationale(Manifest.permission.RECORD_AUDIO)
    void onShowRationale(PermissionRequest request) {
        // Continues the request at once without showing any rationale UI.
        request.proceed();
    }

    @Override
    public void requestPermission() {
        // Called by the panel through OnRequestPermissionCallback; the dispatcher checks the
        // permission and asks for it if needed.
        ClubAuditionCommentFragmentPermissionsDispatcher.onPermissionGrantedWithCheck(this);
    }

    /**
     * A denial does nothing, and the panel is not told.
     */
    @OnPermissionDenied(Manifest.permission.RECORD_AUDIO)
    void onPermissionDenied() {
    }

    @OnNeverAskAgain(Manifest.permission.RECORD_AUDIO)
    void onPermissionNeverAsk() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to the dispatcher, which calls the matching annotated method.
        ClubAuditionCommentFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
