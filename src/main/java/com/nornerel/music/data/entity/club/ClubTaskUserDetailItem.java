/*
 * Bean holding a user with one practice and one evaluation, without the practice count that the
 * song and track detail items carry.
 */
package com.nornerel.music.data.entity.club;

import com.alibaba.fastjson.annotation.JSONField;
import com.nornerel.music.beans.UserInfo;
import com.nornerel.music.data.entity.Entity;

/**
 * userInfo is com.nornerel.music.beans.UserInfo, read from JSON key user; this class keeps Object
 * equality.
 */
public class ClubTaskUserDetailItem extends Entity {
    @JSONField(name = "user")
    private UserInfo userInfo;

    /**
     * Both stay null until set or filled from matching JSON keys.
     */
    private ClubTaskPractice practice;
    private ClubTaskEvaluate evaluate;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public ClubTaskPractice getPractice() {
        return practice;
    }

    public void setPractice(ClubTaskPractice practice) {
        this.practice = practice;
    }

    public ClubTaskEvaluate getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(ClubTaskEvaluate evaluate) {
        this.evaluate = evaluate;
    }
}
