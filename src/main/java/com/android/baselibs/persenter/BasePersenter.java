/*
 * Sits between a RealtConstract view and a BaseModel. Each loadData variant forwards the URL,
 * parameters and urlCode to the model and passes this presenter as the load listener. onSuccess or
 * onFailure then relays the outcome to the view with the same urlCode. The view and context are
 * fixed at construction, and the model is created here.
 */
package com.android.baselibs.persenter;

import android.content.Context;

import com.android.baselibs.constract.RealtConstract;
import com.android.baselibs.model.BaseModel;
import com.android.baselibs.network.HttpType;
import com.lzy.okgo.model.HttpHeaders;

import java.util.Map;

public class BasePersenter implements RealtConstract.Presenter, RealtConstract.OnLoadFirstDataListener{

    private Context context;
    private RealtConstract.View view;
    private RealtConstract.Model model;

    /**
     * view must be non-null, because both result callbacks call it without a check.
     */
    public BasePersenter(RealtConstract.View view, Context con) {
        this.view = view;
        model = new BaseModel();
        context = con;
    }

    /**
     * hiddesDialog runs first, then the view receives the data along with the urlCode it was
     * requested with.
     */
    @Override
    public void onSuccess(String data, int urlCode) {

        hiddesDialog();
        view.returnData(data, urlCode);
    }

    @Override
    public void onFailure(String msg, int code, Exception e) {
        hiddesDialog();
        view.LoadError(msg, code);
    }

    /**
     * The map goes to the model's key-based load with this presenter as listener; msg is not
     * passed on.
     */
    @Override
    public void loadData(Map<String, String> map, final String msg, String url, int urlCode) {

        model.loadDataKey(url, map, this, urlCode);
    }

    @Override
    public void loadData(String json, final String msg, String url, int urlCode) {
        model.loadDataJson(url, json, this, urlCode);
    }

    @Override
    public void loadDataHeader(Map<String, String> map, final String msg, String url, int urlCode, HttpHeaders headers, HttpType type) {
        model.loadDataKeyHeader(url, map, this, urlCode, headers, type);
    }

    /**
     * GET variant: headers are passed on, but unlike loadDataHeader there is no HttpType argument.
     */
    @Override
    public void loadDataGetHeader(Map<String, String> map, final String msg, String url, int urlCode, HttpHeaders headers) {
        model.loadDataKeyGet(url, map, this, urlCode, headers);
    }


    private void hiddesDialog() {
    }


}
