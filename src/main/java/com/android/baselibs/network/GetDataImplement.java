/*
 * Adapts the baselibs GetData calls onto the bookgarden network implementation. Each call is
 * passed on unchanged except for two things: the callback is wrapped, and the HttpType is
 * converted by constant name. Results arrive on the bookgarden callback and are relayed to the
 * caller's OkgoCallback with the same code.
 */
package com.android.baselibs.network;

import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;

import java.util.Map;

/**
 * Hands each request on to the app's GetDataImplement, adapting the callback and method type.
 */
public class GetDataImplement implements GetData {

    /**
     * One bookgarden implementation per instance, and every method here forwards to it.
     */
    private final com.android.bookgarden.network.GetData getData = new com.android.bookgarden.network.GetDataImplement();

    @Override
    public void sendHttp(Map<String, String> params, String url, OkgoCallback okgoCallback, HttpType httpType, int urlCode) {
        getData.sendHttp(params, url, wrap(okgoCallback), type(httpType), urlCode);
    }

    @Override
    public void sendHttp(String json, String url, OkgoCallback okgoCallback, HttpType httpType, int urlCode) {
        getData.sendHttp(json, url, wrap(okgoCallback), type(httpType), urlCode);
    }

    @Override
    public void sendHttpHeader(Map<String, String> map, String url, OkgoCallback okgoCallback, HttpType httpType, int urlCode, HttpHeaders headers) {
        getData.sendHttpHeader(map, url, wrap(okgoCallback), type(httpType), urlCode, headers);
    }

    @Override
    public void sendHttpGet(String url, OkgoCallback okgoCallback, int urlCode) {
        getData.sendHttpGet(url, wrap(okgoCallback), urlCode);
    }

    /**
     * Matches by constant name, so each baselibs HttpType needs a bookgarden constant with the
     * same name. A missing one makes valueOf throw IllegalArgumentException, and a null httpType
     * throws NullPointerException.
     */
    private static com.android.bookgarden.network.HttpType type(HttpType httpType) {
        return com.android.bookgarden.network.HttpType.valueOf(httpType.name());
    }

    /**
     * A new forwarding callback is made for each request, and it passes the data, response and
     * code through untouched.
     */
    private static com.android.bookgarden.network.OkgoCallback wrap(final OkgoCallback okgoCallback) {
        return new com.android.bookgarden.network.OkgoCallback() {
            @Override
            public void onSuccess(String data, int code) {
                okgoCallback.onSuccess(data, code);
            }

            @Override
            public void onFail(Response<String> response, int code) {
                okgoCallback.onFail(response, code);
            }
        };
    }
}
