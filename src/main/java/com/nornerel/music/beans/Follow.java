/*
 * Two independent flags, each with a getter and a setter. The no-argument constructor leaves both
 * false, the default for boolean fields; the other constructor sets both at once.
 */
package com.nornerel.music.beans;

/**
 * Follow relation between the viewer and another user.
 */
public class Follow {

    private boolean following;
    private boolean followed;

    public Follow() {
    }

    public Follow(boolean following, boolean followed) {
        this.following = following;
        this.followed = followed;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }
}
