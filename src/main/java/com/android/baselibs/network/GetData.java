/*
 * Declares the request operations a network layer offers: a form-map send, a JSON-body send, a
 * header-carrying send and a plain GET. Each one reports back through an OkgoCallback tagged with
 * the caller's urlCode.
 */
package com.android.baselibs.network;

import com.lzy.okgo.model.HttpHeaders;

import java.util.Map;

public interface GetData {

    public void sendHttp(Map<String, String> params, String url, OkgoCallback okgoCallback, HttpType httpType, int urlCode);

    public void sendHttp(String json, String url, OkgoCallback okgoCallback, HttpType httpType, int urlCode);

    public void sendHttpHeader(Map<String, String> map, String url, OkgoCallback okgoCallback, HttpType httpType, int urlCode,HttpHeaders headers);

    public void sendHttpGet(String url, OkgoCallback okgoCallback, int urlCode);

}
