/*
 * Lists either related lives or replay videos for a live item, switching between a ListView and a
 * header-equipped grid. onDataChanged picks the mode from the bean, swaps the visible view, and
 * reuses or rebuilds one shared adapter for that mode. A tap on a related live posts a
 * LiveDetailReloadEvent, while a tap on a replay opens its video detail and finishes the current
 * activity.
 */
package com.nornerel.music.fragment.live.info;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.nornerel.music.R;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.beans.LiveDetailBean;
import com.nornerel.music.beans.LiveInfo;
import com.nornerel.music.data.entity.live.VideoInfo;
import com.nornerel.music.fragment.live.adapter.LiveInfoListAdapter;
import com.nornerel.music.fragment.live.event.LiveDetailReloadEvent;
import com.nornerel.music.fragment.video.VideoDetailFragment;
import com.nornerel.music.fragment.video.adapter.VideoReplayListAdapter;
import com.nornerel.music.view.EdgeView;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 直播回顾列表或相关直播列表
 */
@Deprecated
public class RelateLiveListFragment extends BaseInfoFragment {

	@BindView(R.id.yi_live_detail_replay_list_view)
	GridViewWithHeaderAndFooter gridView;
	@BindView(R.id.yi_list_view)
	ListView listView;

	/**
	 * Only one of these two lists is live at a time; the list for the other mode is cleared and
	 * set to null when the mode switches.
	 */
	private List<LiveInfo> liveInfoList;
	private List<VideoInfo> videoInfoList;

	/**
	 * Single adapter shared by both modes; its runtime type shows which mode is active.
	 */
	private QuickAdapter listAdapter;

	final static int DATA_MODE_LIVE = 1;
	final static int DATA_MODE_VIDEO = 2;

	public static RelateLiveListFragment getInstance() {
		return new RelateLiveListFragment();
	}

	protected void initWidgets() {
		super.initWidgets();

		// The count check stops a second spacer header from being added when widgets are set up
		// again.
		if (gridView.getHeaderViewCount() == 0) {
			gridView.addHeaderView(new EdgeView(getContext(), 1, 5));
		}

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VideoInfo video = videoInfoList.get(position);
				if (video == null) {
					return;
				}

				VideoDetailFragment.launch(getContext(), video.getId());
				// Finishing the host activity takes the user off the current live page once the
				// video page is launched.
				getActivity().finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LiveInfo info = liveInfoList.get(position);
				if (info == null) {
					return;
				}

				// The reload is only signalled here; the receiver of the event decides what to do
				// with the new live id.
				EventBus.getDefault().post(new LiveDetailReloadEvent(info.getId()));
			}
		});
	}

	@Override
	public void onDataChanged(LiveDetailBean data) {
		if (data == null) {
			return;
		}

		// Related lives take priority: if both lists are non-empty, the replay list is ignored,
		// and if both are empty or null nothing changes.
		if (data.getRelatedList() != null && !data.getRelatedList().isEmpty()) {
			gridView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);

			if (liveInfoList == null) {
				liveInfoList = new ArrayList<>();
			}

			// The adapter is rebuilt only when it is missing or belongs to the replay mode, so
			// repeated updates in the same mode reuse it.
			if (listAdapter == null || !(listAdapter instanceof LiveInfoListAdapter)) {
				listAdapter = new LiveInfoListAdapter(getContext(), liveInfoList, R.layout.layout_live_info_item_view);
			}

			if (listView.getAdapter() != listAdapter) {
				listView.setAdapter(listAdapter);
			}

			// The list is refilled in place, because the adapter holds this same list object.
			liveInfoList.clear();
			liveInfoList.addAll(data.getRelatedList());
			listAdapter.notifyDataSetChanged();

			if (videoInfoList != null) {
				videoInfoList.clear();
				videoInfoList = null;
			}
		} else if (data.getReplayList() != null && !data.getReplayList().isEmpty()) {
			listView.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);

			if (videoInfoList == null) {
				videoInfoList = new ArrayList<>();
			}

			// As in related mode, the adapter is rebuilt only when switching from the other
			// adapter type.
			if (listAdapter == null || !(listAdapter instanceof VideoReplayListAdapter)) {
				listAdapter = new VideoReplayListAdapter(getContext(), videoInfoList, R.layout.layout_video_replay_item);
			}

			if (gridView.getAdapter() != listAdapter) {
				gridView.setAdapter(listAdapter);
			}

			videoInfoList.clear();
			videoInfoList.addAll(data.getReplayList());
			listAdapter.notifyDataSetChanged();

			if (liveInfoList != null) {
				liveInfoList.clear();
				liveInfoList = null;
			}
		}
	}

	@Override
	protected int getContentView() {
		return R.layout.fragment_live_detail_relate_list;
	}
}
