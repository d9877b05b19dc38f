package com.nornerel.music.data.entity.club;

/**
 * A member posted in the club; content is the post text.
 */
public class PostClubStatusItem extends BaseClubStatusItem {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
