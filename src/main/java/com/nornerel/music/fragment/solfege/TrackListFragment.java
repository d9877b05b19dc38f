/*
 * Shows a paged list of the tracks in one track set, which arrives as JSON in the fragment
 * arguments, and lets the user filter by track number and change the sort order. parserParams
 * decodes the set, and requestData asks for page 1. Pull-to-refresh, load-more and the sort menu
 * post delayed messages to mHandler, which sends the request. Search and some events call reload
 * instead. Every response goes to searchTrackHandler, which merges rows into the shared trackList
 * and advances the shared page counter. EventBus registration happens in layoutInit and is undone
 * in onDestroy.
 */
package com.nornerel.music.fragment.solfege;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.base.BaseResponse;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.RequestHandler;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.beans.Track;
import com.nornerel.music.beans.TrackSet;
import com.nornerel.music.event.NetworkChangedEvent;
import com.nornerel.music.event.RecordCountChangedEvent;
import com.nornerel.music.event.TrainingTimeChangedEvent;
import com.nornerel.music.fragment.solfege.adapter.TrackListAdapter;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.view.SearchLabelView;
import com.nornerel.music.widget.MenuItem;
import com.nornerel.music.widget.SearchView;
import com.nornerel.music.widget.TitleBar;
import com.nornerel.music.widget.popup.Action;
import com.nornerel.music.widget.popup.IAction;
import com.nornerel.music.widget.popup.ListPopupWindow;
import com.nornerel.music.widget.popup.OnListItemClickListener;
import com.nornerel.music.widget.refreshview.XRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @title 视唱选择曲谱列表界面
 */
public class TrackListFragment extends AbsFragment implements SearchView.SearchListener {

	/**
	 * Bundle key under which launch stores the track set as JSON and parserParams reads it back.
	 */
	private static final String ARGS_TRACK = "args.track_set";
	/**
	 * mHandler resets page to 1 for this message; a load-more message keeps the current page.
	 */
	private static final int MSG_REFRESH_DELAY = 1;
	private static final int MSG_LOAD_MORE_DELAY = 2;

	public static void launch(Context context, TrackSet trackSet) {
		FragmentParameter parameter = new FragmentParameter(
				TrackListFragment.class);
		parameter.setActionBarVisible(true);
		parameter.setPrepareLoading(true);
		// With a null set no bundle is attached, so parserParams receives null params and reports
		// a parameter error.
		if (trackSet != null) {
			Bundle bundle = new Bundle();
			bundle.putString(ARGS_TRACK, JSON.toJSONString(trackSet));
			parameter.setParams(bundle);
		}
		UIHelper.jumpFragment(context, parameter);
	}

	@BindView(R.id.yi_refresh_view)
	XRefreshView refreshView;

	@BindView(R.id.yi_list)
	ListView listView;

	@BindView(R.id.yi_search_view)
	SearchView searchView;

	private View headerView;

	private TrackSet trackSet;
	/**
	 * Number of the next page to request. It is set to 1 before a first-page request and
	 * incremented after each non-empty result, so after page 1 returns rows it becomes 2.
	 */
	private int page = 0;
	private int pageSize = 20;
	private List<Track> trackList = new ArrayList<Track>();
	private TrackListAdapter listAdapter;
	private ListPopupWindow sortPopupWindow;
	/**
	 * Track number filter taken from the search box; it is 0 when the query is empty.
	 */
	private int trackNo;
	/**
	 * Value of the chosen sort action: 1 for number order (the default here) or 2 for recent
	 * practice.
	 */
	private int sortId = 1;

	private RequestHandler searchTrackHandler = new RequestHandler() {

		@Override
		public void onSuccess(BaseResponse response) {
			List<Track> temp = JSON.parseArray(response.getData(), Track.class);
			// A first-page result replaces the list, while later pages append to it.
			if (page == 1) {
				trackList.clear();
			}
			if (temp != null && !temp.isEmpty()) {
				trackList.addAll(temp);
				page++;
				// A short page ends loading. With pageSize 20, a page of 20 gives 20 % 20 = 0, so
				// more may follow; a page of 13 gives 13, so load-more is marked complete.
				refreshView.setLoadComplete(temp.size() % pageSize > 0);
			} else {
				if (refreshView != null) {
					refreshView.setLoadComplete(true);
				}
			}
			listAdapter.notifyDataSetChanged();
			refreshViewStop();
			// The page-loading state covers the first load, while the lock overlay covers search
			// and sort reloads.
			if (isPageLoadingAvailable()) {
				pageLoadingSuccess();
			} else {
				hideLockLoading();
			}
		}

		@Override
		public void onFailure(int statusCode, int subCode, String errorMsg) {
			refreshViewStop();
			if (isPageLoadingAvailable()) {
				// Status codes below 200 are reported as a network error and all others as a
				// general error.
				if (statusCode < 200) {
					pageLoadingNetworkError();
				} else {
					pageLoadingError();
				}
			} else {
				hideLockLoading();
				toastMessage(errorMsg);
			}
		}
	};

	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Without a set that has a positive id, queued messages are dropped and nothing is
			// requested.
			if (trackSet != null && trackSet.getId() > 0) {
				if (msg.what == MSG_REFRESH_DELAY) {
					page = 1;
				}
			} else {
				return;
			}

			// For load-more the page is not changed here, because the last success already
			// advanced it.
			Request_ykb.searchTrackList(trackSet.getId(), trackNo, sortId,
					page, pageSize, searchTrackHandler);
		}
	};

	@Override
	protected int getContentView() {
		return R.layout.fragment_layout_list_with_search;
	}

	@Override
	protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
		super.layoutInit(inflater, savedInstanceState);
		setHomeAsUpEnabled(true);
		setHasOptionsMenu(true);
		setTitle("选择曲谱");
		EventBus.getDefault().register(this);
	}

	@Override
	protected void initWidgets() {
		super.initWidgets();
		refreshView.setMoveForHorizontal(true);
		refreshView.setPullRefreshEnable(true);
		refreshView.setPullLoadEnable(true);
		refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

			@Override
			public void onRefresh() {
				super.onRefresh();
				page = 1;
				mHandler.sendEmptyMessageDelayed(MSG_REFRESH_DELAY, 1000);
			}

			@Override
			public void onLoadMore(boolean isSilence) {
				super.onLoadMore(isSilence);
				mHandler.sendEmptyMessageDelayed(MSG_LOAD_MORE_DELAY, 1000);
			}
		});

		// Full-width header row whose tap reveals the search view. Its height is 50 times the
		// screen density, for example 100 px at density 2.0.
		headerView = LayoutInflater.from(getContext()).inflate(
				R.layout.widget_search_lable_view, null);

		TextView textView = (TextView) headerView
				.findViewById(R.id.widget_label_view);
		textView.setHint("搜索曲谱编号");

		AbsListView.LayoutParams headerLayoutParams = new AbsListView.LayoutParams(
				AppStructure.getInstance().getScreenWidth(),
				(int) (50 * AppStructure.getInstance().getScreenDensity()));

		headerView.setLayoutParams(headerLayoutParams);

		listView.addHeaderView(headerView);

		// The adapter holds the same trackList instance, so notifyDataSetChanged shows the
		// handler's changes.
		listAdapter = new TrackListAdapter(getContext(), trackList,
				R.layout.layout_track_list_item, trackSet);

		listView.setAdapter(listAdapter);

		headerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchView.setVisibility(View.VISIBLE);
				searchView.focus();
			}
		});

		searchView.setHint("搜索曲谱编号");
		searchView.setInputType(InputType.TYPE_CLASS_NUMBER);
		searchView.setSearchListener(this);

		setPageLoadingListener(this);
	}

	@Override
	protected void parserParams(Bundle params) {
		super.parserParams(params);
		// A missing bundle reports an error and stops. The other checks report an error and fall
		// through.
		if (params == null) {
			paramtersError("参数错误");
			return;
		}
		String attachJson = params.getString(ARGS_TRACK);
		if (TextUtils.isEmpty(attachJson)) {
			paramtersError("参数错误");
		}
		trackSet = JSON.parseObject(attachJson, TrackSet.class);
		if (trackSet == null || trackSet.getId() <= 0) {
			paramtersError("参数错误");
		}
	}

	@Override
	public void requestData() {
		super.requestData();
		// With no track set the screen closes instead of requesting.
		if (trackSet == null) {
			finish();
			return;
		}

		page = 1;

		Request_ykb.searchTrackList(trackSet.getId(), trackNo, sortId, page,
				pageSize, searchTrackHandler);
	}

	/**
	 * Stops both the refresh and load-more indicators and records now as the last refresh time. It
	 * returns early once the views are unbound.
	 */
	private void refreshViewStop() {

		if (refreshView == null) {
			return;
		}
		refreshView.restoreLastRefreshTime(System.currentTimeMillis());
		refreshView.stopRefresh();
		refreshView.stopLoadMore();
	}

	@Override
	public void onCreateTitleBarMenu(TitleBar titleBar, ViewGroup parent) {
		super.onCreateTitleBarMenu(titleBar, parent);
		titleBar.addIcon(R.mipmap.icon_filter, android.R.id.button1);
	}

	@Override
	public void onMenuClicked(TitleBar titleBar, MenuItem menuItem) {
		super.onMenuClicked(titleBar, menuItem);

		if (menuItem == null) {
			return;
		}

		switch (menuItem.getId()) {
		case android.R.id.button1: {
			if (sortPopupWindow == null) {
				sortPopupWindow = new ListPopupWindow(getContext());
				sortPopupWindow.addActions(new Action("编号顺序", 1, true),
						new Action("最近练习", 2, false));
				sortPopupWindow
						.setOnListItemClickListener(new OnListItemClickListener() {
							@Override
							public void onClick(IAction action) {
								// Picking a sort stores its value and queues a refresh message, so
								// the list restarts from page 1.
								sortId = action.getValue();
								showLockLoading();
								mHandler.sendEmptyMessageDelayed(
										MSG_REFRESH_DELAY, 1000);
							}
						});
			}
			// The filter icon toggles the popup, which opens offset by -10 and -20 density-scaled
			// pixels.
			if (!sortPopupWindow.isShowing()) {
				sortPopupWindow.showAsDropDown(
						getTitleBar().findMenuItem(android.R.id.button1),
						(int) (-10 * AppStructure.getInstance()
								.getScreenDensity()), (int) (-20 * AppStructure
								.getInstance().getScreenDensity()));
			} else {
				sortPopupWindow.dismiss();
			}
		}
			break;
		}
	}

	/**
	 * Copies the search box text into the list header label.
	 */
	private void setHeaderKeyword() {
		SearchLabelView searchLabelView = (SearchLabelView) headerView
				.findViewById(R.id.widget_label_view);
		if (searchLabelView == null)
			return;
		if (searchView != null) {
			String main = searchView.getText();
			searchLabelView.setText(main);
		}
	}

	@Override
	public void onStartSearch(String query) {
		setHeaderKeyword();

		if (!TextUtils.isEmpty(query)) {
			// "12" gives trackNo 12. A non-numeric query returns before any request, though the
			// header has already been updated.
			try {
				trackNo = Integer.valueOf(query);
			} catch (NumberFormatException e) {
				return;
			}
		} else {
			trackNo = 0;
		}

		// The lock overlay is shown only when the page-loading state is not in use.
		if (!isPageLoadingAvailable()) {
			showLockLoading();
		}

		reload();

	}

	@Override
	public void onSearchCancel() {
		if (searchView != null) {
			setHeaderKeyword();
			searchView.setVisibility(View.GONE);
		}
	}

	@Override
	public String getDescription() {
		return "solfege_track_list";
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(NetworkChangedEvent event) {
		if (event == null)
			return;
		// A paused fragment ignores network changes. Otherwise it reloads only when the network is
		// back and the page-loading state is active.
		if (isPaused) {
			return;
		}

		if (event.isAvailable() && isPageLoadingAvailable()) {
			reload();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(TrainingTimeChangedEvent event) {
		if (event == null)
			return;
		reload();
	}

	@Override
	public void onDestroy() {
		// Removing pending delayed messages and cancelling the request keeps callbacks from
		// touching views after destruction.
		EventBus.getDefault().unregister(this);
		mHandler.removeCallbacksAndMessages(null);
		searchTrackHandler.sendCancelMessage();
		super.onDestroy();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(RecordCountChangedEvent event) {
		if (event == null || event.getAttachId() <= 0)
			return;
		// Updates the first track whose id matches and redraws only if its count changed.
		for (Track t : trackList) {
			if (t.getId() == event.getAttachId()) {
				if (t.getRecordCount() != event.getCount()) {
					t.setRecordCount(event.getCount());
					listAdapter.notifyDataSetChanged();
				}
				return;
			}
		}
	}
}
