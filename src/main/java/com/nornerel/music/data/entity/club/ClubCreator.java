package com.nornerel.music.data.entity.club;

import com.nornerel.music.beans.UserInfoDetail;

/**
 * The creator of a club: basic info and teacher data, as for any user.
 */
public class ClubCreator extends UserInfoDetail {
}
