/*
 * Holds the list of stream resolutions for a live room. The nested Resolution type adds no state
 * and only reuses LiveDetail.ResolutionsBean, so it can be built empty or from a
 * ResolutionUtils.Resolution.
 */
package com.nornerel.music.data.entity.live;

import com.nornerel.music.beans.LiveDetail;
import com.nornerel.music.beans.ResolutionUtils;
import com.nornerel.music.data.entity.Entity;

import java.util.List;

/**
 * The resolutions a live room can be pulled in.
 */
public class LivePullInfo extends Entity {

    /**
     * Null until set; the setter stores the given list itself.
     */
    private List<Resolution> resolutions;

    public List<Resolution> getResolutions() {
        return resolutions;
    }

    public void setResolutions(List<Resolution> resolutions) {
        this.resolutions = resolutions;
    }

    /**
     * One resolution of the stream.
     */
    public static class Resolution extends LiveDetail.ResolutionsBean {

        public Resolution() {
        }

        public Resolution(ResolutionUtils.Resolution resolution) {
            super(resolution);
        }
    }
}
