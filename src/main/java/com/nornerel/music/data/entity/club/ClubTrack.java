/*
 * Track plus a selected flag; toString prints the inherited fields through their getters and ends
 * with the flag.
 */
package com.nornerel.music.data.entity.club;

import com.nornerel.music.beans.Track;

public class ClubTrack extends Track {
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The getters are listed by hand, so a field added to Track appears here only if this method
     * is edited.
     */
    @Override
    public String toString() {
        return "ClubTrack{" +
                "id=" + getId() +
                ", trackSetId=" + getTrackSetId() +
                ", number=" + getNumber() +
                ", stave='" + getStave() + '\'' +
                ", frame='" + getFrame() + '\'' +
                ", standard='" + getStandard() + '\'' +
                ", score=" + getScore() +
                ", postId=" + getPostId() +
                ", time='" + getTime() + '\'' +
                ", commentCount=" + getCommentCount() +
                ", selected=" + selected +
                '}';
    }
}
