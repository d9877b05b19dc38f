/*
 * Carries a user id, and each construction also writes an info log entry under the
 * LoginSuccessEvent tag.
 */
package com.nornerel.music.event;

import com.nornerel.music.util.Logger;

/**
 * 用户登录通知事件
 */
public class LoginSuccessEvent {

    private long userId;

    public LoginSuccessEvent(long userId) {
        this.userId = userId;
        Logger.i("LoginSuccessEvent", "登录成功通知");
    }

    public long getUserId() {
        return userId;
    }
}
