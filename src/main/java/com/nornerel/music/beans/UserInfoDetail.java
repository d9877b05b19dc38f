package com.nornerel.music.beans;

import com.alibaba.fastjson.annotation.JSONField;
import com.nornerel.music.data.entity.user.ExamerInfo;

/**
 * A user with the parts the server sends beside the basic info: teacher data and the
 * viewer's relation to the user. The basic info comes under key base, as in /api/user/detail.
 */
public class UserInfoDetail {

    @JSONField(name = "base")
    private UserInfo userInfo;
    private Teacher teacher;
    private Relation relation;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public Teacher getTeacher() {
        return teacher;
    }

    public void setTeacher(Teacher teacher) {
        this.teacher = teacher;
    }

    public Relation getRelation() {
        return relation;
    }

    public void setRelation(Relation relation) {
        this.relation = relation;
    }

    public static class Teacher {
        /**
         * 2 marks a verified (V) teacher.
         */
        private int level;
        private String employer;
        private String subject;
        private String introduction;

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getEmployer() {
            return employer;
        }

        public void setEmployer(String employer) {
            this.employer = employer;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }
    }

    /**
     * Exam year and province; the fields live in ExamerInfo.
     */
    public static class Examer extends ExamerInfo {
    }

    /**
     * Same two flags as a post's Follow.
     */
    public static class Relation extends Follow {
    }
}
