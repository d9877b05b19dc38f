/*
 * Pairs a QuestionInfo with a WrongInfo. Both are plain references with no checks, so either may
 * be null until set.
 */
package com.nornerel.music.beans;

public class WrongQuestionInfo {
    private QuestionInfo questionInfo;
    private WrongInfo wrongInfo;

    public QuestionInfo getQuestionInfo() {
        return questionInfo;
    }

    public void setQuestionInfo(QuestionInfo questionInfo) {
        this.questionInfo = questionInfo;
    }

    public WrongInfo getWrongInfo() {
        return wrongInfo;
    }

    public void setWrongInfo(WrongInfo wrongInfo) {
        this.wrongInfo = wrongInfo;
    }
}
