/*
 * Checked exception outside the CacheException hierarchy, created with or without a message.
 */
package com.nornerel.music.cache.exception;

public class MessageException extends Exception {
    public MessageException() {
    }

    public MessageException(String message) {
        super(message);
    }
}
