/*
 * Checked exception carrying a message for when the upload storage bucket cannot be used.
 */
package com.nornerel.music.helper.upan.upload;

public class UpanBucketException extends Exception {

    public UpanBucketException(String detail) {
        super(detail);
    }
}
