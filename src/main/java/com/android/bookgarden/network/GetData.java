/*
 * Sends requests to the network layer in four forms: form map, JSON body, bare GET, or map with
 * headers and a chosen method. Each takes the callback to notify and an int code that comes back
 * with the reply.
 */
package com.android.bookgarden.network;

import com.lzy.okgo.model.HttpHeaders;

import java.util.Map;

public interface GetData {

    void sendHttp(Map<String, String> map, String url, OkgoCallback callback, HttpType type, int code);
    void sendHttp(String json, String url, OkgoCallback callback, HttpType type, int code);
    void sendHttpGet(String url, OkgoCallback callback, int urlCode);
    void sendHttpHeader(Map<String, String> map, String url, OkgoCallback callback,HttpType type, int code, HttpHeaders headers);
}
