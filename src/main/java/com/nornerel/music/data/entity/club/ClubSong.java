/*
 * Song plus a selected flag, with a toString that prints the inherited fields through their
 * getters and adds the flag.
 */
package com.nornerel.music.data.entity.club;

import com.nornerel.music.beans.Song;

public class ClubSong extends Song {
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The label is Song, not ClubSong, and selected is printed between postId and commentCount.
     */
    @Override
    public String toString() {
        return "Song{" +
                "id=" + getId() +
                ", name='" + getName() + '\'' +
                ", duration=" + getDuration() +
                ", lyric='" + getLyric() + '\'' +
                ", accompany='" + getAccompany() + '\'' +
                ", remark='" + getRemark() + '\'' +
                ", time='" + getTime() + '\'' +
                ", postId=" + getPostId() +
                ", selected=" + selected +
                ", commentCount=" + getCommentCount() +
                '}';
    }
}
