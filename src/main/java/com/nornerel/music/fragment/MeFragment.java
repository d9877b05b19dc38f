/*
 * Shows the signed-in user's profile and activity counts, or a guest placeholder when nobody is
 * logged in, and routes taps to other screens or to registration. Views are bound in onCreateView
 * and first drawn from the login and user-info caches. On every resume, refreshUI redraws from the
 * cache and, if a refresh flag is set or 60 seconds have passed, asks the server for the user
 * detail; userDetailHandler saves the reply to the cache and redraws. EventBus subscribers only
 * set flags, which are used on the next refresh. Badge updates that arrive while the page is
 * paused are held in hotEventChanged until onResume.
 */
package com.nornerel.music.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nornerel.music.R;
import com.nornerel.music.activities.MainActivity;
import com.nornerel.music.activities.MainTab;
import com.nornerel.music.activities.common.RegActivity;
import com.nornerel.music.beans.JPushConfig;
import com.nornerel.music.beans.UserRole;
import com.nornerel.music.cache.AreaCache;
import com.nornerel.music.cache.Cache;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.cache.UserInfoCache;
import com.nornerel.music.cache.exception.CacheException;
import com.nornerel.music.event.ChangeTabEvent;
import com.nornerel.music.event.CreateClubSuccessEvent;
import com.nornerel.music.event.HotEventConfirmEvent;
import com.nornerel.music.event.JoinedClubEvent;
import com.nornerel.music.event.LoginSuccessEvent;
import com.nornerel.music.event.MyCommentCountChangedEvent;
import com.nornerel.music.event.MyPostCountChangedEvent;
import com.nornerel.music.event.QuitClubEvent;
import com.nornerel.music.event.UpdateHotEvent;
import com.nornerel.music.event.UserFollowDataChangedEvent;
import com.nornerel.music.event.UserInfoChangedEvent;
import com.nornerel.music.fragment.user.MyCommentListFragment;
import com.nornerel.music.fragment.user.MyPostListFragment;
import com.nornerel.music.fragment.user.UpdateUserInfoFragment;
import com.nornerel.music.fragment.user.UserRelationListFragment;
import com.nornerel.music.helper.dao.UserBase;
import com.nornerel.music.helper.push.JPushHelper;
import com.nornerel.music.helper.share.FetchShareDataUtil;
import com.nornerel.music.helper.share.ShareHelper;
import com.nornerel.music.helper.upan.UPanHelper;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.network.ResponseEntity_New;
import com.nornerel.music.network.ShowHttpApi;
import com.nornerel.music.util.HotEventUtil;
import com.nornerel.music.util.Logger;
import com.nornerel.music.view.badge.BadgeTextView;
import com.nornerel.music.widget.switchbutton.SwitchButton;
import com.nornerel.sharesdk.model.SocialShareScene;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the main-tab callback so the host activity can trigger onRefreshFragment;
 * registration on EventBus spans onCreate to onDestroy, so events can arrive while the view is
 * gone or the page is paused.
 */
@Deprecated
public class MeFragment extends BaseFragment implements MainActivity.IMainTabFragment {


    /**
     * Tag passed to Logger.i by the event subscribers below.
     */
    static final String TAG = "MeFragment";
    @BindView(R.id.iv_title_return)
    ImageView iv_title_return;
    @BindView(R.id.tv_title_name)
    TextView tv_title_name;
    @BindView(R.id.iv_settings)
    ImageView iv_settings;
    @BindView(R.id.user_head_icon)
    SimpleDraweeView user_head_icon;
    @BindView(R.id.user_name)
    TextView user_name;
    @BindView(R.id.tv_role_or_college)
    TextView tv_role_or_college;
    @BindView(R.id.tv_location_or_major)
    TextView tv_location_or_major;
    @BindView(R.id.tv_self_introduce)
    TextView tv_self_introduce;
    @BindView(R.id.tv_focus_num)
    TextView tv_focus_num;
    @BindView(R.id.rl_my_focus)
    RelativeLayout rl_my_focus;
    @BindView(R.id.tv_fans_num)
    TextView tv_fans_num;
    @BindView(R.id.rl_my_fans)
    RelativeLayout rl_my_fans;
    @BindView(R.id.tv_my_report_num)
    TextView tv_my_report_num;
    @BindView(R.id.rl_my_report)
    RelativeLayout rl_my_report;
    @BindView(R.id.tv_my_club_num)
    TextView tv_my_club_num;
    @BindView(R.id.rl_my_club)
    RelativeLayout rl_my_club;
    @BindView(R.id.tv_my_comment_num)
    TextView tv_my_comment_num;
    @BindView(R.id.rl_my_comment)
    RelativeLayout rl_my_comment;

    @BindView(R.id.rl_about_us)
    RelativeLayout rl_about_us;

    @BindView(R.id.tv_settings)
    TextView tv_settings;

    @BindView(R.id.iv_recognized)
    ImageView iv_recognized;

    @BindView(R.id.yi_dy_container)
    View dyContainer;

    @BindView(R.id.yi_dy_container_sp)
    View dyContainerSeperator;

    @BindView(R.id.yi_badge)
    BadgeTextView badgeTextView;

    @BindView(R.id.yi_push_enabled)
    SwitchButton pushEnabled;

    private String avatar;
    private View view;
    /**
     * Time in milliseconds of the last successful user-detail reply. Zero means none yet, which
     * forces a full redraw in the handler and makes refreshUI fetch, since now minus 0 is far
     * above 60000.
     */
    private long refreshTime=0;
    /**
     * Set by the user-info and login events; it forces a fetch in refreshUI and a full redraw once
     * the reply comes. Only a successful reply clears it.
     */
    private boolean needRefreshView=false;
    /**
     * Set by the club, follow, post and comment events; it forces a fetch and a counts redraw, and
     * is cleared only inside a code-0 reply.
     */
    private boolean needRefreshDynmicData=false;

    /**
     * Callback for Request_ykb.getUserDetail. A network failure only shows a toast and leaves
     * every flag and refreshTime as they were, so the next resume tries again.
     */
    private final TextHttpResponseHandler userDetailHandler=new TextHttpResponseHandler() {
        @Override
        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            toastShort(R.string.net_error);
        }
        @Override
        public void onSuccess(int i, Header[] headers, String cont) {
            // The empty-string concatenation turns a null body into the text "null" before it is
            // cleaned by jsonTokener.
            cont= ShowHttpApi.jsonTokener(""+cont);
            JSONObject jobj=new JSONObject();
            try{
                jobj= JSONObject.parseObject(cont);
                // A body that fails to parse, or lacks "code" (the null Integer fails on
                // unboxing), ends in the catch below and shows the db_error toast.
                int c=jobj.getInteger("code");
                String data=jobj.getString("data");
                if(c==0){
                    // "data" is itself JSON; it is mapped to UserInfoResponse and wrapped as a
                    // UserBase, so the redraws below read the fresh cache.
                    ResponseEntity_New.UserInfoResponse response= JSON.parseObject(data, ResponseEntity_New.UserInfoResponse.class);
                    UserInfoCache.getInstance().saveUserInfo(UserInfoCache.userBaseWrap(response));
                    // refreshUI has already drawn from the old cache, so a full redraw is needed
                    // only on the first reply or when the profile was flagged as changed.
                    // setUserLoginInfoView also redraws the counts.
                    if(refreshTime==0 || needRefreshView){
                        setUserLoginInfoView();
                    }
                    needRefreshView=false;
                    if(needRefreshDynmicData){
                        // The flag is cleared before the redraw, so a counts event that arrives
                        // later is not lost.
                        needRefreshDynmicData=false;
                        setDynamicView();
                    }
                    // Set only for code 0. A server error therefore keeps the 60-second window
                    // open and the next resume fetches again.
                    refreshTime=System.currentTimeMillis();
                }else{
                    toastShort(jobj.getString("message"));
                }
            }catch(Exception e){
                e.printStackTrace();
                toastShort(R.string.db_error);
            }
        }
    };

    /**
     * True when a badge-relevant event arrived while paused; onResume then calls setBadge once and
     * clears it.
     */
    private boolean hotEventChanged = false;

    /**
     * Set in onPause and cleared in onResume; it decides whether the hot-event subscribers touch
     * the badge now or defer it.
     */
    private boolean isPaused = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent, so the root's layout params from XML are not applied against
        // the container.
        view = inflater.inflate(R.layout.fragment_me, null);
        // Must come before initUI, which reads the bound views.
        ButterKnife.bind(this, view);
        initUI();
        return view;
    }



    private void initUI(){
        Log.e("logutil", "initUI: log" );
        tv_title_name.setVisibility(View.GONE);
        iv_title_return.setVisibility(View.GONE);
        iv_settings.setVisibility(View.GONE);
        if (LoginCache.getInstance().isLogin()) {
            setUserLoginInfoView();//显示登录用户信息
        } else {
            setUserUnloginInfoView();//显示未登录用户默认头像+提示信息
        }
        setBadge();
    }

    /**
     * Shows the badge when HotEventUtil reports a pending hot event of the VERSION types, and
     * hides it otherwise.
     */
    private void setBadge(){
        if(HotEventUtil.hasHotEventByType(getContext(), HotEventUtil.VERSION)){
            badgeTextView.showBadge();
        }else{
            badgeTextView.hideBadge();
        }
    }

    /**
     * Sets the push switch from the cached JPush config. On a CacheException the switch keeps its
     * current state, but the listener is still attached.
     */
    private void setPushSwichView(){
        try{
            JPushConfig config = Cache.getInstance().getJPushConfigCache(getContext());
            // Runs before the new listener is set, so this initial sync does not reach it.
            pushEnabled.setCheckedImmediately(config.isPushEnabled());
        }catch(CacheException e){

        }
        pushEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each user toggle resumes or stops JPush, then stores the choice through
                // JPushHelper so the cached config matches.
                if(isChecked){
                    JPushInterface.resumePush(getContext());
                }else{
                    JPushInterface.stopPush(getContext());
                }
                JPushHelper.setPushEnabled(getContext(), isChecked);
            }
        });
    }

    /**
     * Works in two phases. The first switch handles entries that need no login: about and find
     * return at once, while feedback and share break out and fall into the second phase, where
     * they hit the default case. The second phase handles login-only entries, or sends a guest to
     * registration.
     */
    @OnClick({R.id.rl_my_focus, R.id.rl_my_fans, R.id.user_name, R.id.tv_role_or_college, R.id.rl_my_report,
            R.id.rl_my_comment, R.id.user_head_icon, R.id.iv_settings, R.id.rl_feedback, R.id.rl_my_club,
            R.id.rl_about_us, R.id.rl_share})
    @Override
    public void onClick(View v) {
        // 不需要登录的入口
        switch (v.getId()) {
            //关于我们
            case R.id.rl_about_us:
                AboutUsFragment.launch(getActivity());
                return;

            //建议反馈
            case R.id.rl_feedback:
                FeedbackFragment.launch(getContext(), null);
                break;

            //发现
            case R.id.rl_find:
                FoundFragment.launch(getContext());
                return;

            //分享
            case R.id.rl_share:
                MobclickAgent.onEvent(getContext(), "mine_share");
                // Shares one fixed scene (title, text and link) as the COMMON type, and records
                // the "mine_share" analytics event first.
                ShareHelper.share(getActivity(), new SocialShareScene(0,"","音乐宝","十万音乐生的共同选择，快来和全国音乐考生交流分享学习心得、艺考生活和志愿填报。音乐宝，开启你的艺术之旅。",null,"http://wap.example"), FetchShareDataUtil.ShareType.COMMON, 0);
                break;

            default:
                break;
        }
        // Reached by every id that did not return above.
        if (LoginCache.getInstance().isLogin()) {

            switch (v.getId()) {
                //我的发帖
                case R.id.rl_my_report:
                    MyPostListFragment.launch(getActivity());
                    break;

                //我的圈子
                case R.id.rl_my_club:
                    Bundle bundle = new Bundle();
                    // Switches the main activity to the GROUP tab and passes args.tab = 1 to it in
                    // the bundle.
                    bundle.putInt("args.tab", 1);
                    EventBus.getDefault().post(new ChangeTabEvent(MainTab.GROUP.getIndex(), bundle));
                    break;

                //我的评论
                case R.id.rl_my_comment:
                    MyCommentListFragment.launch(getContext());
                    break;

                //我的粉丝
                case R.id.rl_my_fans:
                    // The login user id is narrowed to int for the launcher, so any id above
                    // Integer.MAX_VALUE would wrap around.
                    UserRelationListFragment.launchFollowingList(getContext(), (int)LoginCache.getInstance().getLoginUserId());
                    break;

                //我的关注
                case R.id.rl_my_focus:
                    UserRelationListFragment.launchFollowedList(getContext(), (int)LoginCache.getInstance().getLoginUserId());
                    break;

                //头像
                case R.id.user_head_icon:
                    UpdateUserInfoFragment.launch(getActivity());
                    break;

                default:
                    break;
            }
        }else {
            // 未登录时跳转到登录注册
            switch (v.getId()) {
                case R.id.iv_settings:
                case R.id.user_head_icon:
                case R.id.user_name:
                case R.id.tv_role_or_college:
                case R.id.rl_my_report:
                case R.id.rl_my_comment:
                case R.id.rl_my_club:
                    startActivity(new Intent(getActivity(), RegActivity.class));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Both toast helpers return quietly when the fragment is not attached, because network
     * callbacks can arrive after it has left its activity.
     */
    protected void toastShort(String msg) {
        if (getActivity() == null) {
            return;
        }
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    protected void toastShort(int id) {
        if (getActivity() == null) {
            return;
        }
        Toast.makeText(getActivity(), id, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        MobclickAgent.onPageStart("mine_home");
        refreshUI();
        // The null check covers a resume with no bound views. A deferred badge change is applied
        // once here.
        if(hotEventChanged && badgeTextView!=null) {
            setBadge();
            hotEventChanged = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
        MobclickAgent.onPageEnd("mine_home");
    }


    /**
     * Redraws from the cache at once, then fetches only when needed. Example: with refreshTime
     * 100000, a resume at 150000 gives 50000 and no fetch, while one at 160000 gives 60000 and
     * does fetch. Without flags or elapsed time, the redraw uses the cached data only.
     */
    public void refreshUI(){
        if (LoginCache.getInstance().isLogin()){
            setUserLoginInfoView();
            if(needRefreshView || needRefreshDynmicData || System.currentTimeMillis()-refreshTime>=60000){
                onRefreshFragment();
            }
        } else {
            setUserUnloginInfoView();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Guest state: default head image and prompt text, with the area line, count container, its
     * separator, count numbers and verified icon hidden.
     */
    private void setUserUnloginInfoView(){
        setPushSwichView();
        user_head_icon.setImageResource(R.drawable.default_head_icon);
        user_name.setText("游客");
        tv_role_or_college.setText("请点击登录");
        tv_location_or_major.setText("");
        tv_location_or_major.setVisibility(View.GONE);
        dyContainer.setVisibility(View.GONE);
        dyContainerSeperator.setVisibility(View.GONE);
        tv_my_report_num.setVisibility(View.GONE);
        tv_my_comment_num.setVisibility(View.GONE);
        tv_my_club_num.setVisibility(View.GONE);
        iv_recognized.setVisibility(View.GONE);
    }

    /**
     * Draws name, role and area or subject from the cached UserBase, then the counts. It returns
     * early, after the push switch, when no user is cached.
     */
    private void setUserLoginInfoView(){
        setPushSwichView();
        UserBase user = UserInfoCache.getInstance().getUserBase();
        if(user==null){
            return;
        }
        // Reloads the head image when avatar is empty or differs from the cached avatar, ignoring
        // case.
        if (TextUtils.isEmpty(avatar) || (!TextUtils.isEmpty(avatar) && !avatar.equalsIgnoreCase(user.getAvatar()))){
            // A value starting with "file" is a local URI and is used as is; any other value, null
            // included, is turned into a URL by UPanHelper.
            user_head_icon.setImageURI(Uri.parse(user.getAvatar()!=null && user.getAvatar().startsWith("file") ? user.getAvatar() : UPanHelper.getInstance().getUserAvatarUrl(user.getAvatar()))); // 本地文件或网络头像
        }
        user_name.setText(user.getName());

        ResponseEntity_New.Teacher teacher=null;
        ResponseEntity_New.Examer examer=null;
        // Each listed role sets its label. Only EXAMER and TEACHER parse extInfo; the other roles
        // leave both parsed objects null and fall through to the generic area block below.
        switch (UserRole.valueOf(user.getRoleId())) {
            case EXAMER:
                tv_role_or_college.setText("考生");
                examer= JSON.parseObject(user.getExtInfo(), ResponseEntity_New.Examer.class);
                if(examer!=null){
                    iv_recognized.setVisibility(View.GONE);
                    // For candidates the area comes from the city id alone.
                    String area=AreaCache.getInstance().getAreaNameByCid(user.getCityId());
                    tv_location_or_major.setText(area);
                    tv_self_introduce.setVisibility(View.GONE);
                    tv_location_or_major.setVisibility(View.VISIBLE);
                }
                break;
            case TEACHER:
                tv_role_or_college.setText("教师");
                teacher= JSON.parseObject(user.getExtInfo(), ResponseEntity_New.Teacher.class);
                if(teacher!=null){
                    // Teachers at level "2" get the verified icon. Both branches show the subject,
                    // and the introduction is set but stays hidden.
                    if(teacher.level.equals("2")){
                        iv_recognized.setVisibility(View.VISIBLE);
                        tv_location_or_major.setText(teacher.subject);
                        tv_location_or_major.setVisibility(View.VISIBLE);
                        tv_self_introduce.setVisibility(View.GONE);
                        tv_self_introduce.setText(teacher.introduction+"");
                    }else{
                        iv_recognized.setVisibility(View.GONE);
                        tv_location_or_major.setText(teacher.subject);
                        tv_location_or_major.setVisibility(View.VISIBLE);
                        tv_self_introduce.setVisibility(View.GONE);
                        tv_self_introduce.setText(teacher.introduction+"");
                    }
                }
                break;
            case HOBBYISTS:
                tv_role_or_college.setText("爱好者");
                break;
            case COMPANY:
                tv_role_or_college.setText("机构");
                break;
        }

        // Fallback for hobbyists, companies, or a role whose extInfo parsed to null: the area name
        // is built from province and city ids.
        if(teacher==null && examer==null){
            iv_recognized.setVisibility(View.GONE);
            String area=AreaCache.getInstance().getAreaNameById(user.getProvinceId(), user.getCityId());
            tv_location_or_major.setText(area);
            tv_location_or_major.setVisibility(View.VISIBLE);
            tv_self_introduce.setVisibility(View.GONE);
        }
        // The counts are redrawn after every profile redraw, so the handler's full redraw also
        // refreshes them.
        setDynamicView();
    }

    /**
     * Count views are made visible before the null-user check, so with no cached user they show
     * whatever text they last held. A missing dynamic string, or JSON that parses to null, shows
     * "0" in all five counts.
     */
    private void setDynamicView(){
        dyContainer.setVisibility(View.VISIBLE);
        dyContainerSeperator.setVisibility(View.VISIBLE);
        tv_my_report_num.setVisibility(View.VISIBLE);
        tv_my_comment_num.setVisibility(View.VISIBLE);
        tv_my_club_num.setVisibility(View.VISIBLE);
        UserBase user = UserInfoCache.getInstance().getUserBase();
        if(user==null){
            return;
        }
        if (user.getDynamic() != null) {
            ResponseEntity_New.Dynamic dynamic = JSON.parseObject(user.getDynamic(), ResponseEntity_New.Dynamic.class);
            if (dynamic!=null) {
                tv_focus_num.setText(dynamic.follow);
                tv_fans_num.setText(dynamic.follower);
                tv_my_report_num.setText(dynamic.post);
                tv_my_comment_num.setText(dynamic.comment);
                tv_my_club_num.setText(dynamic.groupCount);
            }else{
                tv_focus_num.setText("0");
                tv_fans_num.setText("0");
                tv_my_report_num.setText("0");
                tv_my_comment_num.setText("0");
                tv_my_club_num.setText("0");
            }
        }else{
            tv_focus_num.setText("0");
            tv_fans_num.setText("0");
            tv_my_report_num.setText("0");
            tv_my_comment_num.setText("0");
            tv_my_club_num.setText("0");
        }
    }

    /**
     * Like the subscribers below, this one only sets a flag. The work happens on the next
     * refreshUI or onRefreshFragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserInfoChangedEvent event){
        if(event!=null){
            Logger.i(TAG, "收到用户信息发生改变通知");
            needRefreshView=true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginSuccessEvent event){
        if(event!=null){
            Logger.i(TAG, "收到用户信息发生改变通知");
            needRefreshView=true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HotEventConfirmEvent event){
        // Changes the badge only when the confirmed event's type is one of the VERSION types.
        // Other types are ignored.
        if(event!=null && event.getHotEvent()!=null){
            for(int hotEventType : HotEventUtil.VERSION){
                if(hotEventType==event.getHotEvent().getType()){
                    // While paused the change is deferred to onResume, and not drawn on a hidden
                    // view.
                    if (isPaused){
                        hotEventChanged = true;
                    }else{
                        setBadge();
                    }
                }
            }
        }
    }

    /**
     * Also received after every onRefreshFragment, which posts this event itself, so each refresh
     * re-checks the badge, or defers the check if paused.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateHotEvent event){
        if(event!=null){
            if (isPaused){
                hotEventChanged = true;
            }else{
                setBadge();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CreateClubSuccessEvent event){
        if(event!=null){
            Logger.i(TAG, "收到创建圈子通知");
            needRefreshDynmicData=true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(QuitClubEvent event){
        if(event!=null){
            Logger.i(TAG, "收到退出圈子通知");
            needRefreshDynmicData=true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JoinedClubEvent event){
        if(event!=null){
            Logger.i(TAG, "收到加入圈子通知");
            needRefreshDynmicData=true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserFollowDataChangedEvent event){
        if(event!=null){
            Logger.i(TAG, "收到用户关系信息发生改变通知");
            needRefreshDynmicData=true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyPostCountChangedEvent event){
        if(event!=null){
            Logger.i(TAG, "收到我的帖子数量改变通知");
            needRefreshDynmicData=true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyCommentCountChangedEvent event){
        if(event!=null){
            Logger.i(TAG, "收到我的评论数量改变通知");
            needRefreshDynmicData=true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, ending all subscriptions.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefreshFragment() {
        if(LoginCache.getInstance().isLogin()){
            Request_ykb.getUserDetail(String.valueOf(LoginCache.getInstance().getLoginUserId()), userDetailHandler);
        }
        EventBus.getDefault().post(new UpdateHotEvent());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me;
    }
}
