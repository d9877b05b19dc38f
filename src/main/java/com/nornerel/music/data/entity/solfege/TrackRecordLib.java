package com.nornerel.music.data.entity.solfege;

import com.nornerel.music.data.entity.Entity;

import java.util.List;

/**
 * The saved recordings of one track.
 */
public class TrackRecordLib extends Entity {

    /**
     * Id of the record just saved; 0 when saving was refused.
     */
    private int id;
    /**
     * How many records may be kept.
     */
    private int limit;
    private List<Record> recordList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public List<Record> getRecordList() {
        return recordList;
    }

    public void setRecordList(List<Record> recordList) {
        this.recordList = recordList;
    }
}
