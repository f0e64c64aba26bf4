/*
 * Receives a request's outcome together with the urlCode that identifies which request finished.
 */
package com.android.baselibs.network;

import com.lzy.okgo.model.Response;

public interface OkgoCallback {
    void onSuccess(String data, int urlCode);
    void onFail(Response<String> response, int urlCode);


}
