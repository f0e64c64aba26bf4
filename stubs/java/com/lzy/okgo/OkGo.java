// Stand-in for the OkGo HTTP library (not served by any registry): the members this app calls,
// doing real HTTP through OkHttp 3.
package com.lzy.okgo;

import com.lzy.okgo.request.Request;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class OkGo {

    private static final OkHttpClient client = new OkHttpClient();

    public static OkHttpClient getClient() {
        return client;
    }

    public static <T> Request<T> get(String url) {
        return new Request<>("GET", url);
    }

    public static <T> Request<T> post(String url) {
        return new Request<>("POST", url);
    }

    public static <T> Request<T> put(String url) {
        return new Request<>("PUT", url);
    }

    public static <T> Request<T> delete(String url) {
        return new Request<>("DELETE", url);
    }

    /**
     * With the system property backend.url set (e.g. http://127.0.0.1:8080), the request keeps its
     * path and query and goes to that scheme, host and port instead.
     */
    public static String resolve(String url) {
        // OkGo itself has no such redirect; every request in this stub passes through it.
        String backend = System.getProperty("backend.url");
        HttpUrl target = HttpUrl.parse(url);
        if (backend == null || backend.isEmpty() || target == null) {
            return url;
        }
        HttpUrl base = HttpUrl.get(backend);
        return target.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build().toString();
    }
}
