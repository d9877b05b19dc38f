/*
 * Describes one accompaniment song as the server sends it, plus one client-side field, lyricPath,
 * that records where the lyric was saved locally. Server paths and the local path live side by
 * side, so lyric and lyricPath may both be set and hold different paths.
 */
package com.nornerel.music.beans;

/**
 * An accompaniment song: lyric and accompany are paths under the file prefix; time is the last
 * practice time.
 */
public class Song {

    private int id;
    private String name;
    /**
     * Seconds.
     */
    private int duration;
    private String lyric;
    private String accompany;
    private String remark;
    private String time;
    /**
     * Links the song to a post by id; as an int it reads 0 when the server sends none.
     */
    private int postId;
    /**
     * commentCount and recordCount are plain counters from the server and are not updated by this
     * bean.
     */
    private int commentCount;
    private int recordCount;
    /**
     * Local path of the downloaded lyric file.
     */
    private String lyricPath;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getAccompany() {
        return accompany;
    }

    public void setAccompany(String accompany) {
        this.accompany = accompany;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getPostId() {
        return postId;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getRecordCount() {
        return recordCount;
    }

    public void setRecordCount(int recordCount) {
        this.recordCount = recordCount;
    }

    public String getLyricPath() {
        return lyricPath;
    }

    public void setLyricPath(String lyricPath) {
        this.lyricPath = lyricPath;
    }
}
