/*
 * Holds a post whose content is a recording with its duration, a stave and text, together with a
 * Player for that recording. parseBean copies the shared post fields from a PostInfo. When content
 * is present, it fills a new ContentBean and builds the Player from the same record and duration.
 * Without content, both content and player stay null.
 */
package com.nornerel.music.beans;

import com.nornerel.music.model.Player;
import com.nornerel.music.widget.listitem.PlayerListItem;

public class SolfegePost extends Post {

    private ContentBean content;
    private Player player;
    /**
     * parseBean leaves this null; it is only stored and returned by the accessors below.
     */
    private PlayerListItem playerItem;

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public PlayerListItem getPlayerItem() {
        return playerItem;
    }

    public void setPlayerItem(PlayerListItem playerItem) {
        this.playerItem = playerItem;
    }

    public static class ContentBean {

        private String text;
        private String stave;
        private String record;
        /**
         * An int, so it reads 0 when never set.
         */
        private int duration;
        private String standard;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getStave() {
            return stave;
        }

        public void setStave(String stave) {
            this.stave = stave;
        }

        public String getRecord() {
            return record;
        }

        public void setRecord(String record) {
            this.record = record;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public String getStandard() {
            return standard;
        }

        public void setStandard(String standard) {
            this.standard = standard;
        }
    }

    /**
     * info must be non-null, since its getters are called unguarded; isLiked is mapped to hasZan.
     */
    public static SolfegePost parseBean(PostInfo info) {
        SolfegePost post = new SolfegePost();
        post.setCommentCount(info.getCommentCount());
        post.setLikeCount(info.getLikeCount());
        post.setViewCount(info.getViewCount());
        post.setHasZan(info.isLiked());
        post.setCreator(info.getCreator());
        post.setId(info.getId());
        post.setStatus(info.getStatus());
        post.setTags(info.getTags());
        post.setTeacherEmployer(info.getTeacherEmployer());
        post.setTeacherLevel(info.getTeacherLevel());
        post.setTime(info.getTime());
        post.setType(info.getType());
        if (info.getContent() != null) {
            ContentBean bean = new ContentBean();
            bean.setText(info.getContent().getText());
            bean.setDuration(info.getContent().getDuration());
            bean.setRecord(info.getContent().getRecord());
            bean.setStave(info.getContent().getStave());
            post.setContent(bean);
            // The Player is created whenever content exists, reading record and duration straight
            // from the source content and taking a null tag.
            post.setPlayer(new Player(info.getContent().getRecord(), info.getContent().getDuration(), null));
        }
        return post;
    }
}
