/*
 * Holds a total count of wrong questions for a subject plus a per-category breakdown.
 * PracticeFavourite reuses this shape unchanged for favourites.
 */
package com.nornerel.music.data.entity.train;

import com.nornerel.music.data.entity.Entity;

import java.util.List;

/**
 * The user's wrongly answered questions of a subject, counted per category.
 */
public class PracticeError extends Entity {

    /**
     * Stored separately from the per-category counts, so it is not derived from them.
     */
    private int count;
    private List<Category> categoryList;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<Category> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<Category> categoryList) {
        this.categoryList = categoryList;
    }

    /**
     * Unlike PracticeInfo.Category, which keeps correct and total, this Category keeps a single
     * count, and it does not extend Entity.
     */
    public static class Category {

        private int id;
        private String name;
        private int count;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
