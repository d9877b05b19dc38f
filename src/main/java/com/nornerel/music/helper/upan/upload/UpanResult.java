/*
 * A plain bean whose no-argument constructor and setters let a JSON mapper fill it field by field.
 */
package com.nornerel.music.helper.upan.upload;

/**
 * Answer of a UPYun form upload: {"code":200,"message":"ok","url":"/image/..."}.
 */
public class UpanResult {

    private int code;

    private String message;

    private String url;

    public UpanResult() {
    }

    /**
     * Sets only the code, leaving message and url null.
     */
    public UpanResult(int code) {
        this.code = code;
    }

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Prints null text fields as 'null' inside the quotes, for example UpanResult{code=200,
        // message='ok', url='null'}.
        return "UpanResult{code=" + code + ", message='" + message + "', url='" + url + "'}";
    }
}
