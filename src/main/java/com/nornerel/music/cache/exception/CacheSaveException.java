/*
 * Message-carrying CacheException subtype, so a catch of the parent type covers it too.
 */
package com.nornerel.music.cache.exception;

public class CacheSaveException extends CacheException {
    public CacheSaveException(String message) {
        super(message);
    }
}
