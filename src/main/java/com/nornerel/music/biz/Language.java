package com.nornerel.music.biz;

/**
 * A language the user can pick for reports.
 */
public class Language {

    private int id;

    public int getId() {
        return id;
    }
}
