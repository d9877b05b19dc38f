/*
 * Shows one club's detail page as a tab bar of child fragments, one per ClubTab value, each given
 * the club id, name and role. A tab icon carries a badge when HotEventUtil finds a hot event for
 * that tab's type code, the club and the user's role. Badges are rebuilt when a matching
 * HotEventConfirmEvent arrives on the main thread, at once if the page is active or on the next
 * onResume if it is paused. The fragment registers with EventBus in layoutInit and unregisters in
 * onDestroy.
 */
package com.nornerel.music.fragment.club;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import butterknife.BindView;

import com.nornerel.music.R;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.data.entity.club.ClubUserRole;
import com.nornerel.music.data.entity.common.HotEvent;
import com.nornerel.music.event.HotEventConfirmEvent;
import com.nornerel.music.util.HotEventUtil;
import com.nornerel.music.view.badge.BadgeImageView;
import com.nornerel.music.widget.FragmentTabHost;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 群详情
 */
public class ClubDetailFragment extends AbsFragment implements TabHost.OnTabChangeListener {

    /**
     * These keys are also put in the bundle every tab fragment receives.
     */
    public static final String ARGS_ID = "args.club_id";

    public static final String ARGS_NAME = "args.club_name";

    public static final String ARGS_ROLE = "args.role";

    public static final String ARGS_TAB = "args.tab";

    private int clubId;

    private String clubName;

    private ClubUserRole role;

    /**
     * Index of the tab selected on open; 0 when the argument is missing.
     */
    private int defaultTab = 0;

    /**
     * Set when a badge event arrives while paused, so onResume refreshes the badges once.
     */
    private boolean hotEventChanged = false;

    @BindView(R.id.yi_club_tab)
    FragmentTabHost tabHost;

    /**
     * Opens on the first tab.
     */
    public static ClubDetailFragment getInstance(int clubId, String clubName, ClubUserRole role) {
        return getInstance(clubId, clubName, role, 0);
    }

    public static ClubDetailFragment getInstance(int clubId, String clubName, ClubUserRole role, int tab) {
        ClubDetailFragment infoFragment = new ClubDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARGS_ID, clubId);
        bundle.putString(ARGS_NAME, clubName);
        // The role travels as its int code and parserParams turns it back with
        // ClubUserRole.valueOf.
        bundle.putInt(ARGS_ROLE, role.getRole());
        bundle.putInt(ARGS_TAB, tab);
        infoFragment.setArguments(bundle);
        return infoFragment;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void parserParams(Bundle bundle) {
        super.parserParams(bundle);
        clubId = bundle.getInt(ARGS_ID, 0);
        clubName = bundle.getString(ARGS_NAME);
        // A missing role is read as GUEST.
        role = ClubUserRole.valueOf(bundle.getInt(ARGS_ROLE, ClubUserRole.GUEST.getRole()));
        defaultTab = bundle.getInt(ARGS_TAB);
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        initTabs();
    }

    private void initTabs() {
        tabHost.setup(getContext(), getChildFragmentManager(), R.id.yi_tab_content);
        ClubTab tabType[] = ClubTab.values();
        // One bundle is built and passed to every tab, so all child fragments get the same
        // arguments.
        Bundle bundle = new Bundle();
        bundle.putInt(ClubDetailFragment.ARGS_ID, clubId);
        bundle.putString(ClubDetailFragment.ARGS_NAME, clubName);
        bundle.putInt(ClubDetailFragment.ARGS_ROLE, role.getRole());
        for (int i = 0; i < tabType.length; i++) {
            ClubTab tab = tabType[i];
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(getString(tab.getResName()));
            View view = LayoutInflater.from(getContext()).inflate(R.layout.tab_indicator, null);
            BadgeImageView tabIcon = (BadgeImageView) view.findViewById(R.id.tab_icon);
            setBadge(tab, tabIcon);
            TextView tabTitle = (TextView) view.findViewById(R.id.tab_title);
            tabIcon.setImageResource(tab.getResIcon());
            tabTitle.setText(getString(tab.getResName()));
            tabSpec.setIndicator(view);
            // Only the first tab starts highlighted; changeTabStyle moves the highlight when
            // defaultTab selects another.
            tabTitle.setEnabled(i == 0);
            tabIcon.setSelected(i == 0);
            // The factory returns an empty View; the tab's page comes from the fragment class
            // passed to addTab.
            tabSpec.setContent(new TabHost.TabContentFactory() {
                @Override
                public View createTabContent(String s) {
                    return new View(getContext());
                }
            });
            tabHost.addTab(tabSpec, tab.getClz(), bundle);
            // Replaces the tab's click so an analytics event is logged before switching; the child
            // view is looked up right after tab i is added, so getIdx must not exceed i.
            tabHost.getTabWidget().getChildTabViewAt(tab.getIdx()).setOnClickListener(getTabClickListener(tab.getIdx()));
        }
        tabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        // The listener is set before setCurrentTab, so a non-zero defaultTab triggers
        // changeTabStyle and moves the highlight off tab 0.
        tabHost.setOnTabChangedListener(this);
        tabHost.setCurrentTab(defaultTab);
    }

    private View.OnClickListener getTabClickListener(final int index) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Indexes 0, 1 and 2 log their own event; any other index only switches the tab.
                switch (index) {
                    case 0:
                        MobclickAgent.onEvent(getContext(), "group_post_view");
                        break;
                    case 1:
                        MobclickAgent.onEvent(getContext(), "group_task_view");
                        break;
                    case 2:
                        MobclickAgent.onEvent(getContext(), "group_introduce_view");
                        break;
                }
                tabHost.setCurrentTab(index);
            }
        };
    }

    @Override
    public void onTabChanged(String s) {
        changeTabStyle();
    }

    /**
     * Highlights the icon and title of the current tab and clears all others.
     */
    private void changeTabStyle() {
        ClubTab tabType[] = ClubTab.values();
        for (int i = 0; i < tabType.length; i++) {
            View view = tabHost.getTabWidget().getChildAt(i);
            TextView tabTitle = (TextView) view.findViewById(R.id.tab_title);
            ImageView tabIcon = (ImageView) view.findViewById(R.id.tab_icon);
            tabIcon.setSelected(i == tabHost.getCurrentTab());
            tabTitle.setEnabled(i == tabHost.getCurrentTab());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (hotEventChanged) {
            refreshTabEvent();
            hotEventChanged = false;
        }
    }

    /**
     * Looks up a hot event by a type code and the club id; a tab whose role has no code gets no
     * lookup and its badge is hidden.
     */
    private void setBadge(ClubTab tab, BadgeImageView tabIcon) {
        HotEvent hotEvent = null;
        switch (tab) {
            case DISCUSS:
                hotEvent = HotEventUtil.getHotEvent(getContext(), 30, clubId);
                break;
            case TRAIN:
                // Members check code 31, creator, admin and expert check 32, and any other role
                // checks nothing.
                switch (role) {
                    case MEMBER:
                        hotEvent = HotEventUtil.getHotEvent(getContext(), 31, clubId);
                        break;
                    case CREATOR:
                    case ADMIN:
                    case EXPERT:
                        hotEvent = HotEventUtil.getHotEvent(getContext(), 32, clubId);
                        break;
                }
                break;
            case INFO:
                // Only creator, admin and expert can see a badge on the info tab.
                switch (role) {
                    case CREATOR:
                    case ADMIN:
                    case EXPERT:
                        hotEvent = HotEventUtil.getHotEvent(getContext(), 33, clubId);
                        break;
                }
                break;
        }
        if (hotEvent != null) {
            tabIcon.showBadge();
        } else {
            tabIcon.hideBadge();
        }
    }

    private void refreshTabEvent() {
        ClubTab tabType[] = ClubTab.values();
        for (int i = 0; i < tabType.length; i++) {
            View view = tabHost.getTabWidget().getChildAt(i);
            BadgeImageView tabIcon = (BadgeImageView) view.findViewById(R.id.tab_icon);
            setBadge(tabType[i], tabIcon);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HotEventConfirmEvent hotEventConfirmEvent) {
        if (hotEventConfirmEvent != null && hotEventConfirmEvent.getHotEvent() != null) {
            // Only events whose type is listed in HotEventUtil.GROUP refresh the badges.
            for (int type : HotEventUtil.GROUP) {
                if (hotEventConfirmEvent.getHotEvent().getType() == type) {
                    // While paused the refresh waits for onResume.
                    if (isPaused) {
                        hotEventChanged = true;
                    } else {
                        refreshTabEvent();
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base teardown so no further events reach this page.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_club_detail;
    }
}
