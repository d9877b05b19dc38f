/*
 * Holds no data at all, so its type is the whole signal.
 */
package com.nornerel.music.event;

public class AudioServicePlayCompletion {
}
