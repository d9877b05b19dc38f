/*
 * Checked exception that carries only a message, so callers must catch or declare it.
 */
package com.nornerel.music.cache.exception;

public class AccessException extends Exception {
    public AccessException(String message) {
        super(message);
    }
}
