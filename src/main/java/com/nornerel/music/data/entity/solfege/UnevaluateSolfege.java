package com.nornerel.music.data.entity.solfege;

import com.nornerel.music.beans.PostInfo;
import com.nornerel.music.data.entity.Entity;

import java.util.List;

/**
 * Practice posts on a track that no teacher has scored yet.
 */
public class UnevaluateSolfege extends Entity {

    /**
     * How many practice posts on the track wait for a score.
     */
    private int totalCount;
    private List<PostInfo> list;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<PostInfo> getList() {
        return list;
    }

    public void setList(List<PostInfo> list) {
        this.list = list;
    }
}
