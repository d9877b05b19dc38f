/*
 * Audition post that adds recording content and playback objects to the shared Post fields.
 * parseBean copies a PostInfo field by field into a new instance. When the info has content, it
 * also copies that into a ContentBean and builds a Player from the record and duration. playerItem
 * is not set in this file and is left to callers such as the list parsers.
 */
package com.nornerel.music.beans;

import com.nornerel.music.model.Player;
import com.nornerel.music.widget.listitem.PlayerListItem;

public class AuditionPost extends Post {

    private ContentBean content;
    //自己赋值
    private Player player;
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

    public static AuditionPost parseBean(PostInfo bean){
        AuditionPost post = new AuditionPost();
        post.setCommentCount(bean.getCommentCount());
        post.setLikeCount(bean.getLikeCount());
        post.setViewCount(bean.getViewCount());
        // The source's liked flag is stored as hasZan.
        post.setHasZan(bean.isLiked());
        post.setCreator(bean.getCreator());
        post.setId(bean.getId());
        post.setStatus(bean.getStatus());
        post.setTags(bean.getTags());
        post.setTeacherEmployer(bean.getTeacherEmployer());
        post.setTeacherLevel(bean.getTeacherLevel());
        post.setTime(bean.getTime());
        post.setType(bean.getType());
        // Without content, both content and player stay null, so callers that read either must
        // allow for that.
        if (bean.getContent() != null){
            ContentBean contentBean = new ContentBean();
            contentBean.setImages(bean.getContent().getImages());
            contentBean.setText(bean.getContent().getText());
            contentBean.setAccompany(bean.getContent().getAccompany());
            contentBean.setDuration(bean.getContent().getDuration());
            contentBean.setLyric(bean.getContent().getLyric());
            contentBean.setRecord(bean.getContent().getRecord());
            post.setContent(contentBean);
            // The Player gets null as its third argument; ListPost's parsers replace it afterwards
            // with one that carries a tag string built from the list position and record.
            post.setPlayer(new Player(bean.getContent().getRecord(),bean.getContent().getDuration(),null));
        }
        return post;
    }

    /**
     * Holds the post's text, images, record, accompaniment, duration and lyric exactly as copied
     * from the PostInfo content.
     */
    public static class ContentBean{
        private String text;
        private String images;
        private String record;
        private String accompany;
        private int duration;
        private String lyric;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getImages() {
            return images;
        }

        public void setImages(String images) {
            this.images = images;
        }

        public String getRecord() {
            return record;
        }

        public void setRecord(String record) {
            this.record = record;
        }

        public String getAccompany() {
            return accompany;
        }

        public void setAccompany(String accompany) {
            this.accompany = accompany;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public String getLyric() {
            return lyric;
        }

        public void setLyric(String lyric) {
            this.lyric = lyric;
        }
    }

}
