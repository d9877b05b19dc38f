/*
 * Bundles what a track's detail page needs in one object: the track, the best scored user, the
 * user's own practice and the first comments. It only stores and hands back references. Each
 * getter returns the held object itself, so changing the returned comments list changes this
 * object's list.
 */
package com.nornerel.music.data.entity.solfege;

import com.nornerel.music.beans.Track;
import com.nornerel.music.data.entity.Entity;
import com.nornerel.music.data.entity.common.HomeRecommend;
import com.nornerel.music.data.entity.train.Comment;

import java.util.List;

/**
 * A track with its best practice, the user's practice and the first comments.
 */
public class TrackDetail extends Entity {

    private Track track;
    /**
     * Best scored user on the track; null when none.
     */
    private HomeRecommend.Best best;
    /**
     * Typed as the nested PracticeInfo of this package's Practice, not the train package's
     * PracticeInfo.
     */
    private Practice.PracticeInfo practiceInfo;
    private List<Comment> comments;

    public Track getTrack() {
        return track;
    }

    public void setTrack(Track track) {
        this.track = track;
    }

    public HomeRecommend.Best getBest() {
        return best;
    }

    public void setBest(HomeRecommend.Best best) {
        this.best = best;
    }

    public Practice.PracticeInfo getPracticeInfo() {
        return practiceInfo;
    }

    public void setPracticeInfo(Practice.PracticeInfo practiceInfo) {
        this.practiceInfo = practiceInfo;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }
}
