/*
 * Gathers one lesson page into a mutable bean: the lesson's own fields and the id of its course,
 * its comments with a separate total, the sibling lessons, the video's ReplayInfo, payment info
 * and recommended courses. courseId holds the id of the course that owns this lesson. The lists
 * and nested objects stay null until set.
 */
package com.nornerel.music.data.entity.live;

import com.nornerel.music.data.entity.Entity;
import com.nornerel.music.data.entity.pay.PayInfo;

import java.util.List;

/**
 * A lesson page: the lesson, its comments, the other lessons and its video.
 */
public class LessonDetail extends Entity {

    private int id;
    private int courseId;
    private String title;
    private String introduction;
    private String thumbnail;
    /**
     * commentCount is set separately and is not computed from commentList.size(), so it can hold a
     * total that differs from the number of comments in the list.
     */
    private int commentCount;
    /**
     * Holds LessonComment items, which add no fields to the training Comment they extend.
     */
    private List<LessonComment> commentList;
    /**
     * All lessons of the course.
     */
    private List<Lesson> lessonList;
    /**
     * Duration and resolutions of the lesson video.
     */
    private ReplayInfo playInfo;
    /**
     * Uses the same PayInfo type as CourseHome and stays null until set.
     */
    private PayInfo payInfo;
    /**
     * Recommended courses.
     */
    private List<CourseInfo> courseInfoList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public List<LessonComment> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<LessonComment> commentList) {
        this.commentList = commentList;
    }

    public List<Lesson> getLessonList() {
        return lessonList;
    }

    public void setLessonList(List<Lesson> lessonList) {
        this.lessonList = lessonList;
    }

    /**
     * The getter and setter are named for playInfo while the type is ReplayInfo, so property-based
     * mappers see the property as playInfo.
     */
    public ReplayInfo getPlayInfo() {
        return playInfo;
    }

    public void setPlayInfo(ReplayInfo playInfo) {
        this.playInfo = playInfo;
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }

    public List<CourseInfo> getCourseInfoList() {
        return courseInfoList;
    }

    public void setCourseInfoList(List<CourseInfo> courseInfoList) {
        this.courseInfoList = courseInfoList;
    }
}
