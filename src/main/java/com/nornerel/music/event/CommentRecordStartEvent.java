/*
 * Carries nothing; the class itself is the only information it conveys.
 */
package com.nornerel.music.event;

public class CommentRecordStartEvent {
}
