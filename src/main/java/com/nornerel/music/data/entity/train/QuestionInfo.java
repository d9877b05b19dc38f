/*
 * Models one question for the answering page: its body, options, answer, analysis, error history
 * and comments, plus fields marked as client state that the page sets while the user answers. The
 * Content type serves the body, the answer and the analysis alike. Option describes each choice,
 * and ErrorInfo the user's past wrong answers. Every member is a plain field with a getter and a
 * setter, so state changes only through the setters, which check no values.
 */
package com.nornerel.music.data.entity.train;

import com.nornerel.music.data.entity.Entity;

import java.util.LinkedList;
import java.util.List;

/**
 * A question of the current question banks with the client's answering state.
 */
public class QuestionInfo extends Entity {

    private int id;
    private String category;
    private Content body;
    /**
     * Options of an objective question; empty for a subjective one.
     */
    private List<Option> optionList;
    /**
     * The answer and the analysis share the Content type with the body, so they have the same
     * text, image and audio fields.
     */
    private Content answer;
    private Content analysis;
    /**
     * Its own nested type, distinct from the error flag below, which only says whether the
     * question is in the wrong questions.
     */
    private ErrorInfo errorInfo;
    /**
     * Typed as LinkedList rather than List, so setCommentList accepts only a LinkedList, and
     * callers can use its deque methods on the returned list.
     */
    private LinkedList<Comment> commentList;
    private boolean favourite;
    /**
     * Whether the question is in the user's wrong questions.
     */
    private boolean error;
    /**
     * Client state: shown as answered.
     */
    private boolean answered;
    /**
     * Client state: 0 unknown, 1 wrong, 2 right.
     */
    private int answerState;
    /**
     * Client state: 1 practice, 2 exam.
     */
    private int traningMode;
    /**
     * Client state: how the page shows the question.
     */
    private int viewMode;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Content getBody() {
        return body;
    }

    public void setBody(Content body) {
        this.body = body;
    }

    public List<Option> getOptionList() {
        return optionList;
    }

    public void setOptionList(List<Option> optionList) {
        this.optionList = optionList;
    }

    public Content getAnswer() {
        return answer;
    }

    public void setAnswer(Content answer) {
        this.answer = answer;
    }

    public Content getAnalysis() {
        return analysis;
    }

    public void setAnalysis(Content analysis) {
        this.analysis = analysis;
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }

    public LinkedList<Comment> getCommentList() {
        return commentList;
    }

    public void setCommentList(LinkedList<Comment> commentList) {
        this.commentList = commentList;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    /**
     * Starts false, so a question is not shown as answered until setAnswered(true) is called.
     */
    public boolean isAnswered() {
        return answered;
    }

    public void setAnswered(boolean answered) {
        this.answered = answered;
    }

    /**
     * An unset state reads 0, which the field's note defines as unknown, so a new question starts
     * as neither wrong nor right.
     */
    public int getAnswerState() {
        return answerState;
    }

    public void setAnswerState(int answerState) {
        this.answerState = answerState;
    }

    /**
     * Defaults to 0, which is neither of the noted modes 1 and 2 until setTraningMode is called.
     */
    public int getTraningMode() {
        return traningMode;
    }

    public void setTraningMode(int traningMode) {
        this.traningMode = traningMode;
    }

    public int getViewMode() {
        return viewMode;
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    /**
     * Text with optional images (and, for the question body, audio).
     */
    public static class Content {

        private String text;
        /**
         * Comma separated image paths.
         */
        private String image;
        private String audio;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        /**
         * Returns the raw comma separated string, and splitting it is left to the caller. For
         * example, "a.png,b.png" yields two paths.
         */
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
    }

    /**
     * One choice of an objective question. Here correct marks the right option and answer marks
     * the user's pick, so a wrong pick is an option with answer true and correct false.
     */
    public static class Option {

        private String code;
        private String text;
        private String image;
        /**
         * Whether this is the right option.
         */
        private boolean correct;
        /**
         * Whether the user chose this option.
         */
        private boolean answer;
        /**
         * Set on the client once the question is answered.
         */
        private boolean answered;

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

        public boolean isCorrect() {
            return correct;
        }

        public void setCorrect(boolean correct) {
            this.correct = correct;
        }

        public boolean isAnswer() {
            return answer;
        }

        public void setAnswer(boolean answer) {
            this.answer = answer;
        }

        /**
         * Defaults to false for every option until the client sets it after answering.
         */
        public boolean isAnswered() {
            return answered;
        }

        public void setAnswered(boolean answered) {
            this.answered = answered;
        }
    }

    /**
     * The user's wrong-answer history on this question. Its answer holds an option code,
     * comparable with Option.getCode(), and other is a float fraction.
     */
    public static class ErrorInfo {

        /**
         * Code of the option the user chose last time.
         */
        private String answer;
        /**
         * How often the user got it wrong lately.
         */
        private int self;
        /**
         * Fraction of other users who got it wrong.
         */
        private float other;

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public int getSelf() {
            return self;
        }

        public void setSelf(int self) {
            this.self = self;
        }

        /**
         * A fraction, so 0.25 means a quarter of other users; multiply by 100 for a percent.
         */
        public float getOther() {
            return other;
        }

        public void setOther(float other) {
            this.other = other;
        }
    }
}
