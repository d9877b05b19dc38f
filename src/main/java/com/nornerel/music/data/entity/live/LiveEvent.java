package com.nornerel.music.data.entity.live;

/**
 * A live event as listed (waiting, replay, related, hot).
 */
public class LiveEvent extends LiveBaseInfo {

    private String logo;
    private String remark;

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
