/*
 * Checked base exception for cache errors, built with or without a message; catching it also
 * catches the invalid, not-found and save subtypes.
 */
package com.nornerel.music.cache.exception;

public class CacheException extends Exception {
    public CacheException() {
    }

    public CacheException(String message) {
        super(message);
    }
}
