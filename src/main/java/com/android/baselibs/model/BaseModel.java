/*
 * Model layer that turns the contract's load requests into HTTP calls through a fresh
 * GetDataImplement, with itself as the OkgoCallback. Each load method first stores the caller's
 * listener in one shared field. onSuccess and onFail then forward to whichever listener was stored
 * last, together with the request's urlCode.
 */
package com.android.baselibs.model;

import android.text.TextUtils;

import com.android.baselibs.constract.RealtConstract;
import com.android.baselibs.network.GetData;
import com.android.baselibs.network.GetDataImplement;
import com.android.baselibs.network.HttpType;
import com.android.baselibs.network.NethttpCode;
import com.android.baselibs.network.OkgoCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;

import java.util.Map;

/**
 * 这一层实现loadDataKey后需mPresenter.loadData进请求交互
 */

public class BaseModel implements RealtConstract.Model, OkgoCallback {
    /**
     * Overwritten by every load call. If two requests overlap on one BaseModel, both results reach
     * the later listener.
     */
    private RealtConstract.OnLoadFirstDataListener listener;

    @Override
    public void loadDataKey(String url, Map<String, String> params, RealtConstract.OnLoadFirstDataListener listener, int urlCode) {
        this.listener = listener;
        GetData getData = new GetDataImplement();
        getData.sendHttp(params, url, this, HttpType.POST, urlCode);

    }

    @Override
    public void loadDataJson(String url, String params, RealtConstract.OnLoadFirstDataListener listener, int urlCode) {
        this.listener = listener;
        GetData getData = new GetDataImplement();
        // Null or empty params switch to a plain GET without a body. Otherwise the string is sent
        // by POST.
        if (TextUtils.isEmpty(params)) {//如果没传参数就采用OKGO get方式
            getData.sendHttpGet(url, this, urlCode);
        } else {
            getData.sendHttp(params, url, this, HttpType.POST, urlCode);
        }
    }

    @Override
    public void loadDataKeyHeader(String url, Map<String, String> params, RealtConstract.OnLoadFirstDataListener listener, int urlCode, HttpHeaders headers, HttpType type) {
        this.listener = listener;
        GetData getData = new GetDataImplement();
        getData.sendHttpHeader(params, url, this, type, urlCode, headers);
    }


    @Override
    public void loadDataKeyGet(String url, Map<String, String> params, RealtConstract.OnLoadFirstDataListener listener, int urlCode, HttpHeaders headers) {
        this.listener = listener;
        GetData getData = new GetDataImplement();
        // Same header-aware path as loadDataKeyHeader, but with the method fixed to GET.
        getData.sendHttpHeader(params, url, this, HttpType.GET, urlCode, headers);
    }


    @Override
    public void onSuccess(String jsondata, int urlCode) {
        listener.onSuccess(jsondata, urlCode);
    }

    @Override
    public void onFail(Response<String> response, int urlCode) {
        // The text comes from NethttpCode based on the HTTP status code. No exception object is
        // available here, so null is passed.
        listener.onFailure(NethttpCode.getErrorMsg(response.code()), urlCode, null);
    }
}
