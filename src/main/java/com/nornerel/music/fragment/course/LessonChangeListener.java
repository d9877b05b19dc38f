/*
 * Callback that receives a course id when the lesson changes.
 */
package com.nornerel.music.fragment.course;

public interface LessonChangeListener {
    void onLessonChange(int courseId);
}
