/*
 * Member record that combines a user, an int from JSON key type, examiner and teacher details, and
 * relation data from key userRelation.
 */
package com.nornerel.music.data.entity.club;

import com.alibaba.fastjson.annotation.JSONField;
import com.nornerel.music.beans.UserInfo;
import com.nornerel.music.beans.UserInfoDetail;
import com.nornerel.music.data.entity.Entity;

/**
 * userInfo is com.nornerel.music.beans.UserInfo, not the config UserInfo, and is read from JSON key
 * base.
 */
public class ClubMember extends Entity {
    @JSONField(name = "base")
    private UserInfo userInfo;
    /**
     * Called author but filled from JSON key type; this class does not convert it to ClubUserRole
     * or any other type.
     */
    @JSONField(name = "type")
    private int author;

    /**
     * Both reuse nested types of UserInfoDetail and stay null when the JSON has no matching key.
     */
    private UserInfoDetail.Examer examer;
    private UserInfoDetail.Teacher teacher;

    @JSONField(name = "userRelation")
    private UserInfoDetail.Relation relation;  // 用户对和自己的关系信息 userRelation

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfoDetail.Examer getExamer() {
        return examer;
    }

    public void setExamer(UserInfoDetail.Examer examer) {
        this.examer = examer;
    }

    public UserInfoDetail.Teacher getTeacher() {
        return teacher;
    }

    public void setTeacher(UserInfoDetail.Teacher teacher) {
        this.teacher = teacher;
    }

    public int getAuthor() {
        return author;
    }

    public void setAuthor(int author) {
        this.author = author;
    }

    public UserInfoDetail.Relation getRelation() {
        return relation;
    }

    public void setRelation(UserInfoDetail.Relation relation) {
        this.relation = relation;
    }
}
