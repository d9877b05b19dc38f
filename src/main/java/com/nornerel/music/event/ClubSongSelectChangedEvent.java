/*
 * Pairs a ClubSong reference with a boolean select flag, both set once in the constructor; with no
 * setters, receivers see exactly the values passed in, null included.
 */
package com.nornerel.music.event;

import com.nornerel.music.data.entity.club.ClubSong;

public class ClubSongSelectChangedEvent {

    private ClubSong song;
    private boolean select;

    public ClubSongSelectChangedEvent(ClubSong song, boolean select) {
        this.song = song;
        this.select = select;
    }

    public ClubSong getSong() {
        return song;
    }

    public boolean isSelect() {
        return select;
    }
}
