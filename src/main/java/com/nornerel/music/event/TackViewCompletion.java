/*
 * Empty class with no state; the type itself is the signal.
 */
package com.nornerel.music.event;

public class TackViewCompletion {
}
