package com.nornerel.music.data.entity.solfege;

import com.nornerel.music.beans.TrackSet;
import com.nornerel.music.data.entity.Entity;

/**
 * A track set with the user's practice on it.
 */
public class Practice extends Entity {

    private TrackSet trackSet;
    private PracticeInfo practiceInfo;

    public TrackSet getTrackSet() {
        return trackSet;
    }

    public void setTrackSet(TrackSet trackSet) {
        this.trackSet = trackSet;
    }

    public PracticeInfo getPracticeInfo() {
        return practiceInfo;
    }

    public void setPracticeInfo(PracticeInfo practiceInfo) {
        this.practiceInfo = practiceInfo;
    }

    /**
     * The user's practice on a track or track set.
     */
    public static class PracticeInfo {

        /**
         * Times practised.
         */
        private int count;
        /**
         * Best score; negative when none.
         */
        private int score;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }
    }
}
