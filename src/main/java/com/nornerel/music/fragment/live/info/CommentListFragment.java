/*
 * Shows a live item's comments in a pull-to-refresh list, with paging and an entry point for
 * writing a new comment. onDataChanged seeds the first page from the detail bean and records the
 * live id and state. Pull-down and pull-up then request pages from Request_ykb, and
 * getCommentListHandler replaces or appends the list depending on requestPage. Comments posted
 * from LiveTextCommentActivity come back through onActivityResult and are put at the head of the
 * list. addedCount keeps those local comments out of the page arithmetic in hasMore.
 */
package com.nornerel.music.fragment.live.info;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.base.BaseResponse;
import com.nornerel.music.base.RequestHandler;
import com.nornerel.music.beans.LiveComment;
import com.nornerel.music.beans.LiveDetailBean;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.cache.UserInfoCache;
import com.nornerel.music.event.KeepFragmentResumeEvent;
import com.nornerel.music.fragment.live.adapter.LiveCommentAdapter;
import com.nornerel.music.fragment.live.internal.LiveState;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.util.DateUtils;
import com.nornerel.music.view.EdgeView;
import com.nornerel.music.widget.cmt.LiveTextCommentActivity;
import com.nornerel.music.widget.refreshview.XRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Deprecated
public class CommentListFragment extends BaseInfoFragment implements XRefreshView.XRefreshViewListener {

	/**
	 * Static, so every instance shares it: each new view restores it into the refresh header, and
	 * every successful response stores the view's latest value back.
	 */
	public static long lastRefreshTime = System.currentTimeMillis();

	@BindView(R.id.yi_live_detail_cmt_refresh_view)
	XRefreshView refreshView;
	@BindView(R.id.yi_live_detail_comment_lv)
	ListView commentListView;
	@BindView(R.id.yi_cmt_text_btn)
	TextView commentView;
	private LiveCommentAdapter commentAdapter;

	/**
	 * Backing list handed to the adapter; it is cleared and refilled in place, never replaced, so
	 * the adapter keeps seeing the same list.
	 */
	private LinkedList<com.nornerel.music.data.entity.live.LiveComment> commentList = new LinkedList<com.nornerel.music.data.entity.live.LiveComment>();

	/**
	 * Page of the request in flight; the response handler reads it to choose between replacing the
	 * list (1) and appending (2 or more).
	 */
	private int requestPage = 1;
	/**
	 * Last page merged into the list; loadMore asks for the page after it.
	 */
	private int currentPage = 1;
	private int pageSize = 20;
	/**
	 * Number of locally posted comments at the head of the list, subtracted in hasMore so they
	 * don't break the multiple-of-pageSize test.
	 */
	private int addedCount = 0;

	private int liveId;
	private LiveState liveState;

	public static CommentListFragment getInstance() {
		return new CommentListFragment();
	}

	protected void initWidgets() {
		super.initWidgets();

		refreshView.setPullRefreshEnable(true);
		refreshView.setPullLoadEnable(true);
		refreshView.restoreLastRefreshTime(lastRefreshTime);
		refreshView.setXRefreshViewListener(this);

		if (commentListView.getFooterViewsCount() == 0) {
			commentListView.addHeaderView(new EdgeView(getContext(), AppStructure.getInstance().getScreenWidth(),
					1.5f * AppStructure.getInstance().getScreenDensity()));
		}
		if (commentListView.getFooterViewsCount() == 0) {
			commentListView.addFooterView(new EdgeView(getContext(), AppStructure.getInstance().getScreenWidth(),
					1.5f * AppStructure.getInstance().getScreenDensity()));
		}

		commentAdapter = new LiveCommentAdapter(getContext(), commentList, R.layout.layout_cmt_item_view);
		commentListView.setAdapter(commentAdapter);

		// liveState is still null until onDataChanged runs, so on first build the button is
		// hidden.
		commentView.setVisibility(liveState == LiveState.LIVING ? View.VISIBLE : View.GONE);
		commentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The KeepFragmentResumeEvent is posted on every tap, even when the state check
				// below stops the launch.
				EventBus.getDefault().post(new KeepFragmentResumeEvent());
				if (liveState == LiveState.LIVING) {
					LiveTextCommentActivity.launch(CommentListFragment.this, liveId);
				}
			}
		});
	}

	@Override
	public void onDataChanged(LiveDetailBean data) {
		if (data == null || data.getCommentList() == null) {
			return;
		}

		liveId = data.getDetail().getId();
		liveState = LiveState.valueOf(data.getDetail().getStatus());
		// Only a LIVING state shows the comment button; any other status hides it.
		commentView.setVisibility(cmtAvailable(liveState) ? View.VISIBLE : View.GONE);

		// Bottom padding leaves room for the comment button when it is shown; for example, a
		// density of 2 gives 100 px, and 0 when commenting is closed.
		int padding = cmtAvailable(liveState) ? (int) (50 * AppStructure.getInstance().getScreenDensity()) : 0;
		refreshView.setPadding(refreshView.getPaddingLeft(), refreshView.getPaddingTop(), refreshView.getPaddingRight(),
				padding);

		refreshListData(data.getCommentList());
	}

	private boolean cmtAvailable(LiveState liveState) {
		return liveState == LiveState.LIVING;
	}

	/**
	 * Treats the comments as page 1: the whole list is replaced, addedCount is reset because the
	 * local comments are gone, and currentPage goes back to 1.
	 */
	private void refreshListData(List<LiveComment> comments) {
		if (comments == null) {
			return;
		}

		commentList.clear();
		addedCount = 0;
		commentList.addAll(comments);
		if (commentAdapter != null) {
			commentAdapter.notifyDataSetChanged();
		}

		currentPage = 1;
	}

	/**
	 * Appends a later page. currentPage only advances while hasMore holds. For example, 20 plus a
	 * full page of 20 gives 40, so currentPage becomes 2, but 20 plus 13 gives 33, so load-more is
	 * switched off and currentPage stays put.
	 */
	private void addListData(List<LiveComment> comments) {
		if (comments == null) {
			return;
		}

		commentList.addAll(comments);
		if (commentAdapter != null) {
			commentAdapter.notifyDataSetChanged();
		}

		if (hasMore()) {
			refreshView.setPullLoadEnable(true);
			currentPage++;
		} else {
			refreshView.setPullLoadEnable(false);
		}
	}

	private void refreshList() {
		// Resetting to 1 makes the handler replace the list instead of appending.
		requestPage = 1;
		Request_ykb.getLiveComments(liveId, requestPage, pageSize, getCommentListHandler);
	}

	private void loadMore() {
		if (hasMore()) {
			requestPage = currentPage + 1;
			Request_ykb.getLiveComments(liveId, requestPage, pageSize, getCommentListHandler);
		} else {
			// With no further page, the pending load-more indicator is still closed so it doesn't
			// keep spinning.
			refreshView.stopLoadMore(true);
		}
	}

	/**
	 * More pages are assumed when the loaded total, less the comments posted here, is a nonzero
	 * multiple of pageSize. With a page size of 20, a total of 40 gives true, and 37 or 0 gives false.
	 */
	private boolean hasMore() {
		int loaded = commentList.size() - addedCount;
		return loaded > 0 && loaded % pageSize == 0;
	}

	/**
	 * Both indicators are stopped before the response is checked, so they close even on a null or
	 * empty reply; refreshView is null-checked because the view binding clears it on unbind.
	 */
	private RequestHandler getCommentListHandler = new RequestHandler() {
		@Override
		public void onSuccess(BaseResponse response) {
			// Analytics event sent whenever a second page arrives.
			if (requestPage == 2) {
				MobclickAgent.onEvent(getContext(), "live_comment_page_2");
			}

			if (refreshView != null) {
				refreshView.stopRefresh();
				refreshView.stopLoadMore(true);
				lastRefreshTime = refreshView.getLastRefreshTime();
			}

			if (response == null) {
				return;
			}

			// The local name shadows the commentList field; this holds only the parsed page.
			List<LiveComment> commentList = JSON.parseArray(response.getData(), LiveComment.class);
			// An empty page keeps the current list as it is; an empty next page ends load-more.
			if (commentList == null || commentList.isEmpty()) {
				if (requestPage > 1 && refreshView != null) {
					refreshView.setPullLoadEnable(false);
				}
				return;
			}

			// Page 1 replaces the list, and any higher page is appended.
			if (requestPage <= 1) {
				refreshListData(commentList);
			} else {
				addListData(commentList);
			}
		}

		@Override
		public void onFailure(int code, int status, String msg) {
			if (refreshView != null) {
				refreshView.stopRefresh();
				refreshView.stopLoadMore(true);
			}
		}
	};

	@Override
	protected int getContentView() {
		return R.layout.fragment_live_detail_comment_list;
	}

	@Override
	public void onRefresh() {
		refreshList();
	}

	@Override
	public void onHeaderMove(double headerMovePercent, int offsetY) {

	}

	@Override
	public void onLoadMore(boolean isSilence) {
		loadMore();
	}

	@Override
	public void onRelease(float direction) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Accepts only this request code with RESULT_OK; a missing id, an id of zero or less, or
		// empty text leaves the list unchanged.
		if (requestCode == 1011 && resultCode == Activity.RESULT_OK && data != null) {
			int cid = data.getIntExtra("cmt.id", 0);
			if (cid <= 0) {
				return;
			}

			String cmt = data.getStringExtra("cmt.text");
			if (TextUtils.isEmpty(cmt)) {
				return;
			}

			LiveComment comment = new LiveComment();
			comment.setId(cid);
			// Logged-in users get their cached name, and everyone else gets the fixed fallback
			// name.
			comment.setName(LoginCache.getInstance().isLogin() ? UserInfoCache.getInstance().getUserBase().getName()
					: "游客");
			comment.setTime(DateUtils.friendlyTime(new Date()));
			comment.setText(cmt);

			// The new comment goes to the head, and addedCount grows with it, so with 20 server
			// comments plus 1 local one hasMore still sees 20 and allows another page.
			commentList.addFirst(comment);
			addedCount++;

			if (commentAdapter != null) {
				commentAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
