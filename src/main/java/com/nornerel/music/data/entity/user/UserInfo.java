package com.nornerel.music.data.entity.user;

/**
 * Basic info of a user as shown on a teacher's home page.
 */
public class UserInfo extends com.nornerel.music.beans.UserInfo {

    /**
     * Background image of the teacher's home page.
     */
    private String background;

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }
}
