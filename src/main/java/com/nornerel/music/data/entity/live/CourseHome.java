/*
 * Gathers everything shown for one course into a mutable bean: the course's own fields, a nested
 * Teacher, the lesson outline as Lesson items, payment info and a list of recommended CourseInfo
 * items. The lists and nested objects stay null until set, so a missing outline (null) is a
 * different case from an empty one.
 */
package com.nornerel.music.data.entity.live;

import com.nornerel.music.data.entity.Entity;
import com.nornerel.music.data.entity.pay.PayInfo;

import java.util.List;

/**
 * A course page: the course, its teacher, its lessons and recommended courses.
 */
public class CourseHome extends Entity {

    private int id;
    private String title;
    private String thumbnail;
    private Teacher teacher;
    /**
     * lessonCount is its own field and is not computed from lessons.size(); the two are set
     * separately.
     */
    private int lessonCount;
    /**
     * studyCount is a plain int that is 0 until set.
     */
    private int studyCount;
    private List<Lesson> lessons;
    /**
     * payInfo stays null until it is set.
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public Teacher getTeacher() {
        return teacher;
    }

    public void setTeacher(Teacher teacher) {
        this.teacher = teacher;
    }

    public int getLessonCount() {
        return lessonCount;
    }

    public void setLessonCount(int lessonCount) {
        this.lessonCount = lessonCount;
    }

    public int getStudyCount() {
        return studyCount;
    }

    public void setStudyCount(int studyCount) {
        this.studyCount = studyCount;
    }

    public List<Lesson> getLessons() {
        return lessons;
    }

    public void setLessons(List<Lesson> lessons) {
        this.lessons = lessons;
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

    /**
     * Teacher is a static nested class, so it can be created and filled in without a CourseHome
     * instance; it carries the display name, avatar and introduction text.
     */
    public static class Teacher {

        private String name;
        private String avatar;
        private String introduction;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }
    }
}
