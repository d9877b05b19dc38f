package com.nornerel.music.data.entity.club;

import com.alibaba.fastjson.annotation.JSONField;
import com.nornerel.music.beans.UserInfo;
import com.nornerel.music.data.entity.Entity;

/**
 * A member's progress on a task; the member comes under JSON key user, as in
 * ClubTaskUserDetailItem.
 */
public class UserTaskItem extends Entity {

    @JSONField(name = "user")
    private UserInfo userInfo;
    private int doneCount;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public int getDoneCount() {
        return doneCount;
    }

    public void setDoneCount(int doneCount) {
        this.doneCount = doneCount;
    }
}
