/*
 * Holds a catalog id and a time; the constructor takes the time as an int and widens it into the
 * long field.
 */
package com.nornerel.music.fragment.train.event;

public class LatestTrainEvent {

    private long time;

    private int latestTrainCatalog;

    public LatestTrainEvent(int latestTrainCatalog, int time){
        this.latestTrainCatalog = latestTrainCatalog;
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public int getLatestTrainCatalog() {
        return latestTrainCatalog;
    }
}
