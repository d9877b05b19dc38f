/*
 * Holds two int values, a catalog and a type, fixed at construction and exposed only through
 * getters.
 */
package com.nornerel.music.fragment.train.event;

public class ErrorExerciseEvent {

    private int errorExerciseCatalog;

    private int errorExerciseType;

    public ErrorExerciseEvent(int errorExerciseCatalog, int errorExerciseType){
        this.errorExerciseCatalog = errorExerciseCatalog;
        this.errorExerciseType = errorExerciseType;
    }

    public int getErrorExerciseCatalog() {
        return errorExerciseCatalog;
    }

    public int getErrorExerciseType() {
        return errorExerciseType;
    }
}
