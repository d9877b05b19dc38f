/*
 * Hosts two club lists, hot and mine, in one child container and swaps them as the tab group's
 * checked position changes, with the mine tab open only after login. A tap on tab 1 while logged
 * out opens login and sets waitingLogin instead. Login and logout events arrive over EventBus and
 * only set needRefresh. onResume then acts on both flags: it selects tab 1 after a pending login,
 * updates the create button, and either refreshes the shown child or falls back to tab 0.
 * currentFragment holds the child that is showing; onChecked sets it and onRefreshFragment reads
 * it.
 */
package com.nornerel.music.fragment.club;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.nornerel.music.R;
import com.nornerel.music.activities.MainActivity;
import com.nornerel.music.activities.common.RegActivity;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.event.LoginSuccessEvent;
import com.nornerel.music.event.LogoutEvent;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.util.UserUtils;
import com.nornerel.music.view.FlatRadioButton;
import com.nornerel.music.view.FlatTabGroup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupFragment extends AbsFragment implements MainActivity.IMainTabFragment,
        FlatTabGroup.OnTabCheckedListener {

    @InjectView(R.id.yi_group_tab)
    FlatTabGroup flatTabGroup;
    @InjectView(R.id.yi_toolbar_add)
    ImageView addMenu;

    private HotClubListFragment hotClubListFragment;
    private MineClubListFragment mineClubListFragment;

    /**
     * Must be a Fragment instance, since initWidgets casts it to Fragment; onCreate sets it to the
     * hot list, so that list shows first.
     */
    private MainActivity.IMainTabFragment currentFragment = null;

    /**
     * Set when tab 1 was tapped while logged out; onResume uses it to select tab 1 once the login
     * screen returns.
     */
    private boolean waitingLogin = false;
    private boolean needRefresh = false;

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceSate) {
        super.layoutInit(inflater,savedInstanceSate);
        // Lets the two subscribers below receive login and logout events; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both children are built once per GroupFragment and reused on every tab switch rather
        // than recreated.
        if (hotClubListFragment == null) {
            hotClubListFragment = new HotClubListFragment();
        }
        if (mineClubListFragment == null) {
            mineClubListFragment = new MineClubListFragment();
        }
        currentFragment = hotClubListFragment;
    }

    @Override
    public void onRefreshFragment() {
        if (currentFragment != null) {
            currentFragment.onRefreshFragment();
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_group;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();

        addMenu.setVisibility(UserUtils.canCreateClub() ? View.VISIBLE : View.GONE);
        // commitAllowingStateLoss lets the swap go through even after the host has saved its
        // state; the price is that the swap may be lost on restore.
        getChildFragmentManager().beginTransaction().replace(R.id.yi_fragment, (Fragment) currentFragment)
                .commitAllowingStateLoss();
        flatTabGroup.setOnTabClickListener(new FlatTabGroup.OnTabClickListener() {
            @Override
            public boolean onTabClick(FlatRadioButton view, int currentPosition) {
                // true only when the login screen takes over a tap on tab 1; every other tap
                // returns false and clears waitingLogin, so an old pending login cannot later
                // reselect tab 1.
                boolean result = true;
                if (currentPosition == 1 && !LoginCache.getInstance().isLogin()) {
                    waitingLogin = true;
                    UIHelper.openLoginActivity(getContext(), RegActivity.TYPE_LOGIN_MINE_CLUB);
                } else {
                    waitingLogin = false;
                    result = false;
                }
                return result;
            }
        });
        flatTabGroup.setOnTabCheckedListener(this);
    }

    @Override
    public void onChecked(FlatTabGroup group, int position) {
        // Positions other than 0 and 1 leave the container and currentFragment unchanged.
        switch (position) {
            case 0:
                getChildFragmentManager().beginTransaction().replace(R.id.yi_fragment, hotClubListFragment)
                        .commitAllowingStateLoss();
                currentFragment = hotClubListFragment;

                break;
            case 1:
                getChildFragmentManager().beginTransaction().replace(R.id.yi_fragment, mineClubListFragment)
                        .commitAllowingStateLoss();
                currentFragment = mineClubListFragment;
                break;
        }
    }

    @OnClick({R.id.yi_toolbar_add})
    public void onClick(View view) {
        // Only the add button is wired here; it opens the create-club screen.
        switch (view.getId()){
            case R.id.yi_toolbar_add:
                CreateClubFragment.launch(getContext());
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginSuccessEvent event) {
        Logger.i("MainFragment", "收到登录成功通知");
        // A user id of 0 or below is not treated as a login, so needRefresh stays as it was.
        if (event != null && event.getUserId() > 0) {
            needRefresh = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LogoutEvent event) {
        Logger.i("MainFragment", "收到退出登录通知");
        if (event != null) {
            needRefresh = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Events may arrive while the login screen covers this fragment, so the work waits until
        // it is visible again. For example: tap tab 1 while logged out, log in, then on resume tab
        // 1 is selected and the current child is refreshed.
        if (needRefresh) {
            if (waitingLogin) {
                flatTabGroup.setSelection(1);
                waitingLogin = false;
            }
            addMenu.setVisibility(UserUtils.canCreateClub() ? View.VISIBLE : View.GONE);
            if (currentFragment != null) {
                // After a logout the mine list has no user, so the view returns to tab 0 instead
                // of refreshing.
                if (LoginCache.getInstance().isLogin()) {
                    currentFragment.onRefreshFragment();
                } else {
                    flatTabGroup.setSelection(0);
                }
            }
            needRefresh = false;
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
