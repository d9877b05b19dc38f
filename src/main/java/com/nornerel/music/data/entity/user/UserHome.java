/*
 * Gathers a teacher's home page: basic info with a background image, teacher data, a
 * UserInfoDetail.Relation, activity counts, a gallery, created clubs, popular asked posts and
 * news. Lists and objects are stored and returned by reference, so a caller editing a returned
 * list changes this page's data.
 */
package com.nornerel.music.data.entity.user;

import com.nornerel.music.beans.PostInfo;
import com.nornerel.music.beans.UserInfoDetail;
import com.nornerel.music.data.entity.Entity;
import com.nornerel.music.data.entity.common.News;

import java.util.List;

/**
 * A verified teacher's home page.
 */
public class UserHome extends Entity {

    /**
     * The unqualified UserInfo resolves to this package's subclass, which adds background, because
     * this file does not import the beans UserInfo.
     */
    private UserInfo userInfo;
    /**
     * TeacherInfo and UserDetail.Teacher both extend UserInfoDetail.Teacher without adding
     * members, but they are separate types and cannot be assigned to each other.
     */
    private TeacherInfo teacherInfo;
    private UserInfoDetail.Relation relation;
    /**
     * The same Dynamic counts type that UserDetail uses.
     */
    private Dynamic dynamic;
    /**
     * Image paths.
     */
    private List<String> gallery;
    /**
     * Clubs the teacher created.
     */
    private List<Club> clubList;
    /**
     * Popular questions asked to the teacher.
     */
    private List<PostInfo> hotAsked;
    private List<News> newsList;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public TeacherInfo getTeacherInfo() {
        return teacherInfo;
    }

    public void setTeacherInfo(TeacherInfo teacherInfo) {
        this.teacherInfo = teacherInfo;
    }

    public UserInfoDetail.Relation getRelation() {
        return relation;
    }

    public void setRelation(UserInfoDetail.Relation relation) {
        this.relation = relation;
    }

    public Dynamic getDynamic() {
        return dynamic;
    }

    public void setDynamic(Dynamic dynamic) {
        this.dynamic = dynamic;
    }

    public List<String> getGallery() {
        return gallery;
    }

    public void setGallery(List<String> gallery) {
        this.gallery = gallery;
    }

    public List<Club> getClubList() {
        return clubList;
    }

    public void setClubList(List<Club> clubList) {
        this.clubList = clubList;
    }

    public List<PostInfo> getHotAsked() {
        return hotAsked;
    }

    public void setHotAsked(List<PostInfo> hotAsked) {
        this.hotAsked = hotAsked;
    }

    public List<News> getNewsList() {
        return newsList;
    }

    public void setNewsList(List<News> newsList) {
        this.newsList = newsList;
    }
}
