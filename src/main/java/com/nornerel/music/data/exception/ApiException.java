package com.nornerel.music.data.exception;

import android.text.TextUtils;

import com.nornerel.music.data.RequestResult;

/**
 * Error handed to RequestImpl.onError. The code tells the kind: NETWORK_ERROR (1) when the server
 * could not be reached, RUNTIME_ERROR (5) when the server answered with a failed result.
 */
public class ApiException extends Exception {

    public static final int NETWORK_ERROR = 1;
    public static final int HTTP_ERROR = 2;
    public static final int JSON_ERROR = 3;
    public static final int UNKNOWN_ERROR = 4;
    public static final int RUNTIME_ERROR = 5;

    static final String DEFAULT_MESSAGE = "服务异常";

    private int code;

    private String message;

    public ApiException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
        this.message = message;
    }

    public ApiException(String message) {
        this(RUNTIME_ERROR, message, null);
    }

    /**
     * A failed or missing result; the server's message is kept when it sent one.
     */
    public ApiException(RequestResult result) {
        this(RUNTIME_ERROR, result == null || TextUtils.isEmpty(result.getMessage())
                ? DEFAULT_MESSAGE : result.getMessage(), null);
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
