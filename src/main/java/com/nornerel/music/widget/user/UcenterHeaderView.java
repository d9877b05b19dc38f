/*
 * Fills a profile header from a user info response: avatar, name, follow button, role-specific
 * details and follow counts, with click handlers that open an avatar preview or the relation
 * lists. bindData sets every part from a full response. updateView refreshes only the counts and
 * the list handlers. preBindData fills the header from basic user info with zero counts, before a
 * full response is bound. Follow clicks toggle the button locally and report the user id and the
 * wanted state to the listener from setOnFollowClickListener.
 */
package com.nornerel.music.widget.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;
import com.nornerel.music.beans.UserInfo;
import com.nornerel.music.beans.UserRole;
import com.nornerel.music.cache.AreaCache;
import com.nornerel.music.fragment.user.UserRelationListFragment;
import com.nornerel.music.helper.upan.UPanHelper;
import com.nornerel.music.network.ResponseEntity_New;
import com.nornerel.music.widget.follow.FollowButtonWidgetR;
import com.nornerel.music.widget.listitem.BaseListItem;
import com.nornerel.music.widget.listitem.UserListItemView;
import com.nornerel.music.widget.ninegrid.ImageInfo;
import com.nornerel.music.widget.ninegrid.preview.ImagePreviewActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心头部视图
 */
public class UcenterHeaderView extends BaseListItem<ResponseEntity_New.UserInfoResponse> {
	/**
	 * Told about follow clicks; while null, a click only toggles the button.
	 */
	private UserListItemView.OnFollowClickListener onFollowClickListener;
	public UcenterHeaderView(Context context) {
		this(context, null);
	}
	
	public UcenterHeaderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public UcenterHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}	
	

	@Override
	protected int getWidgetLayout() {
		return R.layout.layout_ucenter_head;
	}

	@Override
	public void bindData(final ResponseEntity_New.UserInfoResponse data) {
		super.bindData(data);
		
		// super.bindData runs first, so the base class gets the data even when the views below are
		// skipped.
		if(data == null) {
			return;
		}
		
		if(viewFinder == null) {
			return;
		}
		
		SimpleDraweeView avatar = (SimpleDraweeView) viewFinder.getView(R.id.yi_avatar);
		avatar.setImageURI(Uri.parse(UPanHelper.getInstance().getUserAvatarUrl(data.base.avatar)));
		// An avatar equal to notLogProfile, ignoring case, or a null avatar gets no preview
		// listener.
		if (null!= data.base.avatar && !data.base.avatar.equalsIgnoreCase("notLogProfile")) {
			avatar.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					List<ImageInfo> imageInfos = new ArrayList<>();
					ImageInfo imageInfo = new ImageInfo();
					// The preview gets the raw avatar value, not the URL built by UPanHelper
					// above.
					imageInfo.setBigImageUrl(data.base.avatar);
					imageInfos.add(imageInfo);

					Intent intent = new Intent(getContext(), ImagePreviewActivity.class);
					Bundle bundle = new Bundle();
					// ArrayList is Serializable, so the cast succeeds; CURRENT_ITEM 0 selects the
					// only image.
					bundle.putSerializable("IMAGE_INFO", (Serializable) imageInfos);
					bundle.putInt("CURRENT_ITEM", 0);
					intent.putExtras(bundle);
					// The next line casts the context to Activity, so this view must live in one;
					// passing 0 and 0 turns off the transition animation.
					getContext().startActivity(intent);
					((Activity) getContext()).overridePendingTransition(0, 0);
				}
			});
		}
		
		viewFinder.setText(R.id.yi_name, data.base.name);
		
		final FollowButtonWidgetR followBtn = (FollowButtonWidgetR) viewFinder.getView(R.id.yi_follow_btn);
		if(data.relation != null) {
			followBtn.setFollowed(Boolean.valueOf(data.relation.following));
			followBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles first, then reports the opposite of the bound state: if
					// relation.following is false, the listener gets true, a request to follow.
					followBtn.toggle();
					if(onFollowClickListener != null) {
						onFollowClickListener.onFollowClick(Integer.valueOf(getData().base.id),
								!Boolean.valueOf(getData().relation.following));
					}
				}
			});
			followBtn.setVisibility(View.VISIBLE);
		} else {
			followBtn.setVisibility(View.GONE);
		}
		
		// A role not named in the cases below leaves the badge, intro and extra info fields
		// unchanged.
		UserRole role = UserRole.valueOf(Integer.valueOf(data.base.roleId));
		switch(role) {
			case TEACHER:
				if(data.teacher == null) {
					// Without teacher details the teacher fields are left as they were.
					break;
				}
				// The verified badge shows only when the teacher level is 2; the extra info line
				// is the employer and subject joined by a tab.
				viewFinder.setVisibility(R.id.yi_v, Integer.valueOf(data.teacher.level) == 2 ? View.VISIBLE : View.GONE)
				.setText(R.id.yi_ext_info, data.teacher.employer + "\t" + data.teacher.subject);
				// An empty or null introduction hides the intro view instead of showing a blank
				// one.
				if(!TextUtils.isEmpty(data.teacher.introduction)) {
					viewFinder.setVisibility(R.id.yi_teacher_ext, View.VISIBLE)
					.setText(R.id.yi_teacher_ext, data.teacher.introduction);
				} else {
					viewFinder.setVisibility(R.id.yi_teacher_ext, View.GONE);
				}
			break;
			case EXAMER:
			case COMPANY:
			case HOBBYISTS:
				// Non-teacher roles hide the teacher-only views and show the role name and the
				// area name looked up from the province and city ids.
				viewFinder.setVisibility(R.id.yi_v, View.GONE)
				.setVisibility(R.id.yi_teacher_ext, View.GONE)
				.setText(R.id.yi_ext_info, UserRole.getUserRoleName(role.getValue()) + '\t' + AreaCache.getInstance().getAreaNameById(Integer.valueOf(data.base.province), Integer.valueOf(data.base.city)));
				break;
		}
		
		// Without dynamic data both counts read 0, so values from an earlier bind are not left on
		// screen.
		if(data.dynamic != null) {
			viewFinder.setText(R.id.yi_following_count, data.dynamic.follow)
			.setText(R.id.yi_followed_count, data.dynamic.follower);
		} else {
			viewFinder.setText(R.id.yi_following_count, "0")
			.setText(R.id.yi_followed_count, "0");
		}
		
		viewFinder.setOnClickListener(R.id.yi_following_btn, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The id is read from getData() when clicked, so a later bind changes which user's
				// list opens; without data or base the click does nothing.
				if(getData() == null || getData().base == null) {
					return;
				}
				UserRelationListFragment.launchFollowedList(getContext(), Integer.valueOf(getData().base.id));
			}
		}).setOnClickListener(R.id.yi_followed_btn, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(getData() == null || getData().base == null) {
					return;
				}
				
				UserRelationListFragment.launchFollowingList(getContext(), Integer.valueOf(getData().base.id));
			}
		});	
	}

	@Override
	public void updateView(ResponseEntity_New.UserInfoResponse data) {
		// Only the counts and list handlers are refreshed; the avatar, name, follow button and
		// role views keep what bindData set.
		super.updateView(data);
		
		if(data == null) {
			return;
		}
		
		if(viewFinder == null) {
			return;
		}
		
		if(data.dynamic != null) {
			viewFinder.setText(R.id.yi_following_count, data.dynamic.follow)
			.setText(R.id.yi_followed_count, data.dynamic.follower);
		} else {
			viewFinder.setText(R.id.yi_following_count, "0")
			.setText(R.id.yi_followed_count, "0");
		}
		
		viewFinder.setOnClickListener(R.id.yi_following_btn, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(getData() == null || getData().base == null) {
					return;
				}
				UserRelationListFragment.launchFollowedList(getContext(), Integer.valueOf(getData().base.id));
			}
		}).setOnClickListener(R.id.yi_followed_btn, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(getData() == null || getData().base == null) {
					return;
				}
				
				UserRelationListFragment.launchFollowingList(getContext(), Integer.valueOf(getData().base.id));
			}
		});		
	}
	
	/**
	 * 预绑定数据
	 * @param baseInfo 用户基本数据
	 */
	public void preBindData(UserInfo baseInfo) {
		// Does not store baseInfo as the view's data, so the list buttons act only on data bound
		// through bindData.
		if(baseInfo == null) {
			return;
		}
		
		if(viewFinder == null) {
			return;
		}
		
		SimpleDraweeView avatar = (SimpleDraweeView) viewFinder.getView(R.id.yi_avatar);
		avatar.setImageURI(Uri.parse(UPanHelper.getInstance().getUserAvatarUrl(baseInfo.getAvatar())));
		
		viewFinder.setText(R.id.yi_name, baseInfo.getName());
		
		UserRole role = UserRole.valueOf(Integer.valueOf(baseInfo.getRoleId()));
		// Always uses the non-teacher layout, because no role switch is made here; bindData later
		// shows teacher details if the response has them.
		viewFinder.setVisibility(R.id.yi_v, View.GONE)
		.setVisibility(R.id.yi_teacher_ext, View.GONE)
		.setText(R.id.yi_ext_info, UserRole.getUserRoleName(role.getValue()) + '\t' + AreaCache.getInstance().getAreaNameById(Integer.valueOf(baseInfo.getProvince()), Integer.valueOf(baseInfo.getCity())));
	
		// Counts show 0 until a full response brings dynamic data.
		viewFinder.setText(R.id.yi_following_count, "0")
		.setText(R.id.yi_followed_count, "0");
		
		viewFinder.setOnClickListener(R.id.yi_following_btn, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(getData() == null || getData().base == null) {
					return;
				}
				UserRelationListFragment.launchFollowedList(getContext(), Integer.valueOf(getData().base.id));
			}
		}).setOnClickListener(R.id.yi_followed_btn, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(getData() == null || getData().base == null) {
					return;
				}
				
				UserRelationListFragment.launchFollowingList(getContext(), Integer.valueOf(getData().base.id));
			}
		});
		
	}
	
	/**
	 * Passing null stops follow clicks from being reported.
	 */
	public void setOnFollowClickListener(UserListItemView.OnFollowClickListener onFollowClickListener) {
		this.onFollowClickListener = onFollowClickListener;
	}
}
