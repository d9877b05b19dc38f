/*
 * Empty of fields and methods, so its type alone is what it conveys.
 */
package com.nornerel.music.fragment.train.event;

public class ResetExerciseEvent {

}
