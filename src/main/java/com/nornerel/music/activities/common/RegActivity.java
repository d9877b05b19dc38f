/*
 * Logs a user in either by phone number plus a verification code or through QQ or WeChat
 * authorization, then routes to profile completion, a user-detail fetch, or the follow-up screen
 * named by the launching intent. Requesting a code starts a one-second Timer whose task posts
 * what=1 messages to timeHandler, which counts the shared count field down on the main thread and
 * re-enables the button at zero. Phone login and both social logins deliver their server reply to
 * loginHandler, with loginPlatform recording which path started the attempt. When a hash extra is
 * present, the outcome is posted on EventBus as a WebResultEvent carrying the hash on success or
 * "cancel" when the user backs out.
 */
package com.nornerel.music.activities.common;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nornerel.music.AppConfig;
import com.nornerel.music.R;
import com.nornerel.music.base.BaseResponse;
import com.nornerel.music.base.RequestHandler;
import com.nornerel.music.cache.Cache;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.cache.UserInfoCache;
import com.nornerel.music.data.entity.post.Comment;
import com.nornerel.music.event.WebResultEvent;
import com.nornerel.music.fragment.FeedbackFragment;
import com.nornerel.music.fragment.user.RegisterFragment;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.network.ResponseEntity_New;
import com.nornerel.music.network.ShowHttpApi;
import com.nornerel.music.util.CollectionUtil;
import com.nornerel.music.util.InputMethodUtils;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.PreferenceUtil;
import com.nornerel.music.util.StringUtil;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.widget.MaterialLoadingDialog;
import com.nornerel.sharesdk.SocialSDK;
import com.nornerel.sharesdk.WXEnvException;
import com.nornerel.sharesdk.model.SocialToken;
import com.nornerel.sharesdk.model.SocialUser;
import com.nornerel.sharesdk.model.SsoResult;
import com.nornerel.sharesdk.sso.OnSsoCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;

/**
 * Receives view clicks through the ButterKnife-bound onClick and social authorization results
 * through the OnSsoCallback methods.
 */
public class RegActivity extends BaseActivity implements View.OnClickListener, OnSsoCallback {

    private static final int ALREAD_REG_USER = 1;

    /**
     * Compared with the status of a login response; a match means the account is new and must
     * complete its profile before use.
     */
    private static final int NEW_REG_USER = 0;

    public static final int REQUEST_CODE = 1001;

    /**
     * Seconds left in the verification-code countdown; 0 means no countdown is running, which
     * startTimer checks before choosing to restart from 60.
     */
    private int count = 0;

    @BindView(R.id.btn_verify)
    TextView btn_verify;

    @BindView(R.id.edtVerify)
    EditText edtVerify;

    private long exitTime = 0;

    @BindView(R.id.ll_error)
    LinearLayout ll_error;

    @BindView(R.id.regNum)
    EditText regNum;

    @BindView(R.id.tv_error)
    TextView tv_error;

    /**
     * Token from the "args.hash" extra naming a web caller; while non-empty, results are posted as
     * WebResultEvent, and it is set to null after a success post so a later back press sends no
     * second event.
     */
    private String hash;

    /**
     * Intent extra key for an int that names the screen to open after a successful login; the
     * values are the TYPE_LOGIN_* constants below.
     */
    public static final String TYPE_LOGIN = "login.type";
    /**
     * 过滤视唱练耳
     */
    public static final int TYPE_LOGIN_TRAINING_SOLFEGE = 1;
    /**
     * 过滤听力训练
     */
    public static final int TYPE_LOGIN_TRAINING_AUDITION = 2;
    /**
     * 过滤听觉训练
     */
    public static final int TYPE_LOGIN_TRAINING_LISTEN = 3;
    /**
     * 过滤音乐知识
     */
    public static final int TYPE_LOGIN_TRAINING_KNOWLEDGE = 4;
    /**
     * 过滤发布文字评论
     */
    public static final int TYPE_LOGIN_POST_CMT_TEXT = 5;
    /**
     * 过滤发布语音评论
     */
    public static final int TYPE_LOGIN_POST_CMT_AUDIO = 6;
    /**
     * 过滤发布新俱乐部贴子
     */
    public static final int TYPE_LOGIN_POST_NEW_POST = 7;
    /**
     * 过滤我的俱乐部
     */
    public static final int TYPE_LOGIN_MINE_CLUB = 8;
    /**
     * 过滤音乐理论
     */
    public static final int TYPE_LOGIN_TRAINING_THEORY = 9;
    /**
     * 支付
     */
    public static final int TYPE_LOGIN_PAY = 16;

    /**
     * 过滤课程
     */
    public static final int TYPE_LOGIN_LESSON = 18;

    /**
     * 过滤听辨音程
     */
    public static final int TYPE_LOGIN_TRAINING_DISTINGUISH = 20;

    /**
     * Default when the extra is absent; login then just finishes with no follow-up screen.
     */
    public static final int TYPE_LOGIN_UNKNOWN = 0;

    /**
     * Intent extra key for a Bundle that is forwarded unchanged to the follow-up screen.
     */
    public static final String TYPE_ARGS = "args.data";

    /**
     * Created lazily by getLoginLoading so every login path shows and hides the same dialog.
     */
    private MaterialLoadingDialog loginLoading;

    private int loginType;

    private Bundle args;

    @BindView(R.id.iv_title_return)
    ImageView iv_title_return;

    /**
     * Timer tasks run on a background thread, so they only post messages here and this Handler,
     * created with the activity on the main thread, updates the button. Trace: startTimer sets
     * count to 60 and the first tick runs at once, showing "(59秒)"; after 59 more ticks count
     * reaches 0, the timer stops and the button offers a resend.
     */
    private Handler timeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both Task and startTimer send what=1; no other message codes are handled.
            if (msg.what == 1) {
                count--;
                if (count != 0) {
                    btn_verify.setText("(" + count + "秒)");
                    btn_verify.setEnabled(false);
                }
                else {
                    // Cancelling ends the Timer's thread, so startTimer must build a new Timer
                    // before the next countdown.
                    timer.cancel();
                    btn_verify.setEnabled(true);
                    btn_verify.setText("重新发送");
                }
            }
        }

    };

    @BindView(R.id.iv_settings)
    ImageView iv_settings;

    @BindView(R.id.tv_settings)
    TextView tv_settings;

    @BindView(R.id.tv_title_name)
    TextView tv_title_name;

    private String teleNum;

    private Timer timer;

    private Task task;

    /**
     * Copy of the launching intent, taken in initUI.
     */
    Intent intent;

    private List<Comment> dataList;

    private String verifyCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so the window is built
        // with it.
        setTheme(R.style.AppTheme_ReuseActivity);
        enableSwipe = true;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg);
        // Binding must follow setContentView, because initUI reads the bound views right after.
        ButterKnife.bind(this);

        dataList = CollectionUtil.newArrayList();
        initUI();

        // Missing extras give TYPE_LOGIN_UNKNOWN, a null hash and a null args bundle.
        loginType = getIntent().getIntExtra(TYPE_LOGIN, TYPE_LOGIN_UNKNOWN);
        hash = getIntent().getStringExtra("args.hash");
        args = getIntent().getBundleExtra(TYPE_ARGS);
        if (getSwipeBackLayout() != null) {
            setSwipeBackEnable(true);
            getSwipeBackLayout().setSwipeMode(1);
            getSwipeBackLayout().setEdgeTrackingEnabled(1);
        }
    }

    private void initUI() {
        intent = getIntent();
        tv_title_name.setText("登录");
        iv_title_return.setVisibility(View.VISIBLE);
        iv_settings.setVisibility(View.GONE);
        tv_settings.setVisibility(View.GONE);

        // Boolean.valueOf yields true only for the text "true" in any letter case; null, any other
        // text, or an exception while reading the config keeps the voice-code option hidden.
        boolean audioVerify = false;
        try {
            audioVerify = Boolean.valueOf(ConfigCache.getInstance().getConfig().getAudioVerify());
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        if (audioVerify) {
            audioVerifyContainer.setVisibility(View.VISIBLE);
        }
        else {
            audioVerifyContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the shared dialog, building it on first use with the login text.
     */
    private MaterialLoadingDialog getLoginLoading() {
        if (loginLoading == null) {
            loginLoading = new MaterialLoadingDialog(this);
            loginLoading.setText("正在登录...");
        }
        return loginLoading;
    }

    /**
     * Reads roleId by slicing text rather than parsing JSON. Example: {"roleId":3,"name":"a"} is
     * cut at "roleId" to roleId":3,"name":"a"}, then at the first comma to roleId":3, then after
     * the first colon to 3, giving 3. It needs a comma after the value and a plain integer before
     * it; otherwise substring or parseInt throws.
     */
    public int getUserRole(String json) {

        String temp_roleId = json.substring(json.indexOf("roleId"));
        temp_roleId = temp_roleId.substring(0, temp_roleId.indexOf(","));
        temp_roleId = temp_roleId.substring(temp_roleId.indexOf(":") + 1);
        return Integer.parseInt(temp_roleId);
    }

    @Override
    @OnClick({
            R.id.btn_verify,
            R.id.btn_reg,
            R.id.iv_title_return,
            R.id.yi_feedback,
            R.id.yi_audio_verify,
            R.id.yi_wx_btn,
            R.id.yi_qq_btn
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_verify: // 获取验证码
                clickGetVerCode();
                break;
            case R.id.iv_title_return:
                // Tells a waiting web caller the login was cancelled before the screen closes.
                if (!TextUtils.isEmpty(hash)) {
                    EventBus.getDefault()
                            .post(new WebResultEvent(hash, "cancel"));
                }
                finish();
                break;

            case R.id.btn_reg: // 登陆按钮
                // Resetting to the phone platform makes loginHandler treat a new account as a
                // phone signup, even after an earlier social attempt.
                loginPlatform = LOGIN_PLATFORM_YYB;
                // Both the phone and code fields must be non-blank; otherwise only the error row
                // is shown and no request is sent.
                if (!StringUtil.isBlank(edtVerify.getText().toString()) &&
                        !StringUtil.isBlank(regNum.getText().toString())) {

                    verifyCode = edtVerify.getText().toString();
                    if (!StringUtil.isEmpty(verifyCode)) {
                        InputMethodUtils.hideMethod(this, getCurrentFocus());
                        getLoginLoading().show();
                        // The reply goes to loginHandler, which hides the dialog on every failure
                        // branch.
                        Request_ykb.login(regNum.getText().toString(), verifyCode, true, loginHandler);
                    }

                }
                else {
                    ll_error.setVisibility(View.VISIBLE);
                    tv_error.setText("信息不完整请确认");
                }

                break;

            case R.id.yi_feedback:
                // Opens feedback prefilled with a login-issue tag.
                FeedbackFragment.launch(this, "#登录问题反馈");
                break;

            case R.id.yi_audio_verify:
                // The next code request passes this flag to getVerifyCode; nothing resets it to
                // false while the activity lives.
                audioVerify = true;
                break;

            case R.id.yi_wx_btn:
                // The dialog is shown before the SDK starts; onError, onCancel or an SSO error or
                // cancel result dismisses it, otherwise loginHandler hides it after the server
                // reply.
                loginPlatform = LOGIN_PLATFORM_WX;
                getLoginLoading().show();
                SocialSDK.oauthWeChat(this, RegActivity.this);
                break;

            case R.id.yi_qq_btn:
                loginPlatform = LOGIN_PLATFORM_QQ;
                getLoginLoading().show();
                SocialSDK.oauthQQ(this, RegActivity.this);
                break;
        }
    }

    /**
     * Returns the app's versionName, or "" when the package lookup throws.
     */
    public String getVersion() {
        String version = "";
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            version = info.versionName;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 获取验证码
     */

    public void clickGetVerCode() {
        // The pattern needs exactly 11 digits with a non-zero first digit: "12345678901" passes,
        // while a 10-digit number or one starting with 0 shows the format error and sends nothing.
        teleNum = regNum.getText().toString();
        // 校验手机号码格式

        if (StringUtil.isNotEmpty(teleNum)) {

            Pattern p = Pattern
                    .compile("^[1-9][0-9]{10}$");
            Matcher m = p.matcher(teleNum);
            // Clears any earlier message before the new check runs.
            ll_error.setVisibility(View.GONE);
            if (!m.matches()) {
                ll_error.setVisibility(View.VISIBLE);
                tv_error.setText("请输入正确的手机号码");
                return;
            }
            // The countdown starts before the request is sent, and getVerifyCodeHandler's failure
            // path does not stop it, so the button stays locked even when the send fails.
            startTimer();

            Request_ykb.getVerifyCode(regNum.getText().toString(), audioVerify,
                    getVerifyCodeHandler);
        }
        else {
            ll_error.setVisibility(View.VISIBLE);
            tv_error.setText("请输入手机号码");
        }

    }

    /**
     * Platform codes for the current attempt; loginHandler treats any value above
     * LOGIN_PLATFORM_YYB as a social login.
     */
    private final int LOGIN_PLATFORM_YYB = 0;

    private final int LOGIN_PLATFORM_QQ = 1;

    private final int LOGIN_PLATFORM_WX = 2;

    private int loginPlatform = LOGIN_PLATFORM_YYB;

    /**
     * Handles the code-send reply: code 0 stores the phone number in AppConfig and preferences,
     * any other code shows the server's message, and a reply that cannot be read shows db_error.
     */
    private final TextHttpResponseHandler getVerifyCodeHandler = new TextHttpResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              String responseText, Throwable error) {
            Logger.i("Login.Fail:", "statusCode==" + statusCode);
            ll_error.setVisibility(View.VISIBLE);
            tv_error.setText(R.string.net_error);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseText) {
            // Concatenating with "" turns a null body into the text "null", so jsonTokener always
            // receives a non-null string.
            responseText = "" + responseText;
            final String json = ShowHttpApi.jsonTokener(responseText);
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj = JSONObject.parseObject(json);
                // If the reply has no code, unboxing the null Integer throws and the catch below
                // shows db_error.
                final int code = jsonObj.getInteger("code");
                final String regInfo = jsonObj.getString("data") + "";
                Logger.e("solfege response %s", regInfo);
                if (code == 0) {
                    ll_error.setVisibility(View.GONE);
                    AppConfig.phoneNum = regNum.getText().toString();
                    PreferenceUtil.addUserPhone(AppConfig.phoneNum);
                }
                else {
                    ll_error.setVisibility(View.VISIBLE);
                    String message = jsonObj.getString("message");
                    tv_error.setText(message);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                ll_error.setVisibility(View.VISIBLE);
                tv_error.setText(R.string.db_error);
            }
        }
    };

    /**
     * Shared by phone, QQ and WeChat login; a network failure hides the dialog and shows
     * net_error.
     */
    private final TextHttpResponseHandler loginHandler = new TextHttpResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseText, Throwable error) {
            getLoginLoading().hide();
            Logger.i("Login.Fail:", "statusCode==" + statusCode);
            ll_error.setVisibility(View.VISIBLE);
            tv_error.setText(R.string.net_error);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseText) {
            responseText = "" + responseText;
            final String json = ShowHttpApi.jsonTokener(responseText);
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj = JSONObject.parseObject(json);
                final int code = jsonObj.getInteger("code");
                final String data = jsonObj.getString("data");
                Logger.e("solfege response", "" + data);

                if (code == 0) {
                    ResponseEntity_New.LoginResponse loginResponse = JSON.parseObject(data,
                            ResponseEntity_New.LoginResponse.class);

                    // The session is cached before branching, so getUserInfo can read the
                    // logged-in user id from LoginCache.
                    LoginCache.getInstance().doLogin(LoginCache.loginInfoWrap(loginResponse));
                    // A new account goes to profile completion; an existing one either fetches its
                    // details or uses those in the reply.
                    if (loginResponse.status == NEW_REG_USER) {
                        getLoginLoading().hide();
                        // A non-numeric userId throws here and the catch shows db_error.
                        int userId = Integer.valueOf(loginResponse.userId);
                        // Social logins pass their platform to RegisterFragment; phone logins
                        // first save the phone number against the new user id.
                        if (loginPlatform > LOGIN_PLATFORM_YYB) {
                            RegisterFragment.launch(RegActivity.this, userId, loginType, hash, loginPlatform);
                            finish();
                        }
                        else {
                            Cache.getInstance().saveRegisterUserPhone(userId, regNum.getText().toString());
                            showPersonalInfoCompleteActivity(userId);
                        }
                    }
                    else if (loginResponse.userDetail == null) {
                        getUserInfo();
                    }
                    else {
                        // Caches the returned profile, opens the requested follow-up screen,
                        // reports success to a web caller and closes.
                        UserInfoCache.getInstance().saveUserInfo(UserInfoCache.userBaseWrap(loginResponse.userDetail));
                        if (loginType != TYPE_LOGIN_UNKNOWN) {
                            UIHelper.openActivityByTypeWithData(RegActivity.this, loginType, args);
                        }

                        if (!TextUtils.isEmpty(hash)) {
                            EventBus.getDefault().post(new WebResultEvent(hash, hash));
                            hash = null;
                        }

                        finish();
                    }
                    // Runs on every code-0 branch, including those that already called finish.
                    ll_error.setVisibility(View.GONE);
                }
                else {
                    getLoginLoading().hide();
                    ll_error.setVisibility(View.VISIBLE);
                    String message = jsonObj.getString("message");
                    tv_error.setText(message);
                }
            }
            catch (Exception e) {
                getLoginLoading().hide();
                e.printStackTrace();
                ll_error.setVisibility(View.VISIBLE);
                tv_error.setText(R.string.db_error);
            }
        }
    };

    /**
     * Fetches the profile for the cached login id and, on success, repeats the same completion
     * steps as the branch in loginHandler that already has userDetail.
     */
    private void getUserInfo() {
        Request_ykb.getUserDetail(String.valueOf(LoginCache.getInstance().getLoginUserId()),
                new RequestHandler() {

                    @Override
                    public void onSuccess(BaseResponse response) {
                        getLoginLoading().hide();
                        ResponseEntity_New.UserInfoResponse userInfo = JSON.parseObject(response.getData(),
                                ResponseEntity_New.UserInfoResponse.class);
                        UserInfoCache.getInstance().saveUserInfo(UserInfoCache.userBaseWrap(userInfo));
                        if (loginType != TYPE_LOGIN_UNKNOWN) {
                            UIHelper.openActivityByTypeWithData(RegActivity.this, loginType, args);
                        }

                        if (!TextUtils.isEmpty(hash)) {
                            EventBus.getDefault().post(new WebResultEvent(hash, hash));
                            hash = null;
                        }

                        finish();
                    }

                    @Override
                    public void onFailure(int httpStatus, int errorCode, String message) {
                        getLoginLoading().hide();
                        // An HTTP 200 reply with error code -5 sends the user to profile
                        // completion with the cached id; any other failure shows db_error and
                        // leaves the screen open.
                        if (httpStatus == 200 &&
                                errorCode == -5) {
                            showPersonalInfoCompleteActivity(
                                    (int) LoginCache.getInstance().getLoginUserId());
                        }
                        else {
                            ll_error.setVisibility(View.VISIBLE);
                            tv_error.setText(R.string.db_error);
                        }
                    }

                });
    }

    /**
     * Launches profile completion without a platform argument, then closes this screen.
     */
    private void showPersonalInfoCompleteActivity(int userId) {
        RegisterFragment.launch(this, userId, loginType, hash);
        finish();
    }

    /**
     * A new daemon Timer is created each call, because the previous one may have been cancelled
     * when its countdown ended.
     */
    private void startTimer() {
        timer = new Timer(true);

        // count is 0 when no countdown runs, so a fresh countdown starts from 60.
        if (count != 0) {
            // With a countdown already running, it continues from its current value; the
            // rescheduled task runs at once and the direct message adds one more decrement.
            lockTask();
            Message msg = new Message();
            msg.what = 1;
            timeHandler.sendMessage(msg);
        }
        else {
            count = 60;
            lockTask();
        }
    }

    /**
     * Cancels any previous Task so only one ticks at a time, and builds a new instance because a
     * TimerTask that has been scheduled or cancelled cannot be scheduled again. It does nothing if
     * timer is null, so startTimer creates the timer first.
     */
    public void lockTask() {
        if (null != timer) {
            if (null != task) {
                task.cancel();
            }
            task = new Task();
            timer.schedule(task, 0, 1000);
        }
    }

    /**
     * A null result is ignored and leaves the dialog showing.
     */
    @Override
    public void onSuccess(int platform, SsoResult result) {
        if (result == null) {
            return;
        }

        switch (result.getType()) {
            // A token result only logs; the server login is sent once the user result arrives.
            case SsoResult.TYPE_TOKEN: // 授权结果
                final SocialToken token = result.getToken();
                if (token == null) {
                    // A null token is handled as an error, which dismisses the dialog.
                    onError(result.getPlatform(), new Exception("token is null!"));
                    return;
                }

                platform = result.getPlatform();
                Logger.i("RegActivity", "token received");
                break;

            case SsoResult.TYPE_USER: // 用户信息
                SocialUser user = result.getUser();
                if (user != null) {
                    // The platform's open id goes to the matching login request, with the reply
                    // handled by loginHandler; a user of any other type sends no request.
                    switch (user.getType()) {
                        case SocialUser.TYPE_QQ: // QQ
                            Request_ykb.qqLogin(user.getToken().getOpenId(), true, loginHandler);
                            break;

                        case SocialUser.TYPE_WECHAT: // 微信
                            Request_ykb.wxLogin(user.getToken().getOpenId(), true, loginHandler);
                            break;
                    }
                    Logger.i("RegActivity", "user: " + user.toString());
                }
                break;

            case SsoResult.TYPE_ERROR: // 出错
                Logger.i("RegActivity", "login error: " + result.getException().toString());
                getLoginLoading().dismiss();
                toastMessage("登陆失败!");
                break;

            case SsoResult.TYPE_CANCEL: // 取消
                Logger.i("RegActivity", "login cancel");
                getLoginLoading().dismiss();
                break;
        }
    }

    @Override
    public void onError(int type, Exception e) {
        Logger.i("RegActivity", "error: " + e.toString());
        getLoginLoading().dismiss();
        if (e instanceof WXEnvException) {
            toastMessage(e.getMessage());
        }
    }

    @Override
    public void onCancel(int type) {
        Logger.i("RegActivity", "cancel");
        getLoginLoading().dismiss();
    }

    /**
     * Runs on the Timer's thread and only posts a tick, leaving view changes to timeHandler.
     */
    class Task extends TimerTask {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 1;
            timeHandler.sendMessage(msg);
        }
    }

    @Override
    public void onResume() {
        // Pairs with onPause so the analytics agent sees when this screen is visible.
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key behaves like the title arrow: it reports "cancel" to a waiting web caller
        // and closes the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (!TextUtils.isEmpty(hash)) {
                EventBus.getDefault().post(new WebResultEvent(hash, "cancel"));
            }
            RegActivity.this.finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Stopping the timer and removing queued ticks keeps timeHandler from updating views after
        // the activity is gone; dismissing the dialog avoids a leaked window.
        if (timer != null) {
            timer.cancel();
        }
        timeHandler.removeMessages(1);
        getLoginLoading().dismiss();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // QQ 登录回调的请求码
        if (requestCode == 11101 || requestCode == 10102) {
            // Hands the result to the SDK so a QQ authorization started by oauthQQ can reach
            // onSuccess, onError or onCancel.
            SocialSDK.oauthQQCallback(requestCode, resultCode, intent);
        }
    }

    /**
     * Sent with each code request; set to true by the voice-code option.
     */
    private boolean audioVerify = false;

    /**
     * Shown only when the server config enables voice codes, as decided in initUI.
     */
    @BindView(R.id.yi_audio_verify_container)
    LinearLayout audioVerifyContainer;

    @Override
    public String getDescription() {
        return "login_page";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reg;
    }

}
