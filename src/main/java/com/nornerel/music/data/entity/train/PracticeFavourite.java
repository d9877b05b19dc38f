package com.nornerel.music.data.entity.train;

/**
 * The user's favourite questions of a subject, counted per category; same shape as the wrong
 * questions.
 */
public class PracticeFavourite extends PracticeError {
}
