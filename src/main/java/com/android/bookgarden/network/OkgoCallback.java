/*
 * Receives request results. BaseModel and the views treat code as the urlCode sent with the
 * request.
 */
package com.android.bookgarden.network;

import com.lzy.okgo.model.Response;

/**
 * 接收返回数据
 */

public interface OkgoCallback {

    void onSuccess(String data,int code);
    void onFail(Response<String> response, int code);
}
