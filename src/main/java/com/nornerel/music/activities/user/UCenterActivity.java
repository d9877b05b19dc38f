/*
 * Shows one user's profile page: a header with a follow button, and a pager with a posts tab and a
 * comments tab under a header that sticks as the page scrolls. onCreate finds the user id from an
 * int extra or from a JSON UserInfo extra, then asks for the user's details and builds the two
 * list fragments. The details response is kept in userInfoResponse. Follow results and activity
 * results later change that response in place. The sticky header layout calls back here to fade
 * the toolbar and to ask whether the visible list is at its top.
 */
package com.nornerel.music.activities.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nornerel.music.R;
import com.nornerel.music.activities.user.fragments.UserCommentListFragment;
import com.nornerel.music.activities.user.fragments.UserPostListFragment;
import com.nornerel.music.adapter.FragmentAdapter;
import com.nornerel.music.base.BaseResponse;
import com.nornerel.music.base.RequestHandler;
import com.nornerel.music.base.lifecycle.app.FragmentActivity;
import com.nornerel.music.beans.UserInfo;
import com.nornerel.music.event.UserFollowDataChangedEvent;
import com.nornerel.music.fragment.comment.CommentDetailFragment;
import com.nornerel.music.fragment.post.AuditionPostDetailFragment;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.network.ResponseEntity_New;
import com.nornerel.music.util.StatusBarUtils;
import com.nornerel.music.view.TabView;
import com.nornerel.music.widget.UFollowButton;
import com.nornerel.music.widget.listitem.UserListItemView;
import com.nornerel.music.widget.refreshview.XRefreshView;
import com.nornerel.music.widget.stick.IpmlScrollChangListener;
import com.nornerel.music.widget.stick.StickHeaderLayout;
import com.nornerel.music.widget.user.UcenterHeaderView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户个人中心页面
 */
public class UCenterActivity extends FragmentActivity implements IpmlScrollChangListener {

    /**
     * Intent extra keys: ARGS_ID holds an int id, and ARGS_INFO holds a UserInfo serialized to
     * JSON by fastjson.
     */
    private static final String ARGS_ID = "user.id";
    private static final String ARGS_INFO = "user.info";
    private int userId;
    private ViewPager viewPager;
    private FragmentAdapter adapter;
    private List<Fragment> fragmentList = new ArrayList<>();
    private StickHeaderLayout layout;

    private UcenterHeaderView headerView;
    private UserInfo userInfo;

    //title的那两个toolbar，渐变透明色
    private TextView titleView;
    private View toolBar;
    private LinearLayout tabContainer;

    /**
     * Stays null until getUserDetailHandler parses a successful response. onActivityResult checks
     * for null before it changes the counts.
     */
    private ResponseEntity_New.UserInfoResponse userInfoResponse;

    public static void launch(Context context, int userId) {
        Intent intent = new Intent(context, UCenterActivity.class);
        intent.putExtra(ARGS_ID, userId);
        context.startActivity(intent);
    }

    /**
     * Same as the Context variant, except that overridePendingTransition(0, 0) turns off the
     * opening animation.
     */
    public static void launch(Activity activity, int userId) {
        Intent intent = new Intent(activity, UCenterActivity.class);
        intent.putExtra(ARGS_ID, userId);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * With a null userInfo the intent carries no extras at all. onCreate then sees id 0 and no
     * info, and returns right after setContentView.
     */
    public static void launch(Context context, UserInfo userInfo) {
        Intent intent = new Intent(context, UCenterActivity.class);
        if (userInfo != null) {
            intent.putExtra(ARGS_INFO, JSON.toJSONString(userInfo));
        }
        context.startActivity(intent);
    }

    /**
     * Builds the intent without starting it, for callers that start it themselves.
     */
    public static Intent getLaunch(Context context, int userId) {
        Intent intent = new Intent(context, UCenterActivity.class);
        intent.putExtra(ARGS_ID, userId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBar(this);
        setContentView(R.layout.activity_ucenter);
        // The default of 0, or any negative id, means the caller gave no id, so the JSON UserInfo
        // extra is tried next.
        userId = getIntent().getIntExtra(ARGS_ID, 0);
        if (userId <= 0) {
            String userInfoStr = getIntent().getStringExtra(ARGS_INFO);
            if (!TextUtils.isEmpty(userInfoStr)) {
                userInfo = JSON.parseObject(userInfoStr, UserInfo.class);
            }
            if (userInfo == null) {
                // Returning here skips every listener, the details request and the pager setup, so
                // the layout stays empty.
                return;
            }
            userId = userInfo.getId();
        }
        UFollowButton.prepareAnimationResourceSync(this);
        headerView = (UcenterHeaderView) findViewById(R.id.yi_ucenter_header);
        findViewById(R.id.yi_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The callback gets the target id and the requested follow state, and either branch passes
        // both to postData unchanged.
        headerView.setOnFollowClickListener(new UserListItemView.OnFollowClickListener() {
            @Override
            public void onFollowClick(int userId, boolean follow) {
                if (!follow) {
                    postData(userId, false);
                } else {
                    postData(userId, true);
                }
            }
        });
        viewPager = (ViewPager) findViewById(R.id.vp_view_pager);

        toolBar = findViewById(R.id.yi_toolbar);
        titleView = (TextView) findViewById(R.id.yi_toolbar_title);

        layout = (StickHeaderLayout) findViewById(R.id.stick_header_layout);
        tabContainer = (LinearLayout) findViewById(R.id.yi_tab_container);
        // Registering this activity makes the layout call onScrollChange and isReadyForPull.
        layout.setScroll(this);
        // Only when the page was opened with a UserInfo: header and title are filled at once,
        // while the details request is still in flight.
        if (userInfo != null) {
            headerView.preBindData(userInfo);
            titleView.setText(userInfo.getName());
        }
        Request_ykb.getUserDetail(String.valueOf(userId), getUserDetailHandler);
        // The order the fragments are added sets the page index: 0 is posts and 1 is comments.
        // This matches tab children 0 and 1, which setTabClickListener, onTabSelected and the
        // count labels all rely on.
        fragmentList.add(UserPostListFragment.newInstance(userId));
        fragmentList.add(UserCommentListFragment.newInstance(userId));
        adapter = new FragmentAdapter(getSupportFragmentManager(), fragmentList);
        // The listener is added before setAdapter, so it is in place for every later page change.
        viewPager.addOnPageChangeListener(viewPageChangeListener);
        viewPager.setAdapter(adapter);
        setTabClickListener();
    }


    private ViewPager.OnPageChangeListener viewPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Calls the fragments' onResume and onPause directly, so only the visible page acts as
            // resumed. For example, UserCommentListFragment.onPause stops its list adapter.
            onTabSelected(position);
            for (int i = 0; i < fragmentList.size(); i++) {
                if (position == i) {
                    fragmentList.get(i).onResume();
                } else {
                    fragmentList.get(i).onPause();
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Each tab switches the page only when the pager is on the other page, with smooth scrolling.
     */
    private void setTabClickListener() {
        if (tabContainer == null) {
            return;
        }
        tabContainer.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager.getCurrentItem() == 1) {
                    viewPager.setCurrentItem(0, true);
                }
            }
        });
        tabContainer.getChildAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager.getCurrentItem() == 0) {
                    viewPager.setCurrentItem(1, true);
                }
            }
        });
    }

    private void onTabSelected(int position) {
        if (tabContainer == null) {
            return;
        }
        // A position outside the range of tab children is ignored.
        if (position >= tabContainer.getChildCount() || position < 0) {
            return;
        }
        // Exactly one tab, the one at position, ends up selected.
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            ((TabView) tabContainer.getChildAt(i)).setTabSelected(i == position);
        }
    }

    /**
     * Success parses the data into userInfoResponse. Tab counts are set when dynamic is present,
     * and title and header when base is present. A failure changes nothing.
     */
    private RequestHandler getUserDetailHandler = new RequestHandler() {
        @Override
        public void onSuccess(BaseResponse response) {
            if (response == null) {
                return;
            }
            userInfoResponse = JSON.parseObject(response.getData(), ResponseEntity_New.UserInfoResponse.class);
            // For example, a dynamic.post of "12" gives the posts tab the label "   帖子 (12)  ".
            if (userInfoResponse != null && userInfoResponse.dynamic != null) {
                ((TabView) tabContainer.getChildAt(0)).setText(String.format("   帖子 (%s)  ", userInfoResponse.dynamic.post));
                ((TabView) tabContainer.getChildAt(1)).setText(String.format("   评论 (%s)  ", userInfoResponse.dynamic.comment));
            }
            // A response without base still updates the tab counts, but the title and header keep
            // whatever preBindData set.
            if (userInfoResponse == null || userInfoResponse.base == null) {
                return;
            }
            titleView.setText(userInfoResponse.base.name);
            headerView.bindData(userInfoResponse);
        }

        @Override
        public void onFailure(int failureCode, int errorCode, String errorMsg) {

        }
    };

    @Override
    public void onStartScroll() {
    }

    @Override
    public void onStopScroll() {
    }

    @Override
    public boolean isReadyForPull() {
        // FragmentAdapter.getItem maps the pager index to the fragment in fragmentList.
        Fragment currentFragment = adapter.getItem(viewPager.getCurrentItem());
        ViewGroup wrappedView = (ViewGroup) currentFragment.getView();
        if (wrappedView != null) {
            return isOnTop(wrappedView);
        } else {
            // If the fragment has no view yet, it counts as ready.
            return true;
        }
    }

    @Override
    public void onScrollChange(int scroll, int topHeight) {
        // The product and the division are int arithmetic, done before the result is widened to
        // float. For example, scroll 100 with topHeight 400 gives 25500 / 400 = 63, and scroll
        // equal to topHeight gives 255.
        float toolBarAlpha = 255 * scroll / topHeight;
        titleView.setTextColor(Color.argb((int) toolBarAlpha, 0xFF, 0xFF, 0xFF));
        // The title text and the blue toolbar background share the same alpha, so both fade in
        // together as the header scrolls away.
        toolBar.setBackgroundColor(Color.argb((int) toolBarAlpha, 0x45, 0x98, 0xFF));
    }

    /**
     * 是否在顶部
     */
    private boolean isOnTop(ViewGroup wrappedView) {
        // Only an XRefreshView as the first child of the fragment's root view can report being at
        // the top. Any other layout counts as not at top.
        if (wrappedView.getChildAt(0) != null && wrappedView.getChildAt(0) instanceof XRefreshView) {
            return ((XRefreshView) wrappedView.getChildAt(0)).isTop();
        }
        return false;
    }

    /**
     * Public so that a list fragment hosted here can make the sticky layout scroll back to its top
     * once the fragment's list reaches its top.
     */
    public void scrollToTop() {
        if (layout != null) {
            layout.onContentTop();
        }
    }

    /**
     * Sends the follow or unfollow request. Local state changes only when the response data, read
     * by Boolean.valueOf, equals the requested state. Boolean.valueOf yields true only for "true"
     * in any letter case, so for an unfollow any other data, null included, counts as a match. On
     * a match the following flag is set and the follower count moves by one: "10" becomes "11" on
     * follow and "9" on unfollow.
     */
    private void postData(int followId, boolean follow) {
        Request_ykb.addOrCancelFocus(String.valueOf(followId), follow ? "true" : "false", new RequestHandler() {
            @Override
            public void onSuccess(BaseResponse response) {
                if (response == null) {
                    return;
                }
                boolean bData = Boolean.valueOf(response.getData());
                if (bData == follow) {
                    userInfoResponse.relation.following = follow;
                    if (!follow) {
                        userInfoResponse.dynamic.follower = String.valueOf(Integer.valueOf(userInfoResponse.dynamic.follower) - 1);
                    } else {
                        userInfoResponse.dynamic.follower = String.valueOf(Integer.valueOf(userInfoResponse.dynamic.follower) + 1);
                    }
                    // Lets other EventBus subscribers know that follow data changed.
                    EventBus.getDefault().post(new UserFollowDataChangedEvent());
                }
            }

            @Override
            public void onFailure(int failureCode, int errorCode, String errorMsg) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both pager fragments first. After that, this activity adjusts its
        // own tab counts.
        for (Fragment fragment : fragmentList) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        // Only results that are OK and carry an intent are handled. Cancels and empty results
        // change no count.
        if (resultCode == RESULT_OK && null != data) {
            switch (requestCode) {
                // A post detail reports a removed post through "post.removed", and a comment detail
                // a removed comment through "args.removed"; each removal lowers the matching tab
                // count by one.
                case AuditionPostDetailFragment.REQUEST_CODE:
                    if (data.getBooleanExtra("post.removed", false) && userInfoResponse != null
                            && userInfoResponse.dynamic != null) {
                        // For example, a post count of "5" becomes "4", and the tab reads "   帖子
                        // (4)  ".
                        this.userInfoResponse.dynamic.post = String.valueOf(Integer.valueOf(userInfoResponse.dynamic.post) - 1);
                        ((TabView) tabContainer.getChildAt(0)).setText(String.format("   帖子 (%s)  ", userInfoResponse.dynamic.post));
                    }

                    break;
                case CommentDetailFragment.REQUEST_CODE:
                    if (data.getBooleanExtra("args.removed", false) && userInfoResponse != null
                            && userInfoResponse.dynamic != null) {
                        this.userInfoResponse.dynamic.comment = String.valueOf(Integer.valueOf(userInfoResponse.dynamic.comment) - 1);
                        ((TabView) tabContainer.getChildAt(1)).setText(String.format("   评论 (%s)  ", userInfoResponse.dynamic.comment));
                    }
                    break;
            }
        }
    }
}
