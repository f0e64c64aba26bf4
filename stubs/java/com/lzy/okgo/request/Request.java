// Stand-in for OkGo's request builders (not served by any registry): GET sends its params in the
// query; the other methods send a JSON body, a multipart body or a form, and the reply is handed
// to the callback on the main thread.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class Request<T> {

    private final String method;
    private final String url;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, File> files = new LinkedHashMap<>();
    private boolean multipart;
    private String json;
    private Object tag;

    public Request(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public Request<T> headers(HttpHeaders httpHeaders) {
        if (httpHeaders != null) {
            headers.putAll(httpHeaders.getHeaders());
        }
        return this;
    }

    public Request<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Request<T> params(String key, String value) {
        params.put(key, value);
        return this;
    }

    public Request<T> params(Map<String, String> map) {
        if (map != null) {
            params.putAll(map);
        }
        return this;
    }

    public Request<T> params(String key, File file) {
        files.put(key, file);
        return this;
    }

    public Request<T> isMultipart(boolean multipart) {
        this.multipart = multipart;
        return this;
    }

    public Request<T> upJson(String json) {
        this.json = json;
        return this;
    }

    public void execute(final StringCallback callback) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().tag(tag);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue() == null ? "" : header.getValue());
        }
        // Unlike OkGo, the URL first goes through OkGo.resolve, so the backend.url system property
        // can send the request to another scheme, host and port.
        HttpUrl target = HttpUrl.get(OkGo.resolve(url));
        if ("GET".equals(method)) {
            HttpUrl.Builder query = target.newBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                query.addQueryParameter(param.getKey(), param.getValue());
            }
            builder.url(query.build()).get();
        } else {
            builder.url(target).method(method, body());
        }
        final Handler main = new Handler(Looper.getMainLooper());
        OkGo.getClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(main, callback, null, 0);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                deliver(main, callback, response.body().string(), response.code());
            }
        });
    }

    private RequestBody body() {
        if (json != null) {
            return RequestBody.create(MediaType.get("application/json; charset=utf-8"), json);
        }
        if (multipart || !files.isEmpty()) {
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> param : params.entrySet()) {
                body.addFormDataPart(param.getKey(), param.getValue());
            }
            for (Map.Entry<String, File> file : files.entrySet()) {
                body.addFormDataPart(file.getKey(), file.getValue().getName(),
                        RequestBody.create(MediaType.get("application/octet-stream"), file.getValue()));
            }
            return body.build();
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
        }
        return form.build();
    }

    /**
     * Only onSuccess or onError is called here; OkGo's callbacks also get onStart before the
     * request and onFinish after it, which this stub never calls.
     */
    private static void deliver(Handler main, final StringCallback callback, final String body, final int code) {
        main.post(new Runnable() {
            @Override
            public void run() {
                com.lzy.okgo.model.Response<String> response = new com.lzy.okgo.model.Response<>(body, code);
                if (code >= 200 && code < 300) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            }
        });
    }
}
