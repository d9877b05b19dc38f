/*
 * Groups a user's detail data: base info, teacher data, Examer data, activity counts and bound
 * accounts. Teacher and Examer are empty subclasses that only name the nested types here, and
 * Account is its own plain type.
 */
package com.nornerel.music.data.entity.user;

import com.nornerel.music.beans.UserInfo;
import com.nornerel.music.beans.UserInfoDetail;
import com.nornerel.music.data.entity.Entity;

import java.util.List;

/**
 * A user as /api/user/detail sends it: basic info, teacher or examer data, activity counts and
 * bound accounts.
 */
public class UserDetail extends Entity {

    /**
     * UserInfo here is the beans type brought in by the import, which shadows this package's
     * UserInfo, so base has no background field.
     */
    private UserInfo base;
    private Teacher teacher;
    private Examer examer;
    private Dynamic dynamic;
    private List<Account> account;

    public UserInfo getBase() {
        return base;
    }

    public void setBase(UserInfo base) {
        this.base = base;
    }

    public Teacher getTeacher() {
        return teacher;
    }

    public void setTeacher(Teacher teacher) {
        this.teacher = teacher;
    }

    public Examer getExamer() {
        return examer;
    }

    public void setExamer(Examer examer) {
        this.examer = examer;
    }

    public Dynamic getDynamic() {
        return dynamic;
    }

    public void setDynamic(Dynamic dynamic) {
        this.dynamic = dynamic;
    }

    public List<Account> getAccount() {
        return account;
    }

    public void setAccount(List<Account> account) {
        this.account = account;
    }

    /**
     * Declares no members and keeps exactly UserInfoDetail.Teacher's fields, yet it is a type
     * distinct from this package's TeacherInfo.
     */
    public static class Teacher extends UserInfoDetail.Teacher {
    }

    public static class Examer extends ExamerInfo {
    }

    /**
     * A bound third party account.
     */
    public static class Account {

        private String openId;
        /**
         * An int, and no constants for its values are defined here.
         */
        private int type;

        public String getOpenId() {
            return openId;
        }

        public void setOpenId(String openId) {
            this.openId = openId;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
