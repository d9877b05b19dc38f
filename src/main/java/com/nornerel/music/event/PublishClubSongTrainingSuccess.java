/*
 * Pairs a song id with a ClubTaskPractice, both stored as given in the constructor; only getters
 * follow, so the event keeps its constructed values.
 */
package com.nornerel.music.event;

import com.nornerel.music.data.entity.club.ClubTaskPractice;

/**
 * 发布俱乐部歌曲的跟唱成功
 */
public class PublishClubSongTrainingSuccess {
    private int songId;
    private ClubTaskPractice practice;

    public PublishClubSongTrainingSuccess(int songId, ClubTaskPractice practice) {
        this.songId = songId;
        this.practice = practice;
    }

    public int getSongId() {
        return songId;
    }

    public ClubTaskPractice getPractice() {
        return practice;
    }
}
