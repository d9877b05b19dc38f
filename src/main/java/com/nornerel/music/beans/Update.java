/*
 * Describes the newest app release for an update check; the bean only stores the values and does
 * no comparing or verifying.
 */
package com.nornerel.music.beans;

/**
 * The latest app version: version code, version name, APK url and its MD5.
 */
public class Update {

    /**
     * Numeric version code, kept apart from name so that it can be compared as an int.
     */
    private int version;
    private String name;
    private String url;
    private String md5;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
