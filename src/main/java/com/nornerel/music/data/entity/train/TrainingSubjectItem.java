/*
 * Describes a training subject with a time and a mode string. setMode turns the mode into a
 * numeric code, and findBySubject looks up an item by name within a list.
 */
package com.nornerel.music.data.entity.train;

import android.text.TextUtils;

import java.util.List;

public class TrainingSubjectItem {

    /**
     * Instance fields, not static constants, so they are read through an object. Their values are
     * 0, 1 and 2.
     */
    public int SUBJECT_MODE_UNKNOWN = 0;
    public int SUBJECT_MODE_PRACTICE = 1;
    public int SUBJECT_MODE_EXAM = 2;

    private String subject;
    private String time;
    private String mode;
    private int subjectMode;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMode() {
        return mode;
    }

    /**
     * Case is ignored: "EXAM" gives 2 and "Practice" gives 1. Null, empty or any other text such
     * as "quiz" gives 0. The raw string is kept unchanged. subjectMode changes only here, so it
     * stays 0 until setMode is called.
     */
    public void setMode(String mode) {
        if (TextUtils.isEmpty(mode)) {
            subjectMode = SUBJECT_MODE_UNKNOWN;
        } else if (mode.equalsIgnoreCase("practice")) {
            subjectMode = SUBJECT_MODE_PRACTICE;
        } else if (mode.equalsIgnoreCase("exam")) {
            subjectMode = SUBJECT_MODE_EXAM;
        } else {
            subjectMode = SUBJECT_MODE_UNKNOWN;
        }
        this.mode = mode;
    }

    public int getSubjectMode() {
        return subjectMode;
    }

    /**
     * Returns the first item whose subject matches, ignoring case. It returns null for an empty
     * subject, a null or empty list, or no match.
     */
    public static TrainingSubjectItem findBySubject(String subject, List<TrainingSubjectItem> subjectItems) {
        if (TextUtils.isEmpty(subject) || subjectItems == null || subjectItems.isEmpty()) {
            return null;
        }

        for (TrainingSubjectItem subjectItem : subjectItems) {
            if (subject.equalsIgnoreCase(subjectItem.getSubject())) {
                return subjectItem;
            }
        }

        return null;
    }
}
