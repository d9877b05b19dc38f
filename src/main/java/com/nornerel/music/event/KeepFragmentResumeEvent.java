/*
 * Marker class with no state; only its type distinguishes it.
 */
package com.nornerel.music.event;

public class KeepFragmentResumeEvent {
}
