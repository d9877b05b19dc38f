package com.nornerel.music.config;

/**
 * Log levels of util.LogUtil: a message is printed while the set level is above its constant, so
 * level 0 prints nothing and VERBOS + 1 prints everything.
 */
public class Config {
    public static final int ERROR = 1;
    public static final int WARN = 2;
    public static final int INFO = 3;
    public static final int DEBUG = 4;
    public static final int VERBOS = 5;
}
