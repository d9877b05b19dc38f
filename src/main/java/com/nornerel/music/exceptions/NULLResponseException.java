package com.nornerel.music.exceptions;

/**
 * NULL Response Exception
 */
public class NULLResponseException extends RuntimeException {

    private static final boolean DEBUG = false;

    // Log TAG
    private static final String LOG_TAG = "NULLResponseException:";

    // Default constructor
    public NULLResponseException() {
        // Unchecked, so callers need not declare it; message and cause stay null.
        super();
    }

    // Constructor with detail message
    public NULLResponseException(String msg) {
        super(msg);
    }

    // Constructor with detail message and cause
    public NULLResponseException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    // Constructor with cause
    public NULLResponseException(Throwable throwable) {
        // Message becomes throwable.toString(), or null when throwable is null.
        super(throwable);
    }

}
