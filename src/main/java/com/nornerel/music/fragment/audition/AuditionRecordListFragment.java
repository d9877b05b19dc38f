/*
 * Shows the saved recordings for one song and, when opened with a fresh recording, a header that
 * offers that recording for saving. launch() packs the arguments and parserParams() reads them
 * back; initWidgets() builds the swipe-to-delete menu and creates the header only when a remote
 * recording URL and a song id are present. requestData() fetches the list, and its callback either
 * saves the pending recording at once or shows the header's tips when the server limit is reached.
 * Deleting an item can free room and trigger a delayed save. A successful save replaces the list
 * and posts MSG_SAVE_SUCCESS, whose handler removes the header. The four request subscribers are
 * cached in fields, reused until unsubscribed, and all cancelled in onDestroy().
 */
package com.nornerel.music.fragment.audition;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.beans.Song;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.audition.Record;
import com.nornerel.music.data.entity.audition.SongRecordLib;
import com.nornerel.music.data.entity.solfege.Player;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Audition;
import com.nornerel.music.event.FragmentResetEvent;
import com.nornerel.music.event.RecordCountChangedEvent;
import com.nornerel.music.fragment.ShareToPostDialog;
import com.nornerel.music.fragment.audition.adapter.RecordListAdapter;
import com.nornerel.music.fragment.post.AuditionPostDetailFragment;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.util.DensityUtil;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.UIHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AuditionRecordListFragment extends AbsFragment {


    /**
     * Bundle keys shared by launch() and parserParams(); neither launch() overload writes ARGS_ID,
     * so getInt returns 0 and parserParams() falls back to the song's own id.
     */
    static final String ARGS_LOCAL = "args.record_file";
    static final String ARGS_SONG = "args.song";
    static final String ARGS_ID = "args.song_id";
    static final String ARGS_RECORD = "args.song_record";
    static final String ARGS_DURATION = "args.song_duration";
    @BindView(R.id.yi_swipe_list)
    SwipeMenuListView listView;
    @BindView(R.id.yi_empty)
    ImageView emptyView;
    /**
     * Built in initWidgets() over the same recordList instance, so callbacks change the list in
     * place and then call notifyDataSetChanged().
     */
    private RecordListAdapter listAdapter;
    /**
     * Non-null only while a pending recording is on screen; the MSG_SAVE_SUCCESS handler sets it
     * to null once the save has finished.
     */
    private RecordHeader recordHeader;
    private String recordUrl;
    private int duration;
    private String localUrl;

    /**
     * Maximum number of stored recordings reported by the server, 0 until the first list or save
     * response arrives.
     */
    private int limit = 0;

    private Song song;
    private int songId;

    private ShareToPostDialog shareToPostDialog;

    /**
     * Opens the page with a fresh recording: record is the remote URL that gets saved, file is the
     * local path the header plays, and duration is passed on to both the save call and the
     * header's player.
     */
    public static void launch(Context context, Song song, String record, String file, int duration) {
        FragmentParameter parameter = new FragmentParameter(AuditionRecordListFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString(ARGS_SONG, JSON.toJSONString(song));
        bundle.putString(ARGS_RECORD, record);
        bundle.putString(ARGS_LOCAL, file);
        bundle.putInt(ARGS_DURATION, duration);
        parameter.setParams(bundle);
        parameter.setActionBarVisible(true);
        parameter.setPrepareLoading(true);
        UIHelper.jumpFragment(context, parameter);
    }

    /**
     * Opens the page only to browse; with no ARGS_RECORD, recordUrl stays empty and no header is
     * created.
     */
    public static void launch(Context context, Song song) {
        FragmentParameter parameter = new FragmentParameter(AuditionRecordListFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString(ARGS_SONG, JSON.toJSONString(song));
        parameter.setParams(bundle);
        parameter.setActionBarVisible(true);
        parameter.setPrepareLoading(true);
        UIHelper.jumpFragment(context, parameter);
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        setTitle("录音库");
        setHomeAsUpEnabled(true);
    }

    @Override
    protected void parserParams(Bundle args) {
        super.parserParams(args);
        songId = args.getInt(ARGS_ID);
        recordUrl = args.getString(ARGS_RECORD);
        duration = args.getInt(ARGS_DURATION);
        song = JSON.parseObject(args.getString(ARGS_SONG), Song.class);
        if (songId <= 0) {
            songId = song.getId();
        }
        localUrl = args.getString(ARGS_LOCAL);
    }

    @Override
    public void requestData() {
        super.requestData();
        getRecordList(songId);
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();

        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Builds a single item, so index 0 in the click listener below is always this delete
            // action; its width is 90 dp converted to pixels.
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF,
                        0x41, 0x41)));
                // set item width
                deleteItem.setWidth(DensityUtil.dip2px(getContext(), 90));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(0xFFFFFFFF);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        listAdapter.reset();
                        MobclickAgent.onEvent(getContext(), "accompany_history_delete");
                        // The swiped row's position is captured by the delete subscriber, which
                        // removes that index from recordList once the server confirms.
                        Audition.deleteSongRecord(recordList.get(position).getId(), deleteRequestResultRequestSubscriber(position));
                        break;
                }
                return false;
            }
        });

        // The header appears only for a fresh recording of a known song, that is, when launched
        // through the four-argument launch().
        if (!TextUtils.isEmpty(recordUrl) && songId > 0) {
            recordHeader = new RecordHeader();
            recordHeader.instantiate(this);
        }
        listAdapter = new RecordListAdapter(getContext(), this.recordList, R.layout.layout_record_list_item, recordHeader, this);
        if (recordHeader != null) {
            // Seeds the header with a stopped player at progress 0 that plays the local file,
            // while record keeps the remote URL used by the save calls.
            Record record = new Record();
            record.setAttachId(songId);
            Player player = new Player();
            player.setProgress(0);
            player.setState(Player.PlayerState.STOP);
            player.setDuration(duration);
            player.setType(1);

            // The accompaniment URL is the configured prefix plus the song's accompany path,
            // routed through the app proxy; it is null when the song has no accompaniment.
            player.setAccompany(TextUtils.isEmpty(song.getAccompany()) ? null : AppStructure.getInstance().getProxy().getProxyUrl(ConfigCache.getInstance().getConfig().getPrefix() + song.getAccompany()));
            player.setUrl(localUrl);
            record.setPlayer(player);
            record.setRecord(recordUrl);
            recordHeader.bindingData(record, listAdapter);
            recordHeader.attachToParent(listView);
            // Row actions stay disabled while the header is shown, and the MSG_SAVE_SUCCESS
            // handler turns them back on.
            listAdapter.setEnableAction(false);
        }
        listView.setAdapter(listAdapter);
        setPageLoadingListener(this);
    }

    private void getRecordList(int songId) {
        Audition.getSongRecordList(songId, requestResultRequestSubscriber());
    }

    /**
     * @desp 保存录音
     */
    public void submitRecord() {
        if (recordHeader != null) {
            recordHeader.onPause();
        }
        Audition.saveSongRecord(songId, recordUrl, duration, saveRequestResultRequestSubscriber(false));
    }

    /**
     * @desp 显示加载框并延迟保存录音
     */
    public void submitRecordWithLoading() {
        if (recordHeader != null) {
            recordHeader.onPause();
            recordHeader.showProgress();
        }
        Audition.saveSongRecordDelay(songId, recordUrl, duration, saveRequestResultRequestSubscriber(true), 500);
    }

    public static final int MSG_SAVE_SUCCESS = 1;

    /**
     * Runs on the thread that created the fragment. It removes the header view, releases it,
     * re-enables row actions and refreshes so the empty view can appear. It relies on recordHeader
     * being non-null, and onDestroy() drops any pending message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_SAVE_SUCCESS) {
                listView.removeHeaderView(recordHeader.getContentView());
                recordHeader.onDestroy();
                recordHeader = null;
                listAdapter.setEnableAction(true);
                notifyDataSetChanged();
            }
        }
    };

    private RequestSubscriber<RequestResult<SongRecordLib>> requestResultRequestSubscriber;

    /**
     * A new subscriber is built only when none exists or the previous one has unsubscribed;
     * otherwise the same instance is returned.
     */
    private RequestSubscriber<RequestResult<SongRecordLib>> requestResultRequestSubscriber() {
        if (requestResultRequestSubscriber == null || requestResultRequestSubscriber.isUnsubscribed()) {
            requestResultRequestSubscriber =
                    new RequestSubscriber<RequestResult<SongRecordLib>>() {
                        @Override
                        public void onBefore() {
                        }

                        @Override
                        public void onComplete(RequestResult<SongRecordLib> result) {
                            // A null result or any non-zero code is routed to onError().
                            if (result == null || result.getCode() != 0) {
                                onError(new ApiException(result));
                            } else {
                                // The list is cleared and refilled rather than reassigned, because
                                // the adapter holds this same list instance.
                                limit = result.getData().getLimit();
                                recordList.clear();
                                recordList.addAll(result.getData().getRecordList());
                                notifyDataSetChanged();
                                pageLoadingSuccess();
                                // For example, with limit 5 and 3 records the pending recording is
                                // saved automatically; with 5 records the header only shows its
                                // tips view, and deleting a row later starts the save.
                                if (recordList.size() < limit) {
                                    if (songId > 0 && !TextUtils.isEmpty(recordUrl) && recordHeader != null) {
                                        submitRecord();
                                    }
                                } else {
                                    if (recordHeader != null) {
                                        recordHeader.showTipsView();
                                    }
                                }

                            }
                        }

                        @Override
                        public void onError(ApiException e) {
                            toastMessage(e.getMessage());
                            Logger.e("RecordListFragment", e.getMessage());
                            // Code 5 is shown as a page error; any other code is shown as a
                            // network error.
                            if (e.getCode() == 5) {
                                pageLoadingError();
                            } else {
                                pageLoadingNetworkError();
                            }
                        }

                        @Override
                        public void onAfter() {
                        }
                    };
        }
        return requestResultRequestSubscriber;
    }

    private RequestSubscriber<RequestResult<SongRecordLib>> saveRequestResultRequestSubscriber;

    private RequestSubscriber<RequestResult<SongRecordLib>> saveRequestResultRequestSubscriber(final boolean isDelay) {
        if (saveRequestResultRequestSubscriber == null || saveRequestResultRequestSubscriber.isUnsubscribed()) {
            saveRequestResultRequestSubscriber =
                    new RequestSubscriber<RequestResult<SongRecordLib>>() {
                        @Override
                        public void onBefore() {
                        }

                        @Override
                        public void onComplete(RequestResult<SongRecordLib> result) {
                            if (result == null || result.getCode() != 0) {
                                onError(new ApiException(result));
                            } else {
                                // A successful response whose data id is 0 is still treated as a
                                // failed save, and the header falls back to its tips view.
                                if (result.getData().getId() == 0) {
                                    onError(new ApiException(result));
                                    if (recordHeader != null) {
                                        recordHeader.showTipsView();
                                    }
                                } else {
                                    // The response carries the refreshed list, which already
                                    // includes the new record.
                                    limit = result.getData().getLimit();
                                    recordList.clear();
                                    recordList.addAll(result.getData().getRecordList());
                                    if (recordHeader != null) {
                                        recordHeader.showSuceessView();
                                    }
                                    // The 500 ms delay on the loading path keeps the header's
                                    // success view visible before the header is removed.
                                    if (isDelay) {
                                        mHandler.sendEmptyMessageDelayed(MSG_SAVE_SUCCESS, 500);
                                    } else {
                                        mHandler.sendEmptyMessage(MSG_SAVE_SUCCESS);
                                    }
                                    // Tells the detail page to reset and reports the new record
                                    // count for songId to other listeners.
                                    EventBus.getDefault().post(new FragmentResetEvent(AuditionDetailFragment.class));
                                    EventBus.getDefault().post(new RecordCountChangedEvent(songId, recordList.size()));
                                }
                            }
                        }

                        @Override
                        public void onError(ApiException e) {
                            // Save errors only change the header state, with no toast: code 5
                            // shows the tips view and any other code shows the reload view.
                            if (recordHeader != null) {
                                if (e.getCode() != 5) {
                                    recordHeader.showReloadView();
                                } else {
                                    recordHeader.showTipsView();
                                }
                            }
                        }

                        @Override
                        public void onAfter() {
                        }
                    };
        }
        return saveRequestResultRequestSubscriber;
    }

    private RequestSubscriber<RequestResult<Integer>> deleteRequestResultRequestSubscriber;

    /**
     * The lock loading shown in onBefore() is hidden in onAfter(), whatever the outcome.
     */
    private RequestSubscriber<RequestResult<Integer>> deleteRequestResultRequestSubscriber(final int position) {
        if (deleteRequestResultRequestSubscriber == null || deleteRequestResultRequestSubscriber.isUnsubscribed()) {
            deleteRequestResultRequestSubscriber =
                    new RequestSubscriber<RequestResult<Integer>>() {
                        @Override
                        public void onBefore() {
                            showLockLoading("正在删除");
                        }

                        @Override
                        public void onComplete(RequestResult<Integer> result) {
                            if (result == null || result.getCode() != 0) {
                                onError(new ApiException(result));
                            } else {
                                // The row is removed locally by position instead of reloading the
                                // list from the server.
                                recordList.remove(position);
                                // A positive result while a pending recording is shown starts the
                                // delayed save, whose success path posts the count event and
                                // refreshes. Otherwise the count event and refresh happen here.
                                if (result.getData() > 0 && recordHeader != null) {
                                    submitRecordWithLoading();
                                } else {
                                    EventBus.getDefault().post(new RecordCountChangedEvent(songId, recordList.size()));
                                    notifyDataSetChanged();
                                }
                            }
                        }

                        @Override
                        public void onError(ApiException e) {
                            Logger.d(e.getMessage());
                            toastMessage(e.getMessage());
                        }

                        @Override
                        public void onAfter() {
                            hideLockLoading();
                        }
                    };
        }
        return deleteRequestResultRequestSubscriber;
    }

    private List<Record> recordList = new ArrayList<>();

    /**
     * The empty view shows only when there are no records and no header. A pending recording on an
     * empty list still keeps the list visible.
     */
    private void notifyDataSetChanged() {
        if (recordList.isEmpty() && recordHeader == null) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        listAdapter.notifyDataSetChanged();
    }


    @Override
    protected int getContentView() {
        return R.layout.fragment_record_list;
    }


    @Override
    public void onPause() {
        if (recordHeader != null) {
            recordHeader.onPause();
        }
        if (listAdapter != null) {
            listAdapter.pause();
        }
        super.onPause();
    }


    @Override
    public String getDescription() {
        return "accompany_history";
    }

    /**
     * @desp 显示分享窗口
     */
    public void showShareWindow(final Record record) {
        if (shareToPostDialog == null) {
            shareToPostDialog = new ShareToPostDialog(getContext());
        }
        shareToPostDialog.setOnActionInterface(new ShareToPostDialog.OnActionInterface() {
            @Override
            public void onShare() {
                MobclickAgent.onEvent(getContext(), "accompany_history_share_post");
                Audition.shareSongRecord(record.getId(), shareRequestResultRequestSubscriber(record));
            }
        });
        shareToPostDialog.show();
    }

    private RequestSubscriber<RequestResult<Integer>> shareRequestResultRequestSubscriber;

    /**
     * On success it opens the publish-success page with the song and the record's player URL, then
     * closes this page; failures only log and toast.
     */
    private RequestSubscriber<RequestResult<Integer>> shareRequestResultRequestSubscriber(final Record record) {
        if (shareRequestResultRequestSubscriber == null || shareRequestResultRequestSubscriber.isUnsubscribed()) {
            shareRequestResultRequestSubscriber =
                    new RequestSubscriber<RequestResult<Integer>>() {
                        @Override
                        public void onBefore() {

                        }

                        @Override
                        public void onComplete(RequestResult<Integer> result) {
                            if (result == null || result.getCode() != 0) {
                                onError(new ApiException(result));
                            } else {
                                //进入成功页
                                PublishSuccessFragment.launch(getContext(), song, record.getPlayer().getUrl());
                                finish();
                            }
                        }

                        @Override
                        public void onError(ApiException e) {
                            Logger.d(e.getMessage());
                            toastMessage(e.getMessage());
                        }

                        @Override
                        public void onAfter() {

                        }
                    };
        }
        return shareRequestResultRequestSubscriber;
    }


    @Override
    public void onDestroy() {
        // Drops any pending MSG_SAVE_SUCCESS so the handler cannot touch the header after it is
        // destroyed below.
        mHandler.removeCallbacksAndMessages(null);
        if (recordHeader != null) {
            recordHeader.onDestroy();
        }
        if (shareToPostDialog != null) {
            shareToPostDialog.dismiss();
        }
        // Cancels in-flight list, save, delete and share requests so their callbacks no longer
        // touch this fragment's views.
        SubscriberUtils.unSubscriber(requestResultRequestSubscriber,
                saveRequestResultRequestSubscriber,
                deleteRequestResultRequestSubscriber,
                shareRequestResultRequestSubscriber);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the list only when AuditionPostDetailFragment.REQUEST_CODE returns RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == AuditionPostDetailFragment.REQUEST_CODE) {
                requestData();
            }
        }
    }
}
