/*
 * One outline entry for a lesson: id, title, an image field and a remark, all mutable. It is the
 * item type of both CourseHome's lessons and LessonDetail's lessonList.
 */
package com.nornerel.music.data.entity.live;

import com.nornerel.music.data.entity.Entity;

/**
 * A lesson of a course as listed in its outline.
 */
public class Lesson extends Entity {

    private int id;
    private String title;
    private String logo;
    /**
     * remark is free text with no fixed format.
     */
    private String remark;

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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
