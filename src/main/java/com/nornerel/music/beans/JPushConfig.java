package com.nornerel.music.beans;

import java.util.Set;

/**
 * Push settings kept in the cache: whether push is on, and the alias and tags registered for
 * this device.
 */
public class JPushConfig {

    private boolean pushEnabled;
    private String alias;
    private Set<String> tags;

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    public void setPushEnabled(boolean pushEnabled) {
        this.pushEnabled = pushEnabled;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public Set<String> getTags() {
        return tags;
    }

    public void setTags(Set<String> tags) {
        this.tags = tags;
    }
}
