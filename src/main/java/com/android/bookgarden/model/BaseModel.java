/*
 * Turns the model calls into GetData requests and passes each reply back to a listener. Map posts,
 * JSON bodies, bare GETs and header-carrying requests each go through their own sender method.
 * This object is the callback for every request, so the HTTP layer's onSuccess and onFail land
 * here. They are then forwarded to the stored listener.
 */
package com.android.bookgarden.model;

import android.text.TextUtils;

import com.android.bookgarden.constract.RealtConstract;
import com.android.bookgarden.network.GetData;
import com.android.bookgarden.network.GetDataImplement;
import com.android.bookgarden.network.HttpType;
import com.android.bookgarden.network.NethttpCode;
import com.android.bookgarden.network.OkgoCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;

import java.util.Map;

public class BaseModel implements RealtConstract.Model,OkgoCallback {

    /**
     * One field for all requests: each load call overwrites it, so a reply goes to the listener of
     * the most recent call, not necessarily to the caller of that request.
     */
    private RealtConstract.OnLoadFirstDataListener listener;

    @Override
    public void loadDataKey(String url, Map<String, String> map, RealtConstract.OnLoadFirstDataListener listener,int urlCode) {
        this.listener=listener;
        // A new GetDataImplement per call; this model, not the sender, keeps the listener.
        GetData data=new GetDataImplement();
        data. sendHttp(map,url,BaseModel.this,HttpType.POST,urlCode);
    }

    @Override
    public void loadDataJson(String url, String json, RealtConstract.OnLoadFirstDataListener listener, int urlCode) {
        this.listener=listener;
        GetData data=new GetDataImplement();
        // Null or empty json means there is no body, so a plain GET is sent instead of a POST.
        if(TextUtils.isEmpty(json)){
            data. sendHttpGet(url,BaseModel.this,urlCode);
        }else {
            data. sendHttp(json,url,BaseModel.this,HttpType.POST,urlCode);
        }

    }

    @Override
    public void loadDataKeyHeader(String url, Map<String, String> map, RealtConstract.OnLoadFirstDataListener listener, int urlCode, HttpHeaders headers,HttpType type) {
        this.listener=listener;
        GetData data=new GetDataImplement();
        data. sendHttpHeader(map,url,BaseModel.this,type,urlCode,headers);
    }

    @Override
    public void loadDataKeyGet(String url, Map<String, String> map, RealtConstract.OnLoadFirstDataListener listener, int urlCode, HttpHeaders headers) {
        this.listener=listener;
        GetData data=new GetDataImplement();
        data. sendHttpHeader(map,url,BaseModel.this,HttpType.GET,urlCode,headers);
    }

    @Override
    public void onSuccess(String data, int code) {
        listener.onSuccess(data,code);
    }

    /**
     * The listener gets readable text from the HTTP status (for example 500 gives the server-error
     * message) plus the urlCode; no exception is passed on.
     */
    @Override
    public void onFail(Response<String> response, int code) {
        listener.onFailure(NethttpCode.getErrorMsg(response.code()),code,null);
    }
}
