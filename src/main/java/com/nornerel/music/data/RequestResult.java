package com.nornerel.music.data;

/**
 * Envelope of the Retrofit API (ApiService): {"code":0,"message":"...","data":T}. Code 0 is
 * success, -1 a login that has expired.
 */
public class RequestResult<T> {

    private int code;

    private String message;

    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "RequestResult{code=" + code + ", message='" + message + "', data=" + data + "}";
    }
}
