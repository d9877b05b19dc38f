/*
 * Carries a ranking result for one track or track set: the entries in rank order as the server
 * sends them, plus two counters. Every field is set by plain setters, so deserialization or the
 * caller fills it in, and nothing here derives one value from another.
 */
package com.nornerel.music.data.entity.solfege;

import com.nornerel.music.beans.PostInfo;
import com.nornerel.music.beans.Track;
import com.nornerel.music.beans.TrackSet;
import com.nornerel.music.data.entity.Entity;
import com.nornerel.music.model.Player;

import java.util.List;

public class SolfegeRank extends Entity {

    private Track track;

    private TrackSet trackSet;

    /**
     * May be null when no ranks were supplied; callers should check before iterating.
     */
    private List<Rank> rankList;

    /**
     * Neither counter is computed from rankList; both hold whatever value was set, and default to
     * zero.
     */
    private int totalCount;
    
    private int unEvaluateCount;

    public Track getTrack() {
        return track;
    }

    public void setTrack(Track track) {
        this.track = track;
    }

    public TrackSet getTrackSet() {
        return trackSet;
    }

    public void setTrackSet(TrackSet trackSet) {
        this.trackSet = trackSet;
    }

    public List<Rank> getRankList() {
        return rankList;
    }

    public void setRankList(List<Rank> rankList) {
        this.rankList = rankList;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * One entry in the ranking, pairing a post and its player with an integer score. The score is
     * stored as given and not range-checked.
     */
    public static class Rank {

        private PostInfo post;

        private Player player;

        private int score;

        public PostInfo getPost() {
            return post;
        }

        public void setPost(PostInfo post) {
            this.post = post;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public Player getPlayer() {
            return player;
        }

        public void setPlayer(Player player) {
            this.player = player;
        }
    }

    public int getUnEvaluateCount() {
        return unEvaluateCount;
    }

    public void setUnEvaluateCount(int unEvaluateCount) {
        this.unEvaluateCount = unEvaluateCount;
    }
}
