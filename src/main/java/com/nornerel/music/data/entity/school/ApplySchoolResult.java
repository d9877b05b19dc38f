/*
 * Plain holder for a submitted school application: who applied, how to reach them, the chosen
 * major, and the CollegeInfo entries picked. Getters and setters pass values through unchanged.
 */
package com.nornerel.music.data.entity.school;

import com.nornerel.music.data.entity.Entity;

import java.util.List;

/**
 * An application to a school as submitted: applicant, major and the colleges aimed at.
 */
public class ApplySchoolResult extends Entity {

    private String name;
    private String mobile;
    private String profession;
    /**
     * Null until set. The setter keeps the given list itself, so later changes to that list show
     * here too.
     */
    private List<CollegeInfo> collegeList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public List<CollegeInfo> getCollegeList() {
        return collegeList;
    }

    public void setCollegeList(List<CollegeInfo> collegeList) {
        this.collegeList = collegeList;
    }
}
