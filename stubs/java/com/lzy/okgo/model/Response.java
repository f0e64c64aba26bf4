// Stand-in for OkGo's Response (not served by any registry): the body and HTTP status of a reply;
// the status is 0 when no reply arrived.
package com.lzy.okgo.model;

public class Response<T> {

    private final T body;
    private final int code;

    public Response(T body, int code) {
        this.body = body;
        this.code = code;
    }

    public T body() {
        return body;
    }

    public int code() {
        return code;
    }
}
