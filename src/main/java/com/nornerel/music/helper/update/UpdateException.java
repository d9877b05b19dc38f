package com.nornerel.music.helper.update;

/**
 * A failed update step (version check or apk download), reported to the update listener.
 */
public class UpdateException extends Exception {

    public UpdateException(String message) {
        super(message);
    }

    public UpdateException(String message, Throwable cause) {
        super(message, cause);
    }
}
