/*
 * CacheException subtype created with a message; a handler for CacheException also receives it.
 */
package com.nornerel.music.cache.exception;

public class CacheInvalidException extends CacheException {
    public CacheInvalidException(String message) {
        super(message);
    }
}
