/*
 * Wrapper around one ClubEntity named group; unlike its sibling beans, it does not extend Entity.
 */
package com.nornerel.music.data.entity.club;

public class MyJoinedClub {
    private ClubEntity group;

    public ClubEntity getGroup() {
        return group;
    }

    public void setGroup(ClubEntity group) {
        this.group = group;
    }
}
