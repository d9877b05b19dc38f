/*
 * Holds no data; its type alone conveys what happened.
 */
package com.nornerel.music.event;

public class UpdateClubInfoSuccessEvent {
}
