/*
 * Declares the four roles of a request pipeline. A Presenter takes parameters, a message, a URL
 * and an int code, a Model performs the HTTP call, and it reports through OnLoadFirstDataListener,
 * whose results end up as View callbacks. The same int code travels with each request and returns
 * with its success or failure, so one receiver can tell several calls apart.
 */
package com.android.baselibs.constract;

import com.android.baselibs.network.HttpType;
import com.lzy.okgo.model.HttpHeaders;

import java.util.Map;

/**
 * MVP 模型
 */

public interface RealtConstract {
    interface View {
        void LoadError(String message, int urlcode);//错误页面
        void returnData(String jsonData, int urlcode);//返回数据


    }

    //P中间接口,连接model与view,编写业务逻辑，得到Model返回的实体交由View更新UI
    interface Presenter {
        //求情数据，上传key/value  回传url
        void loadData(Map<String, String> params, String msg, String url, int urlCode);

        /**
         * Takes the body as a single string instead of key/value pairs.
         */
        void loadData(String params, String msg, String url, int urlCode);

        void loadDataGetHeader(Map<String, String> params, String msg, String url, int urlCode, HttpHeaders headers);


        /**
         * Like the map variant, but the caller also sets headers and the HTTP method through
         * HttpType.
         */
        void loadDataHeader(Map<String, String> params, String msg, String url, int urlCode, HttpHeaders headers, HttpType type);//设置头部信息


    }

    //M接口,请求获取数据
    //通过回调接口处理请求成功与失败的响应，并交由P接口处理
    //对应解决方案，使用第三方框架OKgo
    interface Model {
        void loadDataJson(String url, String params, OnLoadFirstDataListener listener, int urlCode);

        void loadDataKey(String url, Map<String, String> params, OnLoadFirstDataListener listener, int urlCode);

        void loadDataKeyHeader(String url, Map<String, String> params, OnLoadFirstDataListener listener, int urlCode, HttpHeaders headers, HttpType type);

        void loadDataKeyGet(String url, Map<String, String> params, OnLoadFirstDataListener listener, int urlCode, HttpHeaders headers);


    }


    //模型层M接口 回调
    //模型请求数据  获取数据成功和失败的回调接口
    interface OnLoadFirstDataListener {
        void onSuccess(String jsonData, int urlCode);

        /**
         * The exception may be null. BaseModel passes null when it reports a failed response.
         */
        void onFailure(String msg, int urlCode, Exception e);

    }


}
