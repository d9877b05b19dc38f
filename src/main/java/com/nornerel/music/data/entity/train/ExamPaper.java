package com.nornerel.music.data.entity.train;

import com.nornerel.music.data.entity.Entity;

/**
 * A mock exam paper and the user's last result on it.
 */
public class ExamPaper extends Entity {

    private int id;
    private String name;
    private String subject;
    /**
     * Number of questions.
     */
    private int total;
    /**
     * Correct answers in the user's last attempt.
     */
    private int correct;
    /**
     * Seconds allowed.
     */
    private int durationLimit;
    /**
     * When the user took the paper; empty if never.
     */
    private String time;
    private boolean paid;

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

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getCorrect() {
        return correct;
    }

    public void setCorrect(int correct) {
        this.correct = correct;
    }

    public int getDurationLimit() {
        return durationLimit;
    }

    public void setDurationLimit(int durationLimit) {
        this.durationLimit = durationLimit;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }
}
