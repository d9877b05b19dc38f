/*
 * Fieldless marker type; receivers can tell it apart only by its class.
 */
package com.nornerel.music.event;

public class AudioServiceDataPreparedEvent {
}
