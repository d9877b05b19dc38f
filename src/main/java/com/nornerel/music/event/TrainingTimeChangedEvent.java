/*
 * No fields or methods; only the class identity carries meaning.
 */
package com.nornerel.music.event;

public class TrainingTimeChangedEvent {
}
