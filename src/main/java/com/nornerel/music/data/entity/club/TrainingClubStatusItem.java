package com.nornerel.music.data.entity.club;

/**
 * A member published count training tasks of one type.
 */
public class TrainingClubStatusItem extends BaseClubStatusItem {

    /**
     * Task type as in TrainingTaskType.
     */
    private int type;
    private int count;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
