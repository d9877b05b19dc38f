/*
 * Empty class; its type alone is what a receiver can react to.
 */
package com.nornerel.music.event;

public class HeadViewStop {
}
