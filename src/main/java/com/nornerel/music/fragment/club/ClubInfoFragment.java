/*
 * Shows a club's detail screen: it reads the club id, name and role from the arguments, requests
 * the club detail, and fills a header container with creator headers when the logged-in user
 * created the club or with a common header otherwise, plus a member count and member grid. A
 * ViewSwitcher toggles between a loading page and the content, and hasLoaded, set on the first
 * success, decides whether later loading-state changes and network-triggered reloads still apply.
 * Bus events either mark the data for a refetch in onResume or reload it once the network returns.
 * The public onVerifyChanged, onClubNameChanged and onPassApply methods patch the shown data in
 * place. The bus registration in layoutInit is balanced in onDetach, which also cancels both
 * request subscribers.
 */
package com.nornerel.music.fragment.club;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.OnClick;

import com.nornerel.music.R;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.beans.UserInfo;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.club.ClubDetail;
import com.nornerel.music.data.entity.club.ClubMember;
import com.nornerel.music.data.entity.club.ClubUserRole;
import com.nornerel.music.data.entity.common.HotEvent;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Club;
import com.nornerel.music.event.NetworkChangedEvent;
import com.nornerel.music.event.QuitClubEvent;
import com.nornerel.music.event.RemoveClubMemberEvent;
import com.nornerel.music.fragment.club.adapter.ClubMemberGridViewAdapter;
import com.nornerel.music.fragment.club.head.ClubCommonInfoHeader;
import com.nornerel.music.fragment.club.head.ClubCreatorApplyHeader;
import com.nornerel.music.fragment.club.head.ClubCreatorInfoHeader;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.util.HotEventUtil;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.UserUtils;
import com.nornerel.music.view.LoadingPage;
import com.nornerel.music.view.MyGridView;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 社团详情
 */
public class ClubInfoFragment extends AbsFragment {
	@BindView(R.id.yi_reuse_switcher)
	ViewSwitcher viewSwitcher;
	@BindView(R.id.yi_loading_page)
	LoadingPage loadingPage;
	@BindView(R.id.yi_info_header)
	LinearLayout headerContainer;
	@BindView(R.id.yi_member_count)
	TextView memberCountView;
	@BindView(R.id.yi_club_member_grid)
	MyGridView memberGridView;
	@BindView(R.id.yi_quit_btn)
	TextView quitBtn;

	private ClubCommonInfoHeader commonInfoHeader;
	private ClubCreatorApplyHeader applyHeader;
	private ClubCreatorInfoHeader infoHeader;

	private int clubId;
	private String clubName;
	private ClubUserRole role;

	/**
	 * The adapter is given this same list instance, so it is only ever cleared, filled or
	 * prepended in place and followed by notifyDataSetChanged; assigning a new list would leave
	 * the grid showing the old one.
	 */
	private LinkedList<ClubMember> clubMemberList = new LinkedList<>();
	private ClubMemberGridViewAdapter gridViewAdapter;
	/**
	 * Set true by the first successful load; isPageLoadingAvailable returns its negation, so after
	 * that, errors no longer swap the content back to the loading page.
	 */
	private boolean hasLoaded = false;
	/**
	 * Set by RemoveClubMemberEvent and consumed once in onResume, so the refetch waits until the
	 * screen is visible again.
	 */
	private boolean needRefresh = false;

	@Override
	public String getDescription() {
		return "group_info";
	}

	@Override
	protected int getContentView() {
		return R.layout.fragment_club_info;
	}

	@Override
	protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
		super.layoutInit(inflater, savedInstanceState);
		// Registration is needed for the @Subscribe methods below to receive events.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void parserParams(Bundle bundle) {
		super.parserParams(bundle);
		// A missing id falls back to 0.
		clubId = bundle.getInt("args.club_id", 0);
		clubName = bundle.getString("args.club_name");
		role =  ClubUserRole.valueOf(bundle.getInt("args.role"));
	}

	@Override
	protected void initWidgets() {
		super.initWidgets();
		// If widgets are built again after data already loaded, this shows the content directly
		// instead of leaving the loading page in front.
		if (hasLoaded) {
			pageLoadingSuccess();
		}

		gridViewAdapter = new ClubMemberGridViewAdapter(getContext(),
			clubMemberList, R.layout.layout_club_member_grid_item);
		memberGridView.setAdapter(gridViewAdapter);
		memberGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes clubMemberList directly because the adapter displays that
				// list in the same order.
				UserUtils.openUCenter(getContext(),clubMemberList.get(position).getUserInfo());
			}
		});
		loadingPage.setPageLoadingListener(this);
	}

	@Override
	public void requestData() {
		super.requestData();
		// The reply is handled by a subscriber that is reused until it is unsubscribed.
		Club.getClubDetail(clubId, getRequestClubDetailResultSubscriber());
	}

	private ClubDetail clubDetail;

	/**
	 * Used for members who did not create the club; an existing header is made visible again
	 * rather than attached twice, then rebound, and the quit button is shown.
	 */
	private void addCommonView() {
		if (clubDetail == null) return;

		if (clubDetail.getClub() != null) {
			if (commonInfoHeader == null) {
				commonInfoHeader = new ClubCommonInfoHeader();
				commonInfoHeader.instantiate(this);
				commonInfoHeader.attachToParent(headerContainer);
			} else {
				commonInfoHeader.getContentView().setVisibility(View.VISIBLE);
			}
			commonInfoHeader.bindingData(clubDetail.getClub());

			memberCountView.setText(String.format("已加入（共%d人）", clubDetail.getClub().getMemberCount()));
			quitBtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Does nothing unless the creator is the logged-in user; it always binds the creator info
	 * header, adds the apply header only when the club requires verification, and hides the quit
	 * button.
	 */
	private void addCreatorView() {
		if (clubDetail == null) return;

		if (clubDetail.getCreator().getUserInfo().getId() != LoginCache.getInstance().getLoginUserId()) {
			return;
		}

		if (infoHeader == null) {
			infoHeader = new ClubCreatorInfoHeader();
			infoHeader.instantiate(this);
			infoHeader.attachToParent(headerContainer);
		} else {
			infoHeader.getContentView().setVisibility(View.VISIBLE);
		}
		infoHeader.bindingData(clubDetail.getClub());

		// When verification is off, an existing apply header keeps its current visibility here;
		// onVerifyChanged is what hides it.
		if (clubDetail.getClub().isVerify()) {
			if (applyHeader == null) {
				applyHeader = new ClubCreatorApplyHeader();
				applyHeader.instantiate(this);
				applyHeader.attachToParent(headerContainer);
			} else {
				applyHeader.getContentView().setVisibility(View.VISIBLE);
			}

			applyHeader.bindingData(clubDetail.getApplies(), clubId);
		}
		if (memberCountView != null) {
			memberCountView.setText(String.format("已加入（共%d人）", clubDetail.getClub().getMemberCount()));
		}
		quitBtn.setVisibility(View.GONE);
	}

	private RequestSubscriber<RequestResult<ClubDetail>> requestClubDetailResultSubscriber;

	/**
	 * A new subscriber is made only when none exists or the previous one is unsubscribed, for
	 * example after onDetach cancelled it.
	 */
	private RequestSubscriber<RequestResult<ClubDetail>> getRequestClubDetailResultSubscriber() {
		if (null == requestClubDetailResultSubscriber
			|| requestClubDetailResultSubscriber.isUnsubscribed()) {
			requestClubDetailResultSubscriber = new RequestSubscriber<RequestResult<ClubDetail>>() {
				@Override
				public void onComplete(RequestResult<ClubDetail> detailRequestResult) {
					// A null result or a non-zero code is routed to onError, so failures show the
					// error page and a toast.
					if (detailRequestResult == null || detailRequestResult.getCode() != 0) {
						onError(new ApiException(detailRequestResult));
					} else {
						clubDetail = detailRequestResult.getData();
						// The server's name replaces the one from the arguments, so the next
						// setTitle in onStart shows it.
						clubName = clubDetail.getClub().getName();
						// View updates are skipped when the fragment is detached, since the views
						// may no longer be usable.
						if (!isDetached()) {
							if (clubDetail.getCreator().getUserInfo().getId()
								== LoginCache.getInstance().getLoginUserId()) {
								addCreatorView();
							} else {
								addCommonView();
							}

							// The member list is replaced wholesale, so a refetch after a member
							// removal drops that member from the grid.
							if (clubDetail != null && clubDetail.getMembers() != null) {
								clubMemberList.clear();
								clubMemberList.addAll(clubDetail.getMembers());
								gridViewAdapter.notifyDataSetChanged();
							}

							// Only the first success switches pages; later refreshes update the
							// content that is already visible.
							if (isPageLoadingAvailable()) {
								pageLoadingSuccess();
							}

						}
					}
				}

				@Override
				public void onError(ApiException e) {
					// After a successful load the error only toasts and the content stays visible.
					if (isPageLoadingAvailable()) {
						pageLoadingError();
					}
					Logger.i("ClubInfoFragment", e.getMessage());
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
		return requestClubDetailResultSubscriber;
	}

	@OnClick({R.id.yi_quit_btn, R.id.yi_all_members_btn})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.yi_all_members_btn:
				if (clubDetail != null) {
					// Ignored until the detail has loaded, because the creator's id comes from it.
					ClubUserListFragment.launch(getContext(), clubId, clubDetail.getCreator().getUserInfo().getId(), role);
				}
				break;
			case R.id.yi_quit_btn:
				Club.quitClub(clubId, requestQuitClubRequestSubscriber());
				break;
		}
	}

	private RequestSubscriber<RequestResult<String>> quitClubRequestSubscriber;

	private RequestSubscriber<RequestResult<String>> requestQuitClubRequestSubscriber() {
		if (quitClubRequestSubscriber == null || quitClubRequestSubscriber.isUnsubscribed()) {
			quitClubRequestSubscriber = new RequestSubscriber<RequestResult<String>>() {

				@Override
				public void onBefore() {
				}

				@Override
				public void onComplete(RequestResult<String> stringRequestResult) {
					// On success the hosting activity is closed and QuitClubEvent is posted so
					// other subscribers can react.
					if (stringRequestResult == null || stringRequestResult.getCode()!=0){
						toastMessage("退出失败!");
					} else {
						getActivity().finish();

						EventBus.getDefault().post(new QuitClubEvent());
					}
				}

				@Override
				public void onAfter() {
				}

				@Override
				public void onError(ApiException e) {
					toastMessage("退出失败!");
				}
			};
		}
		return quitClubRequestSubscriber;
	}

	@Override
	protected boolean isPageLoadingAvailable() {
		return !hasLoaded;
	}

	@Override
	public void pageLoadingSuccess() {
		if (loadingPage == null) return;
		loadingPage.loadingSuccess();
		// Only advancing when the loading page is current keeps a repeated success from flipping
		// back to it.
		if (viewSwitcher.getCurrentView() == loadingPage) {
			viewSwitcher.showNext();
		}
		hasLoaded = true;
	}

	@Override
	public void pageLoadingError() {
		if (loadingPage == null) return;
		loadingPage.loadingError();
		// If the content is showing, this steps back so the error state is visible.
		if (viewSwitcher.getCurrentView() != loadingPage) {
			viewSwitcher.showPrevious();
		}
	}

	@Override
	public void pageLoadingNetworkError() {
		if (loadingPage == null) return;
		loadingPage.loadingNetworkError();
		if (viewSwitcher.getCurrentView() != loadingPage) {
			viewSwitcher.showPrevious();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(NetworkChangedEvent event) {
		if (event != null) {
			if (event.isAvailable()) {
				// Reloads only while nothing has loaded yet; a screen that has already loaded is
				// left alone.
				if (isPageLoadingAvailable()) {
					reload();
				}
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(RemoveClubMemberEvent event){
		if (event!=null){
			needRefresh = true;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The title uses clubName, which is the argument value until the detail reply replaces it.
		setTitle(clubName);
		getTitleBar().getMenuItemContainer().removeAllViews();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the creator info header receives activity results.
		if (infoHeader != null) {
			infoHeader.onActivityResult(requestCode, resultCode, data);
		}

	}

	/**
	 * Turning verification on triggers a full refetch so the applies list and apply header are
	 * built; turning it off just clears the local flag and hides the apply header. For example,
	 * isVerify false with checked true requests data, isVerify true with checked false hides the
	 * header, and an unchanged value does nothing.
	 */
	public void onVerifyChanged(boolean checked) {
		if (!clubDetail.getClub().isVerify() && checked) {
			//之前关闭的审核，现在需要开启
			requestData();
		} else if (clubDetail.getClub().isVerify() && !checked) {
			clubDetail.getClub().setVerify(checked);
			if (applyHeader != null) {
				applyHeader.getContentView().setVisibility(View.GONE);
			}
		}

	}

	//编辑社团后
	public void onClubNameChanged(String name) {
		// The comparison is case-sensitive, so a rename that only changes letter case also updates
		// the title.
		if (!clubName.equals(name)) {
			clubName = name;
			setTitle(clubName);
		}
	}

	//社团申请
	public void onPassApply(UserInfo userInfo) {
		// Requires clubDetail to be loaded; the approved user is put first in the grid and the
		// count is bumped locally, so a count of 12 becomes 13 without a new request.
		ClubMember member = new ClubMember();
		member.setUserInfo(userInfo);
		clubMemberList.addFirst(member);
		gridViewAdapter.notifyDataSetChanged();
		clubDetail.getClub().setMemberCount(clubDetail.getClub().getMemberCount() + 1);
		memberCountView.setText(String.format("已加入（共%d人）", clubDetail.getClub().getMemberCount()));
	}

	@Override
	public void onResume() {
		super.onResume();

		// The hot event for code 33 and this club is confirmed on every resume when one exists.
		HotEvent hotEvent = HotEventUtil.getHotEvent(getContext(),33,clubId);
		if (hotEvent!=null){
			HotEventUtil.confirmHotEvent(getContext(),hotEvent);
		}
		// The flag is cleared after requesting, so one removal event causes one refetch.
		if (needRefresh){
			requestData();
			needRefresh = false;
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onDetach() {
		// Unregistering and cancelling both subscribers stops callbacks from reaching a detached
		// fragment, and lets the getters build fresh subscribers later.
		EventBus.getDefault().unregister(this);
		SubscriberUtils.unSubscriber(quitClubRequestSubscriber, requestClubDetailResultSubscriber);
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		// Each header that was created is released before the fragment itself is destroyed.
		if (applyHeader != null) {
			applyHeader.onDestroy();
		}
		if (commonInfoHeader != null) {
			commonInfoHeader.onDestroy();
		}
		if (infoHeader != null) {
			infoHeader.onDestroy();
		}
		super.onDestroy();
	}

}
