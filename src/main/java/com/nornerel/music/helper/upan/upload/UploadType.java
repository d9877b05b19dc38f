/*
 * Upload categories whose text form is put into the upload key.
 */
package com.nornerel.music.helper.upan.upload;

public enum UploadType {

    IMAGE("image"), AUDIO("record"), UNKNOWN("other");

    private String value;

    UploadType(final String type) {
        // Only "image" and "record" are kept. Any other text becomes "other", ignoring case.
        if (type.equalsIgnoreCase("image") || type.equalsIgnoreCase("record")) {
            this.value = type;
        } else {
            this.value = "other";
        }
    }

    /**
     * String.format in UpanParameters uses this value to build the key.
     */
    @Override
    public String toString() {
        return this.value;
    }
}
