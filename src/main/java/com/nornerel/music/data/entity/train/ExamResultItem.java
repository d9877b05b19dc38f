/*
 * Carries one question's outcome within an exam paper: which question it is, its place in the
 * paper, and two flags for whether it was done and whether it was answered correctly.
 */
package com.nornerel.music.data.entity.train;

import com.nornerel.music.data.entity.Entity;

/**
 * The result on one question of an exam paper.
 */
public class ExamResultItem extends Entity {

    private int questionId;
    /**
     * Number of the question in the paper.
     */
    private int number;
    /**
     * Both flags start false, so an item whose flags were never set reads as not done and not
     * correct.
     */
    private boolean done;
    private boolean correct;

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public boolean isCorrect() {
        return correct;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }
}
