/*
 * Links a view to a BaseModel. Each load method forwards its arguments to the matching model call,
 * with this presenter as the listener. Replies come back through onSuccess or onFailure. Both pass
 * the data or error text to the view with the same urlCode, so the view can tell requests apart.
 */
package com.android.bookgarden.persenter;

import android.content.Context;

import com.android.bookgarden.constract.RealtConstract;
import com.android.bookgarden.model.BaseModel;
import com.android.bookgarden.network.HttpType;
import com.lzy.okgo.model.HttpHeaders;

import java.util.Map;

/**
 * Each presenter owns its own BaseModel, so listener overwrites stay within one view. The String msg
 * argument of the load methods is never used.
 */
public class BasePersenter implements  RealtConstract.Presenter,RealtConstract.OnLoadFirstDataListener {

    private RealtConstract.Model model;
    private RealtConstract.View view;
    private Context context;
    /**
     * The context is kept, but nothing shown here reads it.
     */
    public BasePersenter(RealtConstract.View view,Context con){
        this.view=view;
        this.model=new BaseModel();
        context=con;
    }

    @Override
    public void onSuccess(String data, int urlCode) {
        hiddesDialog();
        view.returnData(data, urlCode);
    }

    /**
     * The exception argument is dropped; the view sees only the message and the code.
     */
    @Override
    public void onFailure(String errorMsg,int code, Exception e) {
        hiddesDialog();
        view.LoadError(errorMsg,code);
    }

    @Override
    public void loadData(Map<String,String> map,String msg,String url,int urlCode) {
        model.loadDataKey(url,map,this,urlCode);
    }

    @Override
    public void loadData(String json, String msg, String url, int urlCode) {
        model.loadDataJson(url,json,this,urlCode);
    }

    @Override
    public void loadDataHeader(Map<String, String> map, String msg, String url, int urlCode, HttpHeaders headers,HttpType type) {
        model.loadDataKeyHeader(url,map,this,urlCode,headers,type);
    }

    @Override
    public void loadDataGetHeader(Map<String,String> map,String msg,String url,int urlCode,HttpHeaders headers){
        model.loadDataKeyGet(url,map,this,urlCode,headers);
    }

    private void hiddesDialog(){
    }
}
