/*
 * Implements GetData on OkGo: each public method builds a request and hands it to execute, which
 * attaches a StringCallback. The map variants send form params, optionally with headers. The JSON
 * variant sends a JSON body, and sendHttpGet sends a bare GET.
 */
package com.android.bookgarden.network;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.Request;

import java.util.Map;

/**
 * GetData over OkGo: the body goes to onSuccess, a failed reply to onFail, both with the caller's code.
 */
public class GetDataImplement implements GetData {

    @Override
    public void sendHttp(Map<String, String> map, String url, OkgoCallback callback, HttpType type, int code) {
        // The map form shares the header path, with headers passed as null.
        sendHttpHeader(map, url, callback, type, code, null);
    }

    @Override
    public void sendHttp(String json, String url, OkgoCallback callback, HttpType type, int code) {
        execute(request(url, type).upJson(json), callback, code);
    }

    @Override
    public void sendHttpGet(String url, OkgoCallback callback, int urlCode) {
        // Built directly with OkGo.get, so it carries no params or headers.
        execute(OkGo.<String>get(url), callback, urlCode);
    }

    @Override
    public void sendHttpHeader(Map<String, String> map, String url, OkgoCallback callback, HttpType type, int code, HttpHeaders headers) {
        execute(request(url, type).headers(headers).params(map), callback, code);
    }

    /**
     * GET, PUT and DELETE map to their own OkGo builders, and any other type falls through to
     * post. A null type throws NullPointerException at the switch.
     */
    private Request<String> request(String url, HttpType type) {
        switch (type) {
            case GET:
                return OkGo.get(url);
            case PUT:
                return OkGo.put(url);
            case DELETE:
                return OkGo.delete(url);
            default:
                return OkGo.post(url);
        }
    }

    private void execute(Request<String> request, final OkgoCallback callback, final int code) {
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                callback.onSuccess(response.body(), code);
            }

            @Override
            public void onError(Response<String> response) {
                callback.onFail(response, code);
            }
        });
    }
}
