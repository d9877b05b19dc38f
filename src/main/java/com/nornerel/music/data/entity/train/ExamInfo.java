package com.nornerel.music.data.entity.train;

import com.nornerel.music.data.entity.Entity;

import java.util.List;

/**
 * Exam page of a subject.
 */
public class ExamInfo extends Entity {

    private LastPaper lastPaper;
    /**
     * Modes the subject offers (1 practice, 2 exam).
     */
    private int[] modes;
    /**
     * How many users took the exams.
     */
    private int personCount;
    private List<ExamPaper> examPaperList;

    public LastPaper getLastPaper() {
        return lastPaper;
    }

    public void setLastPaper(LastPaper lastPaper) {
        this.lastPaper = lastPaper;
    }

    public int[] getModes() {
        return modes;
    }

    public void setModes(int[] modes) {
        this.modes = modes;
    }

    public int getPersonCount() {
        return personCount;
    }

    public void setPersonCount(int personCount) {
        this.personCount = personCount;
    }

    public List<ExamPaper> getExamPaperList() {
        return examPaperList;
    }

    public void setExamPaperList(List<ExamPaper> examPaperList) {
        this.examPaperList = examPaperList;
    }

    /**
     * The paper the user took last, with the result.
     */
    public static class LastPaper extends ExamPaper {

        /**
         * Fraction of users the result beats (0..1).
         */
        private float exceed;
        /**
         * Seconds taken.
         */
        private int duration;
        /**
         * Remark on the result.
         */
        private String comment;

        public float getExceed() {
            return exceed;
        }

        public void setExceed(float exceed) {
            this.exceed = exceed;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }
    }
}
