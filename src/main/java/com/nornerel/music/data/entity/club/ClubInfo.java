/*
 * Bean that fastjson fills with a club, its creator, a list of posts, two flags and a nested
 * Dynamic holding post and task counts. JSON keys group and actives are renamed to club and
 * postList, and the remaining keys match the field names.
 */
package com.nornerel.music.data.entity.club;

import com.alibaba.fastjson.annotation.JSONField;
import com.nornerel.music.beans.PostInfo;
import com.nornerel.music.data.entity.Entity;

import java.util.List;

public class ClubInfo extends Entity {
    @JSONField(name = "group")
    private ClubEntity club;
    private Dynamic dynamic;
    @JSONField(name = "actives")
    private List<PostInfo> postList;
    private ClubCreator creator;
    /**
     * Both flags default to false when the JSON omits them, so an absent key looks the same as
     * false.
     */
    private boolean joined;
    private boolean apply;

    public ClubEntity getClub() {
        return club;
    }

    public void setClub(ClubEntity club) {
        this.club = club;
    }

    public boolean isJoined() {
        return joined;
    }

    public void setJoined(boolean joined) {
        this.joined = joined;
    }

    public Dynamic getDynamic() {
        return dynamic;
    }

    public void setDynamic(Dynamic dynamic) {
        this.dynamic = dynamic;
    }

    public List<PostInfo> getPostList() {
        return postList;
    }

    public void setPostList(List<PostInfo> postList) {
        this.postList = postList;
    }

    public ClubCreator getCreator() {
        return creator;
    }

    public void setCreator(ClubCreator creator) {
        this.creator = creator;
    }

    public boolean isApply() {
        return apply;
    }

    public void setApply(boolean apply) {
        this.apply = apply;
    }

    /**
     * Static, so instances exist without an enclosing ClubInfo; both counts default to 0 when
     * their keys are absent.
     */
    public static class Dynamic {
        private int postCount;
        private int taskCount;

        public int getPostCount() {
            return postCount;
        }

        public void setPostCount(int postCount) {
            this.postCount = postCount;
        }

        public int getTaskCount() {
            return taskCount;
        }

        public void setTaskCount(int taskCount) {
            this.taskCount = taskCount;
        }
    }
}
