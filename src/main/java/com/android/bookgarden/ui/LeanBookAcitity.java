/*
 * Shows the courses the user has already studied as a paged vertical list. Each request puts
 * pageIndex and pageSize into the URL path, and the reply reaches a main-thread Handler whose
 * parsed items are appended to the list the adapter shares. The flag field links the handler to
 * the scroll listener. A full page sets it, while a short or empty page clears it and hides the
 * footer. Only while it is set does reaching the end of the list advance pageIndex and fetch
 * again.
 */
package com.android.bookgarden.ui;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.android.bookgarden.R;
import com.android.bookgarden.adapter.LeanBookAdapter;
import com.android.bookgarden.base.BaseActivity;
import com.android.bookgarden.bean.DataBean;
import com.android.bookgarden.bean.LeanBookBean;
import com.android.bookgarden.constract.RealtConstract;
import com.android.bookgarden.network.HttpType;
import com.android.bookgarden.persenter.BasePersenter;
import com.android.bookgarden.recycleview.EndLessOnScrollListener;
import com.android.bookgarden.utli.JsonUitl;
import com.android.bookgarden.utli.LogUtil;
import com.android.bookgarden.utli.Utlis;
import com.android.bookgarden.views.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class LeanBookAcitity extends BaseActivity implements View.OnClickListener, RealtConstract.View {

    @BindView(R.id.close)
    ImageView close;

    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.ritgh_icon)
    ImageView ritghIcon;
    @BindView(R.id.ritgh_text)
    TextView ritghText;

    @BindView(R.id.recycler)
    RecyclerView recycler;
    private LeanBookAdapter adapter;
    private RealtConstract.Presenter presenter;
    private List<LeanBookBean>list;
    /**
     * 1-based page number; it is advanced before each further request and moved back when that
     * request fails.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * True only when the last page came back full, meaning another page may exist; scrolling to
     * the end then asks for the next page.
     */
    private boolean flag = false;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_lean_book;
    }

    @Override
    protected void initView() {
        presenter = new BasePersenter(this,this);
        close.setOnClickListener(this);
        titleText.setText("已学的课程");
        list = new ArrayList<>();
        adapter = new LeanBookAdapter(list,this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(manager);
        recycler.setHasFixedSize(true);
        recycler.setAdapter(adapter);
        // The footer row is shown below the items until a page shows there is nothing more to
        // load.
        adapter.addFooterView(R.layout.layout_footer);
        recycler.addOnScrollListener(new EndLessOnScrollListener(manager) {
            @Override
            public void onLoadMore() {
                // Scroll-end events while flag is false do nothing, so no request is made past the
                // last page.
                if (flag) {
                    pageIndex++;
                    getDataList();
                }
            }
        });
        getDataList();
    }

    private void getDataList(){
        // The dialog is shown for every page, and returnData or LoadError hides it for each
        // request.
        LoadingDialog.showMassge(this,"加载中...");
        // With pageIndex 2 and pageSize 20 the path ends in /list/2/20.
        presenter.loadDataHeader(null,"","https://api.reading-hub.example/api/v1/learncourse/list/"+pageIndex+"/"+pageSize,1001, Utlis.getHeadler(this), HttpType.GET);
    }
    @Override
    public void onRequestPermissions(String permission, boolean granted) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.close:
                finish();
                break;
        }
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = (String) msg.obj;
            if(msg.what==1001){
                DataBean bean = Utlis.getDataBean(data);
                // A reply that cannot be parsed into an envelope shows a failure toast and leaves
                // flag unchanged.
                if(bean==null){
                    showToast("获取列表失败");
                    return;
                }
                if(bean.getCode()==200){
                    if(bean.getCode() == 200) {
                        List<LeanBookBean> listD = JsonUitl.stringToList(bean.getData(),LeanBookBean.class);
                        // An empty page hides the footer and stops further loads without changing
                        // the list.
                        if(listD==null || listD.size()<=0){
                            adapter.setFooterVisible(View.GONE);
                            flag=false;
                            return;
                        }
                        list.addAll(listD);
                        adapter.notifyDataSetChanged();
                        // A page of, say, 13 items is below the 20 asked for, so it is the last;
                        // exactly 20 means another page may follow.
                        if(listD.size()<pageSize){
                            adapter.setFooterVisible(View.GONE);
                            flag=false;
                        }else{
                            flag=true;
                        }
                    }else{
                        showToast(""+bean.getMessage());
                    }
                }else{
                    showToast(""+bean.getMessage());
                }
            }
        }
    };
    @Override
    public void returnData(String data, int urlCode) {
        LogUtil.e("返回数据",""+data);
        // The dialog is hidden before the empty check so it goes away even when nothing is passed
        // to the handler.
        LoadingDialog.hideProgress();
        if(TextUtils.isEmpty(data)){
            return;
        }
        handler.obtainMessage(urlCode,data).sendToTarget();
    }

    @Override
    public void LoadError(String errorMsg, int urlCode) {
        showToast("请求失败");
        LoadingDialog.hideProgress();
        // 加载失败的那一页退回，下次滑动重新请求
        if (urlCode == 1001 && pageIndex > 1) {
            pageIndex--;
        }
    }
}
