/*
 * Holds the three outer fields of a server reply. The getters and setters do no checking or
 * conversion, and an unset field stays 0 or null.
 */
package com.android.bookgarden.bean;

/**
 * 接口返回的外层 {code, message, data}；data 保留为 JSON 文本，由调用方再解析
 */
public class DataBean {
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
