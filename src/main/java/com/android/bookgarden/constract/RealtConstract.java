/*
 * Groups the contract interfaces for one request flow. A Presenter takes a parameter map or a JSON
 * body plus a URL, and a Model performs the request. Results come back through
 * OnLoadFirstDataListener and then View. Every request method carries an int code that each
 * callback also receives, which lets one listener tell requests apart.
 */
package com.android.bookgarden.constract;

import com.android.bookgarden.network.HttpType;
import com.lzy.okgo.model.HttpHeaders;

import java.util.Map;

public interface RealtConstract {
    /**请求结果回调接口*/
    interface OnLoadFirstDataListener {
        void onSuccess(String value, int code);

        /**
         * Receives the exception as well as a message, so failure handling can inspect the cause.
         */
        void onFailure(String msg, int code, Exception e);
    }

    interface Model {

        void loadDataKey(String url, Map<String,String> map, OnLoadFirstDataListener listener, int code);
        void loadDataJson(String url, String json, OnLoadFirstDataListener listener, int code);
        void loadDataKeyHeader(String url, Map<String,String> map, OnLoadFirstDataListener listener, int code, HttpHeaders headers, HttpType httpType);
        void loadDataKeyGet(String url, Map<String,String> map, OnLoadFirstDataListener listener, int code, HttpHeaders headers);
    }

    interface Presenter {
        void loadData(Map<String,String> map, String msg, String url, int code) ;
        void loadData(String json, String msg, String url, int code) ;
        void loadDataHeader(Map<String,String> map, String msg, String url, int code, HttpHeaders headers, HttpType httpType) ;
        void loadDataGetHeader(Map<String,String> map, String msg, String url, int code, HttpHeaders headers) ;

    }

    interface View {
        void returnData(String value, int code);
        void LoadError(String msg, int code);

    }
}
