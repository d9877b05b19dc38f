/*
 * Plain holder for two integer exam fields, year and province, each defaulting to 0 until set.
 */
package com.nornerel.music.data.entity.user;

public class ExamerInfo {

    private int examYear;
    private int examProvince;

    public int getExamYear() {
        return examYear;
    }

    public void setExamYear(int examYear) {
        this.examYear = examYear;
    }

    public int getExamProvince() {
        return examProvince;
    }

    public void setExamProvince(int examProvince) {
        this.examProvince = examProvince;
    }
}
