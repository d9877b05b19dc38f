/*
 * Shows the saved solfege recordings for one track, with swipe-to-delete and share-to-post, plus a
 * header row for a fresh recording that has not been saved yet when one is passed in. launch packs
 * the track, track set and optional recording data into a Bundle; parserParams reads them back;
 * initWidgets builds the swipe menu, the header and the adapter; requestData loads the list. After
 * loading, if the count is below the server's limit, the pending recording is saved automatically,
 * otherwise the header shows tips. A successful save refreshes the list, and a Handler message
 * then removes the header and enables row actions. recordList is shared with the adapter, and the
 * four request subscribers are cached in fields and unsubscribed in onDestroy.
 */
package com.nornerel.music.fragment.solfege;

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
import com.nornerel.music.R;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.beans.Track;
import com.nornerel.music.beans.TrackSet;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.solfege.Player;
import com.nornerel.music.data.entity.solfege.Record;
import com.nornerel.music.data.entity.solfege.TrackRecordLib;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Solfege;
import com.nornerel.music.event.FragmentResetEvent;
import com.nornerel.music.event.RecordCountChangedEvent;
import com.nornerel.music.fragment.ShareToPostDialog;
import com.nornerel.music.fragment.post.AuditionPostDetailFragment;
import com.nornerel.music.fragment.solfege.adapter.RecordListAdapter;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.util.DensityUtil;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.UIHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SolfegeRecordListFragment extends AbsFragment {

    /**
     * Bundle keys shared by launch (which writes them) and parserParams (which reads them).
     */
    static final String ARGS_TRACK = "args.track";

    static final String ARGS_TRACK_SET = "args.track_set";

    /**
     * Neither launch overload puts this key; getInt then returns 0 and parserParams falls back to
     * the parsed track's id.
     */
    static final String ARGS_ID = "args.track_id";

    static final String ARGS_RECORD = "args.track_record";

    static final String ARGS_DURATION = "args.track_duration";

    static final String ARGS_LOCAL = "args.record_file";

    /**
     * Both views are assigned by SolfegeRecordListFragment_ViewBinding from the inflated layout.
     */
    @BindView(R.id.yi_empty)
    ImageView emptyView;
    @BindView(R.id.yi_swipe_list)
    SwipeMenuListView listView;

    private Track track;

    private TrackSet trackSet;

    private int trackId;

    private int duration;

    /**
     * recordUrl is the value sent to the save request and stored as the header record's record;
     * localUrl is the path the header's player plays.
     */
    private String recordUrl, localUrl;

    /**
     * Maximum record count reported by the server; a list shorter than this leaves room to save
     * the pending recording.
     */
    private int limit = 0;

    private RecordListAdapter listAdapter;

    /**
     * Non-null only while a pending recording is shown; set to null once the save-success message
     * is handled.
     */
    private RecordHeader recordHeader;


    public static final int MSG_SAVE_SUCCESS = 1;

    private ShareToPostDialog shareToPostDialog;

    /**
     * No-argument Handler binds to the Looper of the thread constructing the fragment, so
     * handleMessage runs on that thread and may touch views.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_SAVE_SUCCESS) {
                // A later save-success message finds the header already removed and only refreshes
                // the list.
                if (recordHeader != null) {
                    listView.removeHeaderView(recordHeader.getContentView());
                    recordHeader.onDestroy();
                    recordHeader = null;
                }
                // Row actions were disabled in initWidgets while the header was pending; with the
                // header gone they are turned back on.
                listAdapter.setEnableAction(true);
                notifyDataSetChanged();
            }
        }
    };

    /**
     * Entry point with a pending recording: recordUrl, localUrl and duration cause initWidgets to
     * build the header.
     */
    public static void launch(Context context, TrackSet trackSet, Track track, String recordUrl, String localUrl, int duration) {
        FragmentParameter fragmentParameter = new FragmentParameter(SolfegeRecordListFragment.class);
        Bundle bundle = new Bundle();
        // Beans travel as fastjson strings and are parsed back into Track and TrackSet in
        // parserParams.
        bundle.putString(ARGS_TRACK_SET, JSON.toJSONString(trackSet));
        bundle.putString(ARGS_TRACK, JSON.toJSONString(track));
        bundle.putString(ARGS_RECORD, recordUrl);
        bundle.putString(ARGS_LOCAL, localUrl);
        bundle.putInt(ARGS_DURATION, duration);
        fragmentParameter.setParams(bundle);
        fragmentParameter.setActionBarVisible(true);
        fragmentParameter.setPrepareLoading(true);
        UIHelper.jumpFragment(context, fragmentParameter);
    }

    /**
     * Browse-only entry point: with no recording URL, no header is built and nothing is saved
     * automatically.
     */
    public static void launch(Context context, TrackSet trackSet, Track track) {
        FragmentParameter fragmentParameter = new FragmentParameter(SolfegeRecordListFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString(ARGS_TRACK_SET, JSON.toJSONString(trackSet));
        bundle.putString(ARGS_TRACK, JSON.toJSONString(track));
        fragmentParameter.setParams(bundle);
        fragmentParameter.setActionBarVisible(true);
        fragmentParameter.setPrepareLoading(true);
        UIHelper.jumpFragment(context, fragmentParameter);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_record_list;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        setTitle("录音库");
        setHomeAsUpEnabled(true);
    }

    @Override
    protected void parserParams(Bundle bundle) {
        super.parserParams(bundle);
        trackId = bundle.getInt(ARGS_ID);
        recordUrl = bundle.getString(ARGS_RECORD);
        duration = bundle.getInt(ARGS_DURATION);
        track = JSON.parseObject(bundle.getString(ARGS_TRACK), Track.class);
        trackSet = JSON.parseObject(bundle.getString(ARGS_TRACK_SET), TrackSet.class);
        // trackId stays 0 when ARGS_ID is absent, so the track's own id is used instead.
        if (trackId <= 0) {
            trackId = track.getId();
        }
        localUrl = bundle.getString(ARGS_LOCAL);
    }

    @Override
    public void requestData() {
        super.requestData();
        // Also re-run from onActivityResult to reload the list after a post-detail page returns
        // OK.
        getRecordList(trackId);
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        // Each row gets a single red "delete" item, so menu index 0 is always delete.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(getContext());
                openItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x41, 0x41)));
                openItem.setWidth(DensityUtil.dip2px(getContext(), 90));
                openItem.setTitle("删除");
                openItem.setTitleSize(18);
                openItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(openItem);
            }
        };
        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                if (index == 0) {
                    listAdapter.reset();
                    MobclickAgent.onEvent(getContext(), "solfege_history_delete");
                    // The clicked position is captured by the delete subscriber so the matching
                    // element can be removed from recordList on success.
                    Solfege.deleteTrackRecord(recordList.get(position).getId(), deleteRequestResultRequestSubscriber(position));
                }
                // Per the swipe-menu library, returning false closes the menu after the click.
                return false;
            }
        });
        // The header exists only when there is a recording URL and a positive track id; the same
        // pair later gates the automatic save.
        if (!TextUtils.isEmpty(recordUrl) && trackId > 0) {
            recordHeader = new RecordHeader();
            recordHeader.instantiate(this);
        }
        // The adapter is given the same recordList instance, so clearing and refilling it here
        // followed by notifyDataSetChanged updates the rows.
        listAdapter = new RecordListAdapter(getContext(), recordList, R.layout.layout_record_list_item, recordHeader, this);
        if (recordHeader != null) {
            // The header's record starts stopped at progress 0, with the given duration, the local
            // path as the playback URL and recordUrl as the record.
            Record record = new Record();
            record.setAttachId(trackId);
            Player player = new Player();
            player.setProgress(0);
            player.setState(Player.PlayerState.STOP);
            player.setDuration(duration);
            player.setUrl(localUrl);
            record.setPlayer(player);
            record.setRecord(recordUrl);
            recordHeader.bindingData(record, listAdapter);
            recordHeader.attachToParent(listView);

            // Rows stay inert while a recording is pending; the save-success handler re-enables
            // them.
            listAdapter.setEnableAction(false);
        }
        listView.setAdapter(listAdapter);
        setPageLoadingListener(this);
    }

    /**
     * Pauses header playback first so a playing clip does not keep running across the save;
     * success posts the removal message immediately.
     */
    public void submitRecord() {
        if (recordHeader != null) {
            recordHeader.onPause();
        }
        Solfege.saveTrackRecord(trackId, recordUrl, duration, saveRequestResultRequestSubscriber(false));
    }

    /**
     * Shows header progress and requests a delayed save; on success, removal is also delayed 500
     * ms so the success view stays visible.
     */
    public void submitRecordWithLoading() {
        if (recordHeader != null) {
            recordHeader.onPause();
            recordHeader.showProgress();
        }
        Solfege.saveTrackRecordDelay(trackId, recordUrl, duration, saveRequestResultRequestSubscriber(true), 500);
    }

    private void getRecordList(int trackId) {
        Solfege.getRecordList(trackId, requestResultRequestSubscriber());
    }

    private List<Record> recordList = new ArrayList<Record>();

    /**
     * Cached so one live subscriber is reused across loads and can be unsubscribed in onDestroy.
     */
    private RequestSubscriber<RequestResult<TrackRecordLib>> requestResultRequestSubscriber;

    /**
     * 获取录音记录信息
     */
    @SuppressWarnings("unchecked")
    private RequestSubscriber<RequestResult<TrackRecordLib>> requestResultRequestSubscriber() {
        // A new subscriber is created only when none exists or the previous one is already
        // unsubscribed; otherwise the live one is returned.
        if (requestResultRequestSubscriber == null || requestResultRequestSubscriber.isUnsubscribed()) {
            requestResultRequestSubscriber = new RequestSubscriber<RequestResult<TrackRecordLib>>() {

                @Override
                public void onComplete(RequestResult<TrackRecordLib> trackRecordLibRequestResult) {
                    // Code 0 marks success; a null result or any other code is routed to onError.
                    if (trackRecordLibRequestResult != null && trackRecordLibRequestResult.getCode() == 0) {
                        limit = trackRecordLibRequestResult.getData().getLimit();
                        recordList.clear();
                        recordList.addAll(trackRecordLibRequestResult.getData().getRecordList());
                        notifyDataSetChanged();
                        pageLoadingSuccess();
                        // Example: limit 5 with 3 saved records triggers an automatic save of the
                        // pending recording; with 5 saved, the header shows its tips view instead.
                        if (recordList.size() < limit) {
                            // Saving needs a pending recording, i.e. the same condition that
                            // created the header.
                            if (trackId > 0 && !TextUtils.isEmpty(recordUrl)) {
                                submitRecord();
                            }
                        } else {
                            if (recordHeader != null) {
                                recordHeader.showTipsView();
                            }
                        }
                    } else {
                        onError(new ApiException(trackRecordLibRequestResult));
                    }

                }

                @Override
                public void onError(ApiException e) {
                    toastMessage(e.getMessage());
                    Logger.e("RecordListFragment", e.getMessage());
                    // Code 5 selects the plain load-error state; every other code shows the
                    // network-error state.
                    if (e.getCode() == 5) {
                        pageLoadingError();
                    } else {
                        pageLoadingNetworkError();
                    }
                }

                @Override
                public void onBefore() {
                }

                @Override
                public void onAfter() {
                }
            };
        }
        return requestResultRequestSubscriber;
    }


    private RequestSubscriber<RequestResult<TrackRecordLib>> saveRequestResultRequestSubscriber;

    /**
     * 保存录音
     */
    @SuppressWarnings("unchecked")
    private RequestSubscriber<RequestResult<TrackRecordLib>> saveRequestResultRequestSubscriber(final boolean delay) {
        if (saveRequestResultRequestSubscriber == null || saveRequestResultRequestSubscriber.isUnsubscribed()) {
            saveRequestResultRequestSubscriber = new RequestSubscriber<RequestResult<TrackRecordLib>>() {

                @Override
                public void onComplete(RequestResult<TrackRecordLib> trackRecordLibRequestResult) {
                    if (trackRecordLibRequestResult != null && trackRecordLibRequestResult.getCode() == 0) {
                        // A success code with data id 0 counts as a failed save; tips are shown
                        // after onError, so they replace whatever view onError chose.
                        if (trackRecordLibRequestResult.getData().getId() == 0) {
                            onError(new ApiException(trackRecordLibRequestResult));
                            if (recordHeader != null) {
                                recordHeader.showTipsView();
                            }
                            return;
                        }
                        // The save response carries the full updated list and limit, so the list
                        // is replaced rather than appended to.
                        limit = trackRecordLibRequestResult.getData().getLimit();
                        recordList.clear();
                        recordList.addAll(trackRecordLibRequestResult.getData().getRecordList());
                        if (recordHeader != null) {
                            recordHeader.showSuceessView();
                        }
                        // delay is true only from submitRecordWithLoading, matching its progress
                        // view with a 500 ms pause before the header is removed.
                        if (delay) {
                            mHandler.sendEmptyMessageDelayed(MSG_SAVE_SUCCESS, 500);
                        } else {
                            mHandler.sendEmptyMessage(MSG_SAVE_SUCCESS);
                        }
                        // Other screens are told the new record count for this track, and
                        // TrackTrainingFragment is asked to reset.
                        EventBus.getDefault().post(new RecordCountChangedEvent(trackId, recordList.size()));
                        EventBus.getDefault().post(new FragmentResetEvent(TrackTrainingFragment.class));
                    } else {
                        onError(new ApiException(trackRecordLibRequestResult));
                    }
                }

                @Override
                public void onError(ApiException e) {
                    if (recordHeader != null) {
                        // Code 5 shows tips on the header; any other failure offers reload.
                        if (e.getCode() != 5) {
                            recordHeader.showReloadView();
                        } else {
                            recordHeader.showTipsView();
                        }
                    }
                }

                @Override
                public void onBefore() {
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
     * 删除录音
     */
    @SuppressWarnings("unchecked")
    private RequestSubscriber<RequestResult<Integer>> deleteRequestResultRequestSubscriber(final int position) {
        if (deleteRequestResultRequestSubscriber == null || deleteRequestResultRequestSubscriber.isUnsubscribed()) {
            deleteRequestResultRequestSubscriber = new RequestSubscriber<RequestResult<Integer>>() {

                @Override
                public void onComplete(RequestResult<Integer> integerRequestResult) {
                    if (integerRequestResult != null && integerRequestResult.getCode() == 0) {
                        // Removes locally without refetching; the index is the one captured when
                        // the subscriber was created.
                        recordList.remove(position);
                        // A positive result with a pending header retries saving that recording,
                        // and its response replaces the list; otherwise the count event is posted
                        // and the rows refresh directly.
                        if (integerRequestResult.getData() > 0 && recordHeader != null) {
                            submitRecordWithLoading();
                        } else {
                            EventBus.getDefault().post(new RecordCountChangedEvent(trackId, recordList.size()));
                            notifyDataSetChanged();
                        }

                    } else {
                        onError(new ApiException(integerRequestResult));
                    }
                }

                @Override
                public void onError(ApiException e) {
                    Logger.d(e.getMessage());
                    toastMessage(e.getMessage());
                }

                @Override
                public void onBefore() {
                    // A blocking loading overlay covers the list for the whole delete request and
                    // is hidden in onAfter.
                    showLockLoading("正在删除");
                }

                @Override
                public void onAfter() {
                    hideLockLoading();
                }
            };
        }
        return deleteRequestResultRequestSubscriber;
    }

    private void notifyDataSetChanged() {
        // The pending header counts as content, so the empty image shows only when there are no
        // records and no header.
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
    public void onPause() {
        // Stops header and row playback when the page leaves the foreground.
        if (recordHeader != null) {
            recordHeader.onPause();
        }
        if (listAdapter != null) {
            listAdapter.pause();
        }
        super.onPause();
    }

    /**
     * 弹出分享框
     */
    public void showShareWindow(final Record record) {
        // One dialog is reused; the listener is replaced on each call so onShare always shares the
        // record most recently passed in.
        if (shareToPostDialog == null) {
            shareToPostDialog = new ShareToPostDialog(getContext());
        }
        shareToPostDialog.setOnActionInterface(new ShareToPostDialog.OnActionInterface() {

            @Override
            public void onShare() {
                MobclickAgent.onEvent(getContext(), "solfege_history_share_post");
                Solfege.shareTrackRecord(record.getId(), shareRequestResultRequestSubscriber(record));
            }
        });
        shareToPostDialog.show();
    }


    private RequestSubscriber<RequestResult<Integer>> shareRequestResultRequestSubscriber;

    /**
     * 分享
     */
    @SuppressWarnings("unchecked")
    private RequestSubscriber<RequestResult<Integer>> shareRequestResultRequestSubscriber(final Record record) {
        if (shareRequestResultRequestSubscriber == null || shareRequestResultRequestSubscriber.isUnsubscribed()) {
            shareRequestResultRequestSubscriber = new RequestSubscriber<RequestResult<Integer>>() {

                @Override
                public void onComplete(RequestResult<Integer> integerRequestResult) {
                    if (integerRequestResult != null && integerRequestResult.getCode() == 0) {
                        // The success page receives the returned data and the full record URL,
                        // built as the configured prefix followed by the record's stored path;
                        // this page then closes.
                        PublishSuccessFragment.launch(getContext(), trackSet, track, integerRequestResult.getData(), ConfigCache.getInstance().getConfig().getPrefix() + record.getRecord());
                        finish();
                    } else {
                        onError(new ApiException(integerRequestResult));
                    }
                }

                @Override
                public void onError(ApiException e) {
                    Logger.d(e.getMessage());
                    toastMessage(e.getMessage());
                }

                @Override
                public void onBefore() {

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
        // Releases the header's resources and dismisses the dialog so no window outlives the
        // fragment.
        if (recordHeader != null) {
            recordHeader.onDestroy();
        }
        if (shareToPostDialog != null) {
            shareToPostDialog.dismiss();
        }
        // Unsubscribes the load, save, delete and share subscribers when the page is destroyed.
        SubscriberUtils.unSubscriber(
                requestResultRequestSubscriber,
                saveRequestResultRequestSubscriber,
                deleteRequestResultRequestSubscriber,
                shareRequestResultRequestSubscriber
        );
        super.onDestroy();
    }


    /**
     * 当前页面的描述
     */
    @Override
    public String getDescription() {
        return "solfege_history";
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
