/*
 * CacheException subtype that takes a message; code catching the parent type handles it as well.
 */
package com.nornerel.music.cache.exception;

public class CacheNotFoundException extends CacheException {
    public CacheNotFoundException(String message) {
        super(message);
    }
}
