/*
 * Pairs the applicant's user details with the free-text note sent with the join request; both
 * fields stay null until they are set.
 */
package com.nornerel.music.data.entity.club;

import com.nornerel.music.beans.UserInfoDetail;
import com.nornerel.music.data.entity.Entity;

/**
 * A request to join a club and the applicant's note.
 */
public class ClubApply extends Entity {

    private UserInfoDetail user;
    private String remark;

    public UserInfoDetail getUser() {
        return user;
    }

    public void setUser(UserInfoDetail user) {
        this.user = user;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
