package com.nornerel.music.base;

/**
 * Envelope of the form-post API answered through RequestHandler:
 * {"code":0,"message":"...","data":...}. The data value is kept as its JSON text, so callers
 * parse it with JSON.parseObject/parseArray or Integer/Boolean.valueOf.
 */
public class BaseResponse<T> {

    private int code;

    private String message;

    private String data;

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
