/*
 * BaseClubStatusItem subclass that adds no fields or methods of its own.
 */
package com.nornerel.music.data.entity.club;

public class JoinedClubStatusItem extends BaseClubStatusItem {

}
