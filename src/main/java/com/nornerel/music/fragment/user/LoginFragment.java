/*
 * Logs a user in with a phone number and an SMS verification code, and runs a 60-second countdown
 * on the code button between code requests. A code request first checks the number's format, then
 * starts the countdown and sends the request. The countdown uses a daemon Timer whose task posts
 * ticks to timeHandler, and timeHandler decrements count and updates the button on the main
 * thread. A login request shows a blocking loader and caches the returned login data. It then
 * opens PersonalInfoCompleteActivity when status is 0, or otherwise posts LoginSuccessEvent. Tips
 * below the form are cleared five seconds after they are shown.
 */
package com.nornerel.music.fragment.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.nornerel.music.R;
import com.nornerel.music.activities.student.PersonalInfoCompleteActivity;
import com.nornerel.music.base.BaseResponse;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.RequestHandler;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.event.LoginSuccessEvent;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.network.ResponseEntity_New;
import com.nornerel.music.util.StringUtil;
import com.nornerel.music.util.UIHelper;

import java.net.HttpURLConnection;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录
 *
 */
@Deprecated
public class LoginFragment extends AbsFragment {

    @BindView(R.id.yi_login_tel)
    EditText loginTel;

    @BindView(R.id.yi_verify_btn)
    TextView verifyBtn;

    @BindView(R.id.yi_login_code)
    EditText loginCode;

    @BindView(R.id.yi_login_tips)
    TextView loginTips;

    private Timer timer;
    private Task task;
    /**
     * Seconds left on the verify-button countdown; 0 means no countdown is running.
     */
    private int count = 0;

    /**
     * Opens the login screen with the action bar shown.
     */
    public static void launch(Context context) {
        FragmentParameter parameter = new FragmentParameter(LoginFragment.class);
        parameter.setActionBarVisible(true);
        UIHelper.jumpFragment(context, parameter);
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        setHomeAsUpEnabled(true);
        setTitleColor(R.color.yc_white);
        setTitle("登录");
        setTitleBarBackground(getColor(R.color.yc_title_bar_bg));
        setHasOptionsMenu(false);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_login;
    }


    @Override
    protected void initWidgets() {
        super.initWidgets();
        // The tip line starts invisible rather than gone, so showing it later does not shift the
        // layout.
        loginTips.setVisibility(View.INVISIBLE);
    }

    @OnClick(R.id.yi_login_btn)
    void onLoginClick() {
        showLockLoading("正在登录");
        // Both fields are trimmed before sending. No local check runs here, so any rejection comes
        // back through loginHandler.onFailure.
        Request_ykb.login(loginTel.getText().toString().trim(), loginCode.getText().toString().trim(), false, loginHandler);
    }

    private final RequestHandler loginHandler = new RequestHandler() {

        @Override
        public void onSuccess(BaseResponse response) {
            hideLockLoading();
            // A null response goes through onFailure with error code -2. That is not -20, so the
            // user sees the message as a toast.
            if (response == null) {
                onFailure(HttpURLConnection.HTTP_OK, -2, "登录失败，请稍后重新登录!");
                return;
            }
            ResponseEntity_New.LoginResponse loginResponse = JSON.parseObject(response.getData(),
                    ResponseEntity_New.LoginResponse.class);
            if (loginResponse != null) {
                // 登录缓存
                LoginCache.getInstance().doLogin(LoginCache.loginInfoWrap(loginResponse));
                // The login is cached before branching, so both paths start from a logged-in
                // state. Status 0 opens PersonalInfoCompleteActivity; any other status posts
                // LoginSuccessEvent with the parsed user id.
                if (loginResponse.status == 0) {
                    startActivity(new Intent(getContext(), PersonalInfoCompleteActivity.class));
                } else {
                    EventBus.getDefault().post(new LoginSuccessEvent(Long.valueOf(loginResponse.userId)));
                }
            }
        }

        @Override
        public void onFailure(int code, int errorCode, String message) {
            hideLockLoading();
            // Only error code -20 uses the five-second tip; every other failure is toasted.
            if (errorCode == -20) {
                showTipsDelayDismiss("登录失败，请稍后重新登录!");
            } else {
                toastMessage(message);
            }
        }
    };


    @OnClick(R.id.yi_verify_btn)
    void getVerifyCodeClick() {
        getVerifyCode();
    }

    public void getVerifyCode() {
        String tel = loginTel.getText().toString();
        if (StringUtil.isNotEmpty(tel)) {
            // Accepts exactly 11 digits with a non-zero first digit, for example 12345678901.
            // Anything else shows the format tip, and neither starts the countdown nor sends a
            // request.
            Matcher m = Pattern.compile("^[1-9][0-9]{10}$").matcher(tel);
            loginTips.setVisibility(View.INVISIBLE);
            if (!m.matches()) {
                loginTips.setVisibility(View.VISIBLE);
                loginTips.setText("请输入正确的手机号码");
                return;
            }
            // The countdown starts before the request is sent, so the button is locked even if the
            // request later fails.
            startTimer();
            Request_ykb.getVerifyCode(tel, false, getVerifyCodeHandler);
        } else {
            loginTips.setVisibility(View.VISIBLE);
            loginTips.setText("请输入手机号码");
        }
    }

    private final RequestHandler getVerifyCodeHandler = new RequestHandler() {
        @Override
        public void onSuccess(BaseResponse response) {
            if (response == null) {
                onFailure(HttpURLConnection.HTTP_OK, -2, "获取验证码失败，请稍后重新获取!");
                return;
            }
            toastMessage("验证码已成功发送到您的手机，请查收");
        }

        @Override
        public void onFailure(int code, int errorCode, String message) {
            toastMessage(message);
            showTipsDelayDismiss("获取验证码失败，请稍后重新获取!");
        }
    };

    private Handler tipsHandler = new Handler();

    private void showTipsDelayDismiss(String tips) {
        loginTips.setVisibility(View.VISIBLE);
        loginTips.setText(tips);
        // The tip clears itself five seconds after it is shown.
        tipsHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                loginTips.setText("");
                loginTips.setVisibility(View.INVISIBLE);
            }
        }, 5 * 1000);
    }

    @Override
    public void onDestroy() {
        // Pending tip clears are removed before the handler is nulled. Cancelling the timer stops
        // new ticks, and removing message 1 drops ticks already queued, so no countdown callback
        // updates views after destruction.
        tipsHandler.removeCallbacksAndMessages(null);
        tipsHandler = null;
        if (timer != null) {
            timer.cancel();
        }
        timeHandler.removeMessages(1);
        super.onDestroy();
    }

    private void startTimer() {
        // A daemon Timer, so the countdown thread never keeps the process alive by itself.
        timer = new Timer(true);
        // A count of 0 means no countdown runs, so starting one fills it to 60.
        if (count != 0) {
            // When a countdown is already running it keeps its remaining count: the task is
            // rescheduled, and one extra tick is sent at once.
            lockTask();
            Message msg = new Message();
            msg.what = 1;
            timeHandler.sendMessage(msg);
        } else {
            count = 60;
            lockTask();
        }

    }

    /**
     * Replaces any scheduled task with a new one that ticks at once and then every second.
     * Cancelling the old task first stops it from ticking alongside the new one.
     */
    public void lockTask() {
        if (timer != null) {
            //加锁
            if (task != null) {
                task.cancel();
            }
            task = new Task();
            timer.schedule(task, 0, 1000);
        }
    }

    /**
     * Runs on the timer thread, so it only posts a message; all view changes happen in timeHandler
     * on the main thread.
     */
    class Task extends TimerTask {

        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 1;
            timeHandler.sendMessage(msg);
        }
    }

    /**
     * Each tick lowers count by one. Starting from 60, the first tick shows (59秒) with the button
     * disabled. The tick that reaches 0 cancels the timer, re-enables the button and shows the
     * resend text.
     */
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                count--;
                if (count != 0) {
                    //定时倒计时
                    verifyBtn.setText("(" + count + "秒)");
                    verifyBtn.setEnabled(false);
                } else {
                    timer.cancel();
                    verifyBtn.setEnabled(true);
                    verifyBtn.setText("重新发送");
                }

            }
        }

    };
}
