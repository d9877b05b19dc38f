/*
 * Empty class with no fields or methods; only its type carries meaning.
 */
package com.nornerel.music.event;

public class AudioServiceDataErrorEvent {
}
