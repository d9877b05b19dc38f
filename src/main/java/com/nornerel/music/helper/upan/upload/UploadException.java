/*
 * Checked exception reported to upload callbacks, carrying only a message.
 */
package com.nornerel.music.helper.upan.upload;

public class UploadException extends Exception {

    public UploadException(String detailMessage) {
        super(detailMessage);
    }
}
