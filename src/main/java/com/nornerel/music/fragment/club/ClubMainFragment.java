/*
 * Runs the club home screen: a title-bar popup chooses between a hot-club page and a tabbed area
 * whose news, create and mine pages are child fragments swapped into one container. requestData
 * fetches the logged-in user's dynamic, and setMenuTab then picks the page from its group count or
 * from a tab passed in the activity's bundle; logged-out users get the hot page. EventBus handlers
 * only set the needRefresh, mainRefresh and hotEventChanged flags, and onResume acts on them by
 * refetching or by reopening a page with reload. A ViewSwitcher toggles between the loading page
 * and content, and hasLoaded records the first success.
 */
package com.nornerel.music.fragment.club;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.OnClick;

import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.activities.MainActivity;
import com.nornerel.music.activities.common.RegActivity;
import com.nornerel.music.base.SingleClickListener;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.common.HotEvent;
import com.nornerel.music.data.entity.user.Dynamic;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.User;
import com.nornerel.music.event.CreateClubSuccessEvent;
import com.nornerel.music.event.CreateClubTaskSuccessEvent;
import com.nornerel.music.event.HotEventConfirmEvent;
import com.nornerel.music.event.JoinedClubEvent;
import com.nornerel.music.event.LoginSuccessEvent;
import com.nornerel.music.event.LogoutEvent;
import com.nornerel.music.event.QuitClubEvent;
import com.nornerel.music.event.UpdateClubInfoSuccessEvent;
import com.nornerel.music.event.UpdateHotEvent;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.util.HotEventUtil;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.util.UserUtils;
import com.nornerel.music.view.LoadingPage;
import com.nornerel.music.view.TabView;
import com.nornerel.music.widget.popup.ActionMenu;
import com.nornerel.music.widget.popup.MenuListPopupWindow;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 圈子首页
 * 需要刷新的状态：
 * 1、登录成功
 * 2、创建新任务
 * 3、加入新圈子
 * 4、退出圈子
 * 5、创建圈子
 * 6、修改圈子信息
 * 7、退出登录
 * 收到通知时先做标记，等待页面重新显示时再做操作
 */
public class ClubMainFragment extends AbsFragment implements MainActivity.IMainTabFragment, MenuListPopupWindow.OnMenuItemClickListener {
    /**
     * Each value must equal the numeric tag of a tab view in the inflated tab layouts: the click
     * handler parses each container's tag, and setTabSelect parses each TabView's tag, as an int
     * and compares it with these.
     */
    public static final int TAB_NEWS = 1;
    public static final int TAB_CREATE = 2;
    public static final int TAB_MINE = 3;
    @BindView(R.id.yi_title)
    TextView titleView;
    @BindView(R.id.yi_title_icon)
    ImageView titleIcon;
    @BindView(R.id.yi_loading_page)
    LoadingPage loadingPage;
    @BindView(R.id.yi_reuse_switcher)
    ViewSwitcher viewSwitcher;
    @BindView(R.id.yi_tab_container)
    LinearLayout tabContainer;
    @BindView(R.id.yi_tab_container_line)
    View tabContainerLine;
    /**
     * The inflated tab strip, tagged "teacher" or "user"; setTab compares that tag with the
     * current role so the strip is re-inflated only when the role changes.
     */
    private LinearLayout tabView;
    /**
     * 热门圈子
     */
    private HotClubFragment hotClubFragment;
    /**
     * 教师视角 --- 专攻
     */
    private TeacherOwnFragment teacherOwnFragment;
    /**
     * 用户视角--- 我要学
     */
    private MineClubFragment mineClubFragment;
    /**
     * 圈子动态
     */
    private ClubNewsFragment clubNewsFragment;

    /**
     * Last dynamic returned by a successful fetch; setMenuTab reads its group count, and while it
     * is null the default page is the hot page.
     */
    private Dynamic dynamic;
    /**
     * 弹出框
     */
    private MenuListPopupWindow selectPopupWindow;
    /**
     * Cached request callback, reused across fetches until it is unsubscribed and then rebuilt by
     * getRequestResultRequestSubscriber; onDestroy unsubscribes it.
     */
    private RequestSubscriber<RequestResult<Dynamic>> requestResultRequestSubscriber;

    /**
     * 当前显示的模块
     */
    private ClubTabFragment currentFragment = null;

    /**
     * 标记是否需要刷新当前显示的模块
     */
    private boolean needRefresh = false;
    /**
     * 主页的状态是否需要处理，正常情况下，登录、退出时需要处理
     */
    private boolean mainRefresh = false;
    /**
     * Tab most recently passed to setTabSelect; setDefaultTab uses it as the fallback for a
     * missing args.tab, and the hot-event handler checks it.
     */
    private int tabSelected = TAB_NEWS;
    /**
     * 默认显示的tab页面
     */
    private int defaultTab = 0;
    /**
     * Set when a hot event arrives while paused, so onResume refreshes the badges once and clears
     * it.
     */
    private boolean hotEventChanged = false;

    /**
     * 子模块的刷新接口
     */
    public interface ClubTabFragment {
        /**
         * 页面从不可见转成可见的时候进行此刷新
         */
        void onRefreshFragment();

        /**
         * 重新加载数据
         */
        void reload();
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        // Registered here and unregistered in onDestroy, so event flags keep being recorded while
        // the page is hidden or paused.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        // For a logged-in user, hot events of types 30, 31 and 34 found at setup are passed to
        // confirmHotEvents; a null list skips that step.
        if (LoginCache.getInstance().isLogin()) {
            List<HotEvent> hotEventList = HotEventUtil.getHotEventListByType(getContext(), 30, 31, 34);
            if (hotEventList != null) {
                HotEventUtil.confirmHotEvents(getContext(), hotEventList);
            }
        }
        // Must run before setMenuTab, which consumes defaultTab.
        setDefaultTab();
        // Built once; the item values 0 and 1 are the positions used by setItemSelected and the
        // values onMenuClick switches on.
        if (selectPopupWindow == null) {
            selectPopupWindow = new MenuListPopupWindow(getContext());
            selectPopupWindow.setOnListItemClickListener(this);
            selectPopupWindow.addActions(new ActionMenu("我的圈子", 0, false, false),
                    new ActionMenu("热门圈子", 1, false, false));
        }
        loadingPage.setPageLoadingListener(this);
    }

    private void setTab(final int tab){

        // Logged out: the tab strip is left unchanged and no listeners are set.
        if (!LoginCache.getInstance().isLogin()) {
            return;
        }

        if (UserUtils.canCreateClub()) {
            // 教师身份
            if(tabView == null || tabView.getTag() == null || !tabView.getTag().equals("teacher")){
                // Only reached when no strip exists or its role tag differs; old views are removed
                // before the matching layout is inflated.
                tabContainer.removeAllViews();
                tabView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_group_teacher_tab,null);
                tabContainer.addView(tabView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
                tabView.setTag("teacher");
            }
        }else{
            // 其它用户身份
            if (tabView == null || tabView.getTag() == null || !tabView.getTag().equals("user")){
                tabContainer.removeAllViews();
                tabView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_group_user_tab,null);
                tabContainer.addView(tabView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
                tabView.setTag("user");
            }
        }

        // 更新所属tab
        setTabSelect(tab);

        // 更新红点状态
        setTabHotView();

        // Listeners are set again on every call; setOnClickListener replaces the previous one, so
        // they don't pile up. Each click parses the container's tag as an int, so a non-numeric
        // tag throws NumberFormatException and an unknown number does nothing.
        for (int idx = 0; idx < tabView.getChildCount(); idx++) {
            tabView.getChildAt(idx).setOnClickListener(new SingleClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (Integer.valueOf(v.getTag().toString())) {
                        case TAB_NEWS:
                            showClubNews();
                            break;
                        case TAB_CREATE:
                            showCreateClub();
                            break;
                        case TAB_MINE:
                            showMineClub();
                            break;
                    }
                }
            }));
        }
    }

    private void setTabSelect(int tab){
        // Each child is taken to be a RelativeLayout whose first child is a TabView; the TabView
        // whose tag equals the argument is selected and every other one deselected, e.g. tab 2
        // selects only the TabView tagged "2".
        for (int idx = 0; idx < tabView.getChildCount(); idx++) {
            RelativeLayout container = (RelativeLayout) tabView.getChildAt(idx);
            // This local shadows the tabView field inside the loop body; the loop condition still
            // reads the field, which is the strip.
            TabView tabView = (TabView) container.getChildAt(0);

            // tag和tab位置绑定
            tabView.setTabSelected(tabView.getTag() != null && Integer.valueOf(tabView.getTag().toString()).intValue() == tab);
        }
        // Stored even when no TabView matched.
        tabSelected = tab;
    }

    private void setTabHotView() {
        // Nothing to update before setTab has inflated a strip.
        if (tabView == null || tabView.getTag() == null){
            return;
        }
        // Badge yi_hot_3 is shown while any hot event of types 30, 31 or 34 exists and hidden
        // otherwise; yi_hot_2 likewise for types 32 and 33. A layout lacking a badge id is
        // skipped.
        if (tabView.findViewById(R.id.yi_hot_3) != null && HotEventUtil.hasHotEventByType(getContext(), new int[]{30, 31, 34})) {
            tabView.findViewById(R.id.yi_hot_3).setVisibility(View.VISIBLE);
        } else if (tabView.findViewById(R.id.yi_hot_3) != null) {
            tabView.findViewById(R.id.yi_hot_3).setVisibility(View.GONE);
        }
        if (tabView.findViewById(R.id.yi_hot_2) != null && HotEventUtil.hasHotEventByType(getContext(), new int[]{32, 33})) {
            tabView.findViewById(R.id.yi_hot_2).setVisibility(View.VISIBLE);
        } else if (tabView.findViewById(R.id.yi_hot_2) != null) {
            tabView.findViewById(R.id.yi_hot_2).setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the first page: defaultTab 1 to 3 opens that tab, -1 opens the hot page, and either
     * is reset to 0 so later calls fall to the last branch. Example: args.tab 2 calls
     * showCreateClub and leaves defaultTab 0. Any other non-zero value matches no case, shows
     * nothing and is still reset.
     */
    private void setMenuTab(){

        if (titleIcon != null) {
            titleIcon.setVisibility(View.VISIBLE);
        }
        if (defaultTab != 0 && defaultTab != -1){
            switch (defaultTab){
                case TAB_NEWS:
                    showClubNews();
                    break;
                case TAB_CREATE:
                    showCreateClub();
                    break;
                case TAB_MINE:
                    showMineClub();
                    break;
            }
            defaultTab = 0;

        }else if (defaultTab == -1){
            showHotClub();
            defaultTab = 0;
        }else{

            // 如果已经登录且有圈子，显示自己的圈子，其它情况全部显示热门圈子
            if (LoginCache.getInstance().isLogin() && dynamic != null && dynamic.getGroupCount() != 0) {
                showClubNews();
            } else {

                showHotClub();
            }

        }
    }

    private void hideTab(){
        tabContainer.setVisibility(View.GONE);
        tabContainerLine.setVisibility(View.GONE);
    }

    private void showTab(){
        tabContainer.setVisibility(View.VISIBLE);
        tabContainerLine.setVisibility(View.VISIBLE);
    }

    public void showHotClub() {
        // 页面已经显示的情况下，需要判断是否切换到，如果已经是在当前所属界面，不刷新界面
        if (currentFragment instanceof HotClubFragment){
            if (!needRefresh) {
                return;
            } else {
                currentFragment.reload();
            }
        }
        // The popup item is selected first because the title is read from the selected action.
        selectPopupWindow.setItemSelected(1);
        titleView.setText(selectPopupWindow.getSelectAction().getLabel());
        hideTab();
        if (hotClubFragment == null) {
            hotClubFragment = new HotClubFragment();
        } else if (needRefresh) {
            hotClubFragment.reload();
        }
        // commitAllowingStateLoss lets the replace happen even after state has been saved, e.g.
        // from the async fetch callback, at the cost that the change may be lost on restore.
        getChildFragmentManager().beginTransaction().replace(R.id.yi_fragment_container, hotClubFragment).commitAllowingStateLoss();
        currentFragment = hotClubFragment;
    }

    /**
     * Same guard as showHotClub; selects popup item 0, shows the tab strip and marks TAB_NEWS,
     * though setTab skips the strip when logged out.
     */
    public void showClubNews() {

        // 页面已经显示的情况下，需要判断是否切换到，如果已经是在当前所属界面，不刷新界面
        if (currentFragment instanceof ClubNewsFragment){
            if (!needRefresh) {
                return;
            } else {
                currentFragment.reload();
            }
        }
        selectPopupWindow.setItemSelected(0);
        titleView.setText(selectPopupWindow.getSelectAction().getLabel());
        showTab();
        setTab(TAB_NEWS);
        if (clubNewsFragment == null) {
            clubNewsFragment = new ClubNewsFragment();
        }else if (needRefresh){
            clubNewsFragment.reload();
        }
        getChildFragmentManager().beginTransaction().replace(R.id.yi_fragment_container, clubNewsFragment)
                .commitAllowingStateLoss();
        currentFragment = clubNewsFragment;
    }

    /**
     * Teacher page under the same popup item 0 as news; the tab strip switches to TAB_CREATE.
     */
    public void showCreateClub() {

        // 页面已经显示的情况下，需要判断是否切换到，如果已经是在当前所属界面，不刷新界面
        if (currentFragment instanceof TeacherOwnFragment){
            if (!needRefresh) {
                return;
            } else {
                currentFragment.reload();
            }
        }
        selectPopupWindow.setItemSelected(0);
        titleView.setText(selectPopupWindow.getSelectAction().getLabel());

        showTab();
        setTab(TAB_CREATE);
        if (teacherOwnFragment == null) {
            teacherOwnFragment = new TeacherOwnFragment();
        }else if (needRefresh){
            teacherOwnFragment.reload();
        }
        getChildFragmentManager().beginTransaction().replace(R.id.yi_fragment_container, teacherOwnFragment)
                .commitAllowingStateLoss();
        currentFragment = teacherOwnFragment;
    }

    /**
     * Mine page, also under popup item 0, marked as TAB_MINE.
     */
    public void showMineClub() {

        // 页面已经显示的情况下，需要判断是否切换到，如果已经是在当前所属界面，不刷新界面
        if (currentFragment instanceof MineClubFragment){
            if (!needRefresh) {
                return;
            } else {
                currentFragment.reload();
            }
        }
        selectPopupWindow.setItemSelected(0);
        titleView.setText(selectPopupWindow.getSelectAction().getLabel());
        showTab();
        setTab(TAB_MINE);
        if (mineClubFragment == null) {
            mineClubFragment = new MineClubFragment();
        }else if (needRefresh){
            mineClubFragment.reload();
        }
        getChildFragmentManager().beginTransaction().replace(R.id.yi_fragment_container, mineClubFragment)
                .commitAllowingStateLoss();
        currentFragment = mineClubFragment;
    }

    /**
     * Logged in: shows the loading view and lets the fetch callback choose the page. Logged out:
     * picks the page now and marks success only if the page hasn't loaded yet.
     */
    @Override
    public void requestData() {
        if (LoginCache.getInstance().isLogin()) {
            pageLoading();
            User.getUserDynamic(getRequestResultRequestSubscriber());
        } else {
            setMenuTab();

            if (isPageLoadingAvailable()) {
                pageLoadingSuccess();
            }
        }
    }

    @Override
    protected boolean isPageLoadingAvailable() {
        // True until the first success; afterwards fetch results no longer switch the loading
        // view, and errors leave the content showing.
        return !hasLoaded;
    }

    /**
     *	加载页面 正在加载状态
     */
    public void pageLoading() {
        // loadingPage is null before binding and after unbind clears it.
        if (loadingPage == null) {
            return;
        }

        // 切换到加载界面
        loadingPage.loadingPage();
        // Steps only when the loading page isn't already current, so repeated calls don't flip
        // back to the content.
        if (viewSwitcher.getCurrentView() != loadingPage) {
            viewSwitcher.showPrevious();
        }
        // Clearing hasLoaded blocks the title-bar popup and lets the next fetch result switch the
        // view again.
        hasLoaded = false;
    }

    /**
     *	加载页面 成功状态
     */
    @Override
    public void pageLoadingSuccess() {
        if (loadingPage == null) {
            return;
        }

        // 切换到成功界面
        loadingPage.loadingSuccess();
        if (viewSwitcher.getCurrentView() == loadingPage) {
            viewSwitcher.showNext();
        }

        // From here onClick may open the popup.
        hasLoaded = true;
    }

    /**
     *	加载页面 通用错误状态
     */
    @Override
    public void pageLoadingError() {
        // Unlike pageLoading, hasLoaded is left unchanged.
        if (loadingPage == null) {
            return;
        }

        // 切换到错误界面
        loadingPage.loadingError();
        if (viewSwitcher.getCurrentView() != loadingPage) {
            viewSwitcher.showPrevious();
        }
    }

    /**
     *	加载页面 网络错误状态
     */
    @Override
    public void pageLoadingNetworkError() {
        if (loadingPage == null) {
            return;
        }

        loadingPage.loadingNetworkError();
        if (viewSwitcher.getCurrentView() != loadingPage) {
            viewSwitcher.showPrevious();
        }
    }


    @Override
    public boolean onMenuClick(ActionMenu action) {

        // Choosing the already selected item returns false without any change.
        if (action.getValue() == selectPopupWindow.getSelectPosition()) {
            return false;
        }

        switch (action.getValue()) {
            case 0:

                // Item 0 needs a login: when logged out, the login screen opens and false is
                // returned, keeping the current page.
                if (LoginCache.getInstance().isLogin()) {
                    showClubNews();
                } else {
                    UIHelper.openLoginActivity(getContext(), RegActivity.TYPE_LOGIN_MINE_CLUB);
                    return false;
                }
                break;
            case 1:
                showHotClub();
                break;
        }

        return true;
    }

    @Override
    protected int getContentView() {
        return R.layout.layout_club_main;
    }

    /**
     * 显示在可视界面的回调
     */
    @Override
    public void onRefreshFragment() {
        // Forwarded only to the page currently shown; before any page is shown nothing happens.
        if (currentFragment != null){
            currentFragment.onRefreshFragment();
        }
    }

    /**
     * resume时候处理刷新状态
     */
    private void stateRefresh(){
        // Only with a pending refresh and while attached. needRefresh stays true during the show
        // call so even an already-current page reloads, and is cleared afterwards.
        if (needRefresh && isAdded()) {
            if (LoginCache.getInstance().isLogin()) {
                showClubNews();
            } else {
                showHotClub();
            }
            needRefresh = false;
        }
    }

    /**
     * 读取默认显示的tab
     */
    private void setDefaultTab(){
        // Assumes the host is MainActivity. A bundle without args.tab gives tabSelected, TAB_NEWS
        // on a new instance, so setMenuTab opens news; no bundle gives 0, so the dynamic decides.
        Bundle bundle = ((MainActivity)getActivity()).getFragmentBundle();
        if (bundle != null){
            defaultTab = bundle.getInt("args.tab",tabSelected);
        }else{
            defaultTab = 0;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Badges deferred while paused are refreshed first.
        if (hotEventChanged) {
            setTabHotView();
            hotEventChanged = false;
        }
        // After a login or logout, a logged-in user gets a fresh fetch whose callback picks the
        // page, and needRefresh stays set on this path. When logged out, mainRefresh stays true
        // and stateRefresh opens the hot page.
        if (mainRefresh && LoginCache.getInstance().isLogin()) {
            pageLoading();
            User.getUserDynamic(getRequestResultRequestSubscriber());
            mainRefresh = false;
        } else {
            stateRefresh();
        }
    }


    @Override
    @OnClick(R.id.yi_title_bar)
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.yi_title_bar:
                // Ignored until the page has loaded at least once since the last pageLoading.
                if (!hasLoaded) {
                    return;
                }
                if (selectPopupWindow == null) {
                    return;
                }
                if (!selectPopupWindow.isShowing()) {
                    // x is half the icon width minus the popup width less 31.5 dp, and y is 6 dp.
                    // Example: density 2, icon 48 px, popup 300 px gives x = 24 - (300 - 63) =
                    // -213 and y = 12.
                    selectPopupWindow.showAsDropDown(titleIcon, titleIcon
                                    .getWidth() / 2
                                    - (selectPopupWindow.getWidth() - (int) (31.5 * AppStructure
                                    .getInstance().getScreenDensity())),
                            (int) (6 * AppStructure.getInstance().getScreenDensity()));
                } else {
                    selectPopupWindow.dismiss();
                }
                break;
        }
    }

    /**
     * 登录成功，标记刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginSuccessEvent loginSuccessEvent){
        Logger.i("MainFragment", "收到登录成功通知");
        // Only a positive user id counts; both flags are set so the next resume refetches the
        // dynamic.
        if (loginSuccessEvent != null && loginSuccessEvent.getUserId() > 0){
            needRefresh = true;
            mainRefresh = true;
        }
    }

    /**
     * 退出登录，标记刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LogoutEvent logoutEvent){
        Logger.i("MainFragment", "收到退出登录通知");
        if (logoutEvent != null){

            // Both flags are set; since the user is then logged out, onResume takes the
            // stateRefresh path and opens the hot page.
            needRefresh = true;
            mainRefresh = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CreateClubTaskSuccessEvent createClubTaskSuccessEvent){

        // Club changes only set needRefresh, as do the join, quit, create and update handlers
        // below; the next resume reopens news or hot through stateRefresh, with no new fetch
        // unless mainRefresh is also set.
        if (createClubTaskSuccessEvent != null) {
            Logger.i("MainFragment", "收到创建新任务通知");
            needRefresh = true;

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JoinedClubEvent joinedClubEvent){

        if(joinedClubEvent != null){
            Logger.i("MainFragment", "收到加入新圈子通知");
            // 下次用到再刷新
            needRefresh = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(QuitClubEvent quitClubEvent){
        if(quitClubEvent != null){
            Logger.i("MainFragment", "收到退出圈子通知");
            needRefresh = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CreateClubSuccessEvent createClubSuccessEvent){
        if(createClubSuccessEvent != null){
            Logger.i("MainFragment", "收到创建新圈子通知");
            needRefresh = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateClubInfoSuccessEvent updateClubInfoSuccessEvent){
        if(updateClubInfoSuccessEvent != null){
            Logger.i("MainFragment", "收到修改圈子信息通知");
            needRefresh = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HotEventConfirmEvent confirmEvent) {
        Logger.i("GroupFragment", "小红点处理通知");
        // Handles only events whose type is positive and listed in HotEventUtil.GROUP.
        if (confirmEvent != null && confirmEvent.getHotEvent() != null && confirmEvent.getHotEvent().getType() > 0) {
            for (int type : HotEventUtil.GROUP) {
                if (type == confirmEvent.getHotEvent().getType()) {
                    // Only the TAB_CREATE page under popup item 0 is marked for reload.
                    if (selectPopupWindow != null && selectPopupWindow.getSelectPosition() == 0 && tabSelected == TAB_CREATE){
                        needRefresh = true;
                    }
                    // While paused, the badge update waits for onResume.
                    if (isPaused) {
                        hotEventChanged = true;
                    } else {
                        setTabHotView();
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateHotEvent updateHotEvent) {
        // Badges only: no refresh flag is touched.
        if (updateHotEvent != null) {
            if (isPaused) {
                hotEventChanged = true;
            } else {
                setTabHotView();
            }
        }
    }

    private RequestSubscriber<RequestResult<Dynamic>> getRequestResultRequestSubscriber() {

        // A new callback is made when none exists or the last one was unsubscribed, so an
        // unsubscribed instance is never reused.
        if (requestResultRequestSubscriber == null || requestResultRequestSubscriber.isUnsubscribed()) {
            requestResultRequestSubscriber = new RequestSubscriber<RequestResult<Dynamic>>() {
                @Override
                public void onBefore() {

                }

                @Override
                public void onAfter() {

                }

                @Override
                public void onComplete(RequestResult<Dynamic> result) {

                    // Only a non-null result with code 0 is applied; other results leave the view
                    // unchanged. Example: code 0 with a group count of 2 and no pending defaultTab
                    // opens news.
                    if (result != null && result.getCode() == 0) {
                        if (titleIcon != null) {
                            titleIcon.setVisibility(View.VISIBLE);
                        }
                        dynamic = result.getData();
                        ClubMainFragment.this.setMenuTab();
                        if (isPageLoadingAvailable()) {
                            pageLoadingSuccess();
                        }
                    }
                }

                @Override
                public void onError(ApiException e) {

                    if (isPageLoadingAvailable() ) {
                        // Code 1 shows the network-error view and any other code the generic one,
                        // both only before the first success.
                        if (e.getCode() == 1) {
                            pageLoadingNetworkError();
                        } else {
                            pageLoadingError();
                        }
                    }


                }
            };
        }
        return requestResultRequestSubscriber;
    }

    @Override
    public void onDestroy() {
        // Unsubscribes the cached fetch and unregisters from EventBus, pairing with the
        // registration in layoutInit.
        SubscriberUtils.unSubscriber(requestResultRequestSubscriber);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
