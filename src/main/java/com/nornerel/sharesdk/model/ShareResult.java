package com.nornerel.sharesdk.model;

/**
 * Result of a finished share, reported with OnShareCallback.onSuccess.
 */
public class ShareResult {

    private int type;

    public ShareResult(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
