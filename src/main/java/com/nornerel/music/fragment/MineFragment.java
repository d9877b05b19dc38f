/*
 * Drives the "mine" tab of the main screen: it shows the signed-in user's header, role line and
 * activity counts from UserInfoCache, or a guest placeholder, and routes taps to the matching
 * screens or to login. Fresh profile data comes from User.getUserDetail, whose reply is written
 * back into UserInfoCache before the views are rebuilt from that cache. EventBus subscribers only
 * raise flags (needRefreshView, needRefreshDynmicData, hotEventChanged) or update badges, and
 * onResume consumes the flags through refreshUI and setBadge, so changes made on other screens
 * appear when the tab comes back. refreshTime limits network refreshes to one per minute unless a
 * flag forces one.
 */
package com.nornerel.music.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;
import com.nornerel.music.activities.MainActivity;
import com.nornerel.music.activities.MainTab;
import com.nornerel.music.activities.common.RegActivity;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.beans.JPushConfig;
import com.nornerel.music.beans.UserRole;
import com.nornerel.music.cache.AreaCache;
import com.nornerel.music.cache.Cache;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.cache.UserInfoCache;
import com.nornerel.music.cache.exception.CacheException;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.user.Dynamic;
import com.nornerel.music.data.entity.user.UserDetail;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.User;
import com.nornerel.music.event.ChangeTabEvent;
import com.nornerel.music.event.CreateClubSuccessEvent;
import com.nornerel.music.event.HotEventConfirmEvent;
import com.nornerel.music.event.JoinedClubEvent;
import com.nornerel.music.event.MyCommentCountChangedEvent;
import com.nornerel.music.event.MyPostCountChangedEvent;
import com.nornerel.music.event.QuitClubEvent;
import com.nornerel.music.event.UpdateHotEvent;
import com.nornerel.music.event.UserFollowDataChangedEvent;
import com.nornerel.music.event.UserInfoChangedEvent;
import com.nornerel.music.fragment.user.MyCommentListFragment;
import com.nornerel.music.fragment.user.MyOrderListFragment;
import com.nornerel.music.fragment.user.MyPostListFragment;
import com.nornerel.music.fragment.user.UpdateUserInfoFragment;
import com.nornerel.music.fragment.user.UserAskListFragment;
import com.nornerel.music.fragment.user.UserRelationListFragment;
import com.nornerel.music.helper.dao.UserBase;
import com.nornerel.music.helper.push.JPushHelper;
import com.nornerel.music.helper.share.FetchShareDataUtil;
import com.nornerel.music.helper.share.ShareHelper;
import com.nornerel.music.helper.upan.UPanHelper;
import com.nornerel.music.util.ArrayUtils;
import com.nornerel.music.util.HotEventUtil;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.view.badge.BadgeTextView;
import com.nornerel.music.widget.switchbutton.SwitchButton;
import com.nornerel.sharesdk.model.SocialShareScene;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Stays registered with EventBus from layoutInit until onDestroy, so its subscribers also run
 * while the tab is paused; that is why most of them only set flags for onResume to act on.
 */
public class MineFragment extends AbsFragment implements MainActivity.IMainTabFragment {

    @BindView(R.id.yi_focus_count)
    TextView focusCount;
    @BindView(R.id.yi_fans_count)
    TextView fansCount;
    @BindView(R.id.yi_my_post_count)
    TextView myPostCount;
    @BindView(R.id.yi_my_cmt_count)
    TextView myCmtCount;
    @BindView(R.id.yi_my_club_count)
    TextView myClubCount;
    @BindView(R.id.yi_my_ask_count)
    TextView myAskCount;
    @BindView(R.id.yi_mine_avatar)
    SimpleDraweeView myAvatar;
    @BindView(R.id.yi_mine_name)
    TextView myName;
    @BindView(R.id.yi_user_info)
    TextView myInfo;
    @BindView(R.id.yi_teacher_flag)
    ImageView teacherFlag;
    @BindView(R.id.yi_push_enabled)
    SwitchButton pushBtn;
    @BindView(R.id.yi_version_badge)
    BadgeTextView versionBagde;
    @BindView(R.id.yi_ask_badge)
    BadgeTextView askBadge;
    @BindView(R.id.yi_dynamic)
    View dynamicView;
    @BindView(R.id.yi_my_ask)
    RelativeLayout myAsk;

    /**
     * Kept across refreshes so repeated onRefreshFragment calls share one subscriber;
     * getResultRequestSubscriber builds a new one only when this is null or already unsubscribed.
     */
    private RequestSubscriber<RequestResult<UserDetail>> resultRequestSubscriber;

    /**
     * Compared with the cached avatar path before the image is reloaded; while it is empty, every
     * setUserLoginInfoView call reloads the image.
     */
    private String avatar;

    /**
     * Epoch milliseconds of the last successful detail fetch; 0 means none yet, which makes
     * refreshUI fetch on the first resume and makes onComplete rebuild the header.
     */
    private long refreshTime = 0L;
    /**
     * 是否需要更新页面   入口为onEventMainThread(UserInfoChangedEvent event)
     */
    private boolean needRefreshView = false;
    /**
     * 是否需要更新社交动态数据   onEventMainThread(CreateClubSuccessEvent event)  onEventMainThread(QuitClubEvent event)
     */
    private boolean needRefreshDynmicData = false;
    /**
     * 热点是否发生变化
     */
    private boolean hotEventChanged = false;

    @Override
    protected int getContentView() {
        return R.layout.fragment_mime;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        // Paired with the unregister in onDestroy; EventBus throws on a second register of the
        // same subscriber, so this must not run again before onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        // Picks the header variant once when the views are created; later login or logout is
        // picked up by refreshUI on each resume.
        if (LoginCache.getInstance().isLogin()) {
            setUserLoginInfoView();
        } else {
            setUserUnloginInfoView();
        }
        setBadge();
    }

    private void setBadge() {
        // The ask badge only applies to a signed-in VIP teacher; everyone else gets it cleared
        // even if ask hot events exist.
        if (LoginCache.getInstance().isLogin() && UserInfoCache.getInstance().isVipTeacher()) {
            askBadge.setEnableBadge(HotEventUtil.hasHotEventByType(getContext(), HotEventUtil.ASK));
        } else {
            askBadge.setEnableBadge(false);
        }
        // The version badge does not depend on login state.
        versionBagde.setEnableBadge(HotEventUtil.hasHotEventByType(getContext(), HotEventUtil.VERSION));
    }

    private void setPushSwichView() {
        // If the push config cannot be read from the cache, the CacheException is swallowed and
        // the switch keeps its current checked state.
        try {
            JPushConfig config = Cache.getInstance().getJPushConfigCache(getContext());
            pushBtn.setCheckedImmediately(config.isPushEnabled());
        } catch (CacheException e) {
        }
        // On the first call the saved state is applied before any listener exists, so restoring it
        // does not start or stop push; only user toggles reach the listener.
        pushBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    JPushInterface.resumePush(getContext());
                } else {
                    JPushInterface.stopPush(getContext());
                }
                // The choice is recorded through JPushHelper in addition to the SDK call, keeping
                // it alongside the config that the switch is restored from.
                JPushHelper.setPushEnabled(getContext(), isChecked);
            }
        });
    }

    private void setUserUnloginInfoView() {
        // Guest header: placeholder avatar and texts, with the counts row, teacher flag and ask
        // entry hidden since a guest has none of them.
        setPushSwichView();
        myAvatar.setImageResource(R.drawable.default_head_icon);
        myName.setText("游客");
        myInfo.setText("请点击登录");
        dynamicView.setVisibility(View.GONE);
        myPostCount.setVisibility(View.GONE);
        myCmtCount.setVisibility(View.GONE);
        myClubCount.setVisibility(View.GONE);
        teacherFlag.setVisibility(View.GONE);
        myAsk.setVisibility(View.GONE);
    }

    private void setUserLoginInfoView() {
        setPushSwichView();
        UserBase userBase = UserInfoCache.getInstance().getUserBase();
        // Without a cached user base the header is left as it was and setDynamicView is not
        // reached, so the counts are not touched either.
        if (userBase == null) {
            return;
        }
        if (TextUtils.isEmpty(avatar) || (!TextUtils.isEmpty(avatar) && !avatar.equalsIgnoreCase(userBase.getAvatar()))) {
            // A path starting with "file" is a local image used as is; anything else, including a
            // null path, is turned into a remote URL by UPanHelper.
            myAvatar.setImageURI(
                    Uri.parse(userBase.getAvatar() != null && userBase.getAvatar().startsWith("file") ?
                            userBase.getAvatar() : UPanHelper.getInstance().getUserAvatarUrl(userBase.getAvatar())));
        }
        myName.setText(userBase.getName());
        // Hidden up front so that only the teacher branch below can reveal the ask entry.
        myAsk.setVisibility(View.GONE);
        switch (UserRole.valueOf(userBase.getRoleId())) {
            case HOBBYISTS:
                // The area is appended only when the account JSON parses to a non-empty list; a
                // null or empty result leaves just the role label.
                List<UserDetail.Account> array = JSONArray.parseArray(userBase.getAccount(), UserDetail.Account.class);
                if (array != null && !array.isEmpty()) {
                    String areaName = AreaCache.getInstance().getAreaNameById(userBase.getProvinceId(), userBase.getCityId());
                    // With area name "A" the text becomes the label, a tab and "A"; an empty area
                    // name yields the label alone with no tab.
                    myInfo.setText(String.format("爱好者%s", TextUtils.isEmpty(areaName) ? "" : "\t" + areaName));
                } else {
                    myInfo.setText("爱好者");
                }
                teacherFlag.setVisibility(View.GONE);
                break;
            case EXAMER:
                // The role line is only set when the extra info parses; otherwise the previous
                // text stays.
                UserDetail.Examer examer = JSON.parseObject(userBase.getExtInfo(), UserDetail.Examer.class);
                if (examer != null) {
                    String areaName = AreaCache.getInstance().getAreaNameByCid(userBase.getCityId());
                    myInfo.setText(String.format("考生\t%s", areaName));
                }
                teacherFlag.setVisibility(View.GONE);
                break;
            case TEACHER:
                UserDetail.Teacher teacher = JSON.parseObject(userBase.getExtInfo(), UserDetail.Teacher.class);
                if (teacher != null) {
                    // Level checks differ: level 2 shows both the flag and the ask entry, while
                    // level 3 shows the ask entry but not the flag.
                    teacherFlag.setVisibility(teacher.getLevel() == 2 ? View.VISIBLE : View.GONE);
                    myInfo.setText(String.format("教师\t%s", teacher.getSubject()));
                    myInfo.setVisibility(View.VISIBLE);
                    if (teacher.getLevel() >= 2) {
                        myAsk.setVisibility(View.VISIBLE);
                    }
                } else {
                    // When the teacher's extra info is missing the whole info line is hidden
                    // rather than left with stale text.
                    myInfo.setVisibility(View.GONE);
                }
                break;
            case COMPANY:
                myInfo.setText("机构");
                break;
        }
        // Counts are rendered on every header rebuild, so setUserLoginInfoView also refreshes the
        // activity numbers.
        setDynamicView();
    }

    private void setDynamicView() {
        // The counts are made visible before the cache is read, so if no user base exists they
        // stay visible with whatever text they had.
        dynamicView.setVisibility(View.VISIBLE);
        myPostCount.setVisibility(View.VISIBLE);
        myCmtCount.setVisibility(View.VISIBLE);
        myClubCount.setVisibility(View.VISIBLE);
        myAskCount.setVisibility(View.VISIBLE);

        UserBase userBase = UserInfoCache.getInstance().getUserBase();
        if (userBase == null) {
            return;
        }
        // Both a missing dynamic JSON string and one that parses to null fall back to showing 0 in
        // all six counters.
        if (userBase.getDynamic() != null) {
            Dynamic dynamicInfo = JSON.parseObject(userBase.getDynamic(), Dynamic.class);
            if (dynamicInfo != null) {
                focusCount.setText(String.valueOf(dynamicInfo.getFollow()));
                fansCount.setText(String.valueOf(dynamicInfo.getFollower()));
                myPostCount.setText(String.valueOf(dynamicInfo.getPost()));
                myCmtCount.setText(String.valueOf(dynamicInfo.getComment()));
                myClubCount.setText(String.valueOf(dynamicInfo.getGroupCount()));
                myAskCount.setText(String.valueOf(dynamicInfo.getAskedCount()));
            } else {
                focusCount.setText("0");
                fansCount.setText("0");
                myPostCount.setText("0");
                myCmtCount.setText("0");
                myClubCount.setText("0");
                myAskCount.setText("0");
            }
        } else {
            focusCount.setText("0");
            fansCount.setText("0");
            myPostCount.setText("0");
            myCmtCount.setText("0");
            myClubCount.setText("0");
            myAskCount.setText("0");
        }
    }

    /**
     * Runs on every resume: the header is rebuilt from cache straight away, and a network fetch
     * follows only when needed.
     */
    public void refreshUI() {
        if (LoginCache.getInstance().isLogin()) {
            setUserLoginInfoView();
            //触发条件为修改过社交动态接口数据 或者距离上次刷新大于1分钟
            if (needRefreshView || needRefreshDynmicData || (System.currentTimeMillis() - refreshTime) >= 60 * 1000L) {
                onRefreshFragment();
            }
        } else {
            setUserUnloginInfoView();
        }
    }

    @Override
    public void onRefreshFragment() {
        if (LoginCache.getInstance().isLogin()) {
            // The detail request is only made when signed in, but the UpdateHotEvent below is
            // posted regardless, and this fragment's own subscriber then re-evaluates its badges.
            User.getUserDetail(getResultRequestSubscriber());
        }
        EventBus.getDefault().post(new UpdateHotEvent());
    }

    private RequestSubscriber<RequestResult<UserDetail>> getResultRequestSubscriber() {
        // A subscriber that has finished reports unsubscribed, so each new request after a
        // completed one gets a fresh instance.
        if (resultRequestSubscriber == null || resultRequestSubscriber.isUnsubscribed()) {
            resultRequestSubscriber = new RequestSubscriber<RequestResult<UserDetail>>() {
                @Override
                public void onComplete(RequestResult<UserDetail> result) {
                    // Only code 0 counts as success; other codes and onError leave the flags and
                    // refreshTime unchanged, so the next resume tries again.
                    if (result != null && result.getCode() == 0) {
                        // Saved first because setUserLoginInfoView and setDynamicView read from
                        // UserInfoCache, not from the response.
                        UserInfoCache.getInstance().saveUserInfo(UserInfoCache.userBaseWrap(result.getData()));
                        // The full header is rebuilt only for the first successful fetch or after
                        // a UserInfoChangedEvent; otherwise the earlier cache-based render from
                        // refreshUI is kept.
                        if (refreshTime == 0 || needRefreshView) {
                            setUserLoginInfoView();
                        }
                        needRefreshView = false;
                        // Counts are re-rendered only when a club, follow, post or comment event
                        // asked for it.
                        if (needRefreshDynmicData) {
                            needRefreshDynmicData = false;
                            setDynamicView();
                        }
                        // Stamped only on success, so the one-minute window in refreshUI counts
                        // from the last good fetch.
                        refreshTime = System.currentTimeMillis();
                    }
                }

                @Override
                public void onError(ApiException ex) {
                }

                @Override
                public void onBefore() {
                }

                @Override
                public void onAfter() {
                }
            };
        }
        return resultRequestSubscriber;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("mine_home");
        // Cleared before refreshUI and setBadge so badge events arriving from here on update the
        // views directly instead of setting hotEventChanged.
        isPaused = false;
        refreshUI();
        // Applies a badge change that arrived while paused, then clears the flag so it is not
        // applied twice.
        if (hotEventChanged) {
            setBadge();
            hotEventChanged = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // From here badge events only set hotEventChanged until the next onResume.
        isPaused = true;
        MobclickAgent.onPageEnd("mine_home");
    }

    @Override
    @OnClick(value = {R.id.yi_my_post, R.id.yi_focus, R.id.yi_fans, R.id.yi_about_us, R.id.yi_order,
            R.id.yi_mine_name, R.id.yi_mine_avatar, R.id.yi_my_club, R.id.yi_feedback,
            R.id.yi_user_info, R.id.yi_share, R.id.yi_my_cmt, R.id.yi_find, R.id.yi_my_ask})
    public void onClick(final View view) {
        // Entries that work for everyone are handled first; the login-dependent switch below does
        // not list them, so they are not affected by login state.
        switch (view.getId()) {
            case R.id.yi_about_us:
                AboutUsFragment.launch(getActivity());
                break;
            case R.id.yi_feedback:
                FeedbackFragment.launch(getContext(), null);
                break;
            case R.id.yi_find:
                FoundFragment.launch(getContext());
                break;
            case R.id.yi_share:
                MobclickAgent.onEvent(getContext(), "mine_share");
                // Shares a fixed common scene with a title, description and link, after logging
                // the share tap for analytics.
                ShareHelper.share(getActivity(),
                        new SocialShareScene(0, "", "音乐宝", "十万音乐生的共同选择，快来和全国音乐考生交流分享学习心得、艺考生活和志愿填报。音乐宝，开启你的艺术之旅。",
                                null, "http://wap.app.example"), FetchShareDataUtil.ShareType.COMMON, 0);
                break;
        }
        // Signed-in users go to their personal screens; ids not listed here, such as the info
        // line, do nothing.
        if (LoginCache.getInstance().isLogin()) {
            switch (view.getId()) {
                case R.id.yi_my_post:
                    MyPostListFragment.launch(getActivity());
                    break;
                case R.id.yi_my_cmt:
                    MyCommentListFragment.launch(getContext());
                    break;
                case R.id.yi_focus:
                    UserRelationListFragment.launchFollowedList(getContext(),
                            (int) LoginCache.getInstance().getLoginUserId());
                    break;
                case R.id.yi_fans:
                    UserRelationListFragment.launchFollowingList(getContext(),
                            (int) LoginCache.getInstance().getLoginUserId());
                    break;
                case R.id.yi_order:
                    MyOrderListFragment.launch(getContext());
                    break;
                case R.id.yi_mine_name:
                case R.id.yi_mine_avatar:
                    UpdateUserInfoFragment.launch(getActivity());
                    break;
                case R.id.yi_my_club:
                    Bundle bundle = new Bundle();
                    // Reads the count as displayed: when the text equals "0" the group tab gets
                    // -1, any other text such as "3" gives 1.
                    bundle.putInt("args.tab", !myClubCount.getText().equals("0") ? 1 : -1);
                    // Switches the main screen to the group tab instead of opening a new screen,
                    // passing the bundle along with the event.
                    EventBus.getDefault().post(new ChangeTabEvent(MainTab.GROUP.getIndex(), bundle));
                    break;
                case R.id.yi_my_ask:
                    // Pending hot events of type 40 are confirmed before the ask list opens.
                    HotEventUtil.confirmHotEvents(getContext(),
                            HotEventUtil.getHotEventListByType(getContext(), 40));
                    UserAskListFragment.launch(getContext(), (int) LoginCache.getInstance().getLoginUserId());
                    break;
            }
        } else {
            // Guests tapping a personal entry are sent to login; the ask entry is not listed
            // because it is hidden for guests.
            switch (view.getId()) {
                case R.id.yi_my_post:
                case R.id.yi_focus:
                case R.id.yi_fans:
                case R.id.yi_order:
                case R.id.yi_my_club:
                case R.id.yi_my_cmt:
                case R.id.yi_user_info:
                case R.id.yi_mine_avatar:
                case R.id.yi_mine_name:
                    UIHelper.openLoginActivity(getContext(), RegActivity.TYPE_LOGIN_UNKNOWN);
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserInfoChangedEvent event) {
        if (event != null) {
            Logger.i("MineFragment", "收到用户信息变化通知");
            needRefreshView = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HotEventConfirmEvent event) {
        if (event != null && event.getHotEvent() != null) {
            // Only version and ask hot events affect badges here; confirmations of any other type
            // are ignored.
            int[] types = ArrayUtils.merge(HotEventUtil.VERSION, HotEventUtil.ASK);
            for (int i : types) {
                if (i == event.getHotEvent().getType()) {
                    // While paused the change is deferred to onResume instead of touching the
                    // views now.
                    if (isPaused) {
                        hotEventChanged = true;
                    } else {
                        setBadge();
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateHotEvent event) {
        if (event != null) {
            if (isPaused) {
                hotEventChanged = true;
            } else {
                setBadge();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CreateClubSuccessEvent event) {
        if (event != null) {
            Logger.i("MineFragment", "收到创建圈子通知");
            needRefreshDynmicData = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(QuitClubEvent event) {
        if (event != null) {
            Logger.i("MineFragment", "收到退出圈子通知");
            needRefreshDynmicData = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JoinedClubEvent event) {
        if (event != null) {
            Logger.i("MineFragment", "收到加入圈子通知");
            needRefreshDynmicData = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserFollowDataChangedEvent event) {
        if (event != null) {
            Logger.i("MineFragment", "收到用户关系信息发生改变通知");
            needRefreshDynmicData = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyPostCountChangedEvent event) {
        if (event != null) {
            Logger.i("MineFragment", "收到我的帖子数量改变通知");
            needRefreshDynmicData = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyCommentCountChangedEvent event) {
        if (event != null) {
            Logger.i("MineFragment", "收到我的评论数量改变通知");
            needRefreshDynmicData = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the registration made in layoutInit so the bus no longer delivers events to a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getDescription() {
        return "mine_home";
    }

}
