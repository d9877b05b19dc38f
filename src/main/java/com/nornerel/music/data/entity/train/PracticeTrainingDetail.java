/*
 * Pairs one training question with the id of the question that follows it, so a caller can load
 * each question and then request the next one by that id.
 */
package com.nornerel.music.data.entity.train;

import com.alibaba.fastjson.annotation.JSONField;
import com.nornerel.music.data.entity.IEntity;

public class PracticeTrainingDetail implements IEntity {

    /**
     * Mapped to the JSON key "question" by fastjson.
     */
    @JSONField(name = "question")
    private QuestionInfo questionInfo;

    /**
     * Stays 0 when the source omits it, so 0 cannot be told apart from a missing value here.
     */
    private int nextQuestionId;

    public QuestionInfo getQuestionInfo() {
        return questionInfo;
    }

    public void setQuestionInfo(QuestionInfo questionInfo) {
        this.questionInfo = questionInfo;
    }

    public int getNextQuestionId() {
        return nextQuestionId;
    }

    public void setNextQuestionId(int nextQuestionId) {
        this.nextQuestionId = nextQuestionId;
    }
}
