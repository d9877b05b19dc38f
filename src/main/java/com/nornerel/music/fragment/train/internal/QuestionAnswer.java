/*
 * Mutable holder for a question's correct code, the code answered, a message and a state. Setters
 * perform no checks, so state is never derived from or checked against the two codes; callers must
 * keep them consistent.
 */
package com.nornerel.music.fragment.train.internal;

/**
 * 题目答案
 */
public class QuestionAnswer {

    /**
     * 答案状态
     */
    public enum QuestionAnswerState {
        /**
         * NONE means not yet judged and is the starting state for both constructors.
         */
        NONE, CORRECT, WRONG
    }

    private String correctCode = null;
    private String answerCode = null;
    private String message;

    private QuestionAnswerState state = QuestionAnswerState.NONE;

    public QuestionAnswer() {
        this.state = QuestionAnswerState.NONE;
    }

    /**
     * Leaves both codes null and state at its field default NONE, only the message is set.
     */
    public QuestionAnswer(String answerMessage) {
        this.message = answerMessage;
    }

    public String getCorrectCode() {
        return correctCode;
    }

    public void setCorrectCode(String correctCode) {
        this.correctCode = correctCode;
    }

    public String getAnswerCode() {
        return answerCode;
    }

    public void setAnswerCode(String answerCode) {
        this.answerCode = answerCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public QuestionAnswerState getState() {
        return state;
    }

    public void setState(QuestionAnswerState state) {
        this.state = state;
    }
}
