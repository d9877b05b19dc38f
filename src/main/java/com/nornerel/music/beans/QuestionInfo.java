/*
 * Holds one question of the older question banks along with its media, answer and analysis, and,
 * for objective questions, a list of options. The answer links to an option by code: a reader
 * finds the right choice by matching answer against each OptionsBean.code. A question may carry
 * text, an image, audio or several of these.
 */
package com.nornerel.music.beans;

import java.util.List;

/**
 * A question of the older question banks. Objective questions have options and answer holds the
 * code of the right one.
 */
public class QuestionInfo {

    private int id;
    /**
     * A separate int from id; the two need not match.
     */
    private int number;
    private String text;
    private String image;
    private String audio;
    private boolean objective;
    /**
     * Only meaningful when objective is true; read it after checking that flag, and guard against
     * null.
     */
    private List<OptionsBean> options;
    /**
     * For an objective question this should equal one OptionsBean.code, e.g. answer "B" selects
     * the option whose code is "B"; no check here enforces that a match exists.
     */
    private String answer;
    private String answerImage;
    private String analysis;
    private boolean wrong;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public boolean isObjective() {
        return objective;
    }

    public void setObjective(boolean objective) {
        this.objective = objective;
    }

    public List<OptionsBean> getOptions() {
        return options;
    }

    public void setOptions(List<OptionsBean> options) {
        this.options = options;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAnswerImage() {
        return answerImage;
    }

    public void setAnswerImage(String answerImage) {
        this.answerImage = answerImage;
    }

    public String getAnalysis() {
        return analysis;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public boolean isWrong() {
        return wrong;
    }

    public void setWrong(boolean wrong) {
        this.wrong = wrong;
    }

    /**
     * An option may have text, an image or both; code is the key that answer refers to.
     */
    public static class OptionsBean {

        private String code;
        private String text;
        private String image;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }
}
