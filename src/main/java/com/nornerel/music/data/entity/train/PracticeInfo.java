/*
 * Gathers a subject's practice page: overall and per-category answer counts in Base, the wrong and
 * favourite question summaries, the offered modes and a user count. Base's category list uses this
 * class's own Category, which keeps correct and total. The error and favourite parts use
 * PracticeError.Category, which keeps only a count. Getters return the held objects and arrays
 * themselves.
 */
package com.nornerel.music.data.entity.train;

import com.nornerel.music.data.entity.Entity;

import java.util.List;

/**
 * Practice page of a subject.
 */
public class PracticeInfo extends Entity {

    private Base base;
    /**
     * PracticeFavourite extends PracticeError without adding members, so both fields have the same
     * count and category list shape.
     */
    private PracticeError error;
    private PracticeFavourite favourite;
    /**
     * Modes the subject offers (1 practice, 2 exam).
     */
    private int[] modes;
    /**
     * How many users practise the subject.
     */
    private int personCount;

    public Base getBase() {
        return base;
    }

    public void setBase(Base base) {
        this.base = base;
    }

    public PracticeError getError() {
        return error;
    }

    public void setError(PracticeError error) {
        this.error = error;
    }

    public PracticeFavourite getFavourite() {
        return favourite;
    }

    public void setFavourite(PracticeFavourite favourite) {
        this.favourite = favourite;
    }

    public int[] getModes() {
        return modes;
    }

    /**
     * The array is stored and returned as is, so a caller editing it edits this object's modes.
     */
    public void setModes(int[] modes) {
        this.modes = modes;
    }

    public int getPersonCount() {
        return personCount;
    }

    public void setPersonCount(int personCount) {
        this.personCount = personCount;
    }

    /**
     * The user's answers over the whole bank and per category.
     */
    public static class Base {

        /**
         * Kept as raw counts, and the rate is left to the caller. For example, correct 30 of total
         * 40 gives 0.75, while total 0 gives no rate.
         */
        private int correct;
        private int total;
        /**
         * Fraction of users the user beats (0..1).
         */
        private float exceed;
        /**
         * Resolves to PracticeInfo.Category below, not PracticeError.Category.
         */
        private List<Category> categoryList;

        public int getCorrect() {
            return correct;
        }

        public void setCorrect(int correct) {
            this.correct = correct;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public float getExceed() {
            return exceed;
        }

        public void setExceed(float exceed) {
            this.exceed = exceed;
        }

        public List<Category> getCategoryList() {
            return categoryList;
        }

        public void setCategoryList(List<Category> categoryList) {
            this.categoryList = categoryList;
        }
    }

    /**
     * One category's counts for Base. Like Base, it does not extend Entity.
     */
    public static class Category {

        private int id;
        private String name;
        private int correct;
        private int total;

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

        public int getCorrect() {
            return correct;
        }

        public void setCorrect(int correct) {
            this.correct = correct;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}
