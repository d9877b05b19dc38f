/*
 * The short form of a course used in lists: id, title, two image fields (logo and thumbnail), the
 * teacher as plain text, and lesson and study counts. Unlike CourseHome, which nests a Teacher
 * object, this class holds the teacher only as a String.
 */
package com.nornerel.music.data.entity.live;

import com.nornerel.music.data.entity.Entity;

/**
 * A course as listed.
 */
public class CourseInfo extends Entity {

    private int id;
    private String title;
    private String logo;
    private String thumbnail;
    /**
     * Teacher name as shown.
     */
    private String teacher;
    /**
     * Both counts are plain ints that are 0 until set; they are not counted from any list of
     * lessons here.
     */
    private int lessonCount;
    private int studyCount;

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

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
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
}
