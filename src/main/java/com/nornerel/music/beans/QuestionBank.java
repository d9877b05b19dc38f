/*
 * Holds one question bank with the user's progress counts and practice time, as sent by the
 * server; it has getters and setters only.
 */
package com.nornerel.music.beans;

/**
 * A question bank with the user's counts; time is the last practice time.
 */
public class QuestionBank {

    private int id;
    private String name;
    /**
     * The three counts arrive independently; nothing here keeps correctCount plus wrongCount
     * within totalCount, so derived figures such as a remaining count should guard against
     * negatives.
     */
    private int totalCount;
    private int correctCount;
    private int wrongCount;
    private String time;
    private int order;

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

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public void setCorrectCount(int correctCount) {
        this.correctCount = correctCount;
    }

    public int getWrongCount() {
        return wrongCount;
    }

    public void setWrongCount(int wrongCount) {
        this.wrongCount = wrongCount;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
