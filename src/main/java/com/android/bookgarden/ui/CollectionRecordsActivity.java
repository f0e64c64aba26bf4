package com.android.bookgarden.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.baselibs.constract.RealtConstract;
import com.android.bookgarden.R;
import com.android.bookgarden.adapter.CollectionRecordsAdapter;
import com.android.bookgarden.base.BaseActivity;
import com.android.bookgarden.bean.RecordsBean;
import com.android.bookgarden.utli.LogUtil;
import com.android.bookgarden.views.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 收款记录
 */

public class CollectionRecordsActivity extends BaseActivity implements View.OnClickListener,RealtConstract.View {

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
    @BindView(R.id.allPrice)
    TextView allPrice;
    @BindView(R.id.ssb)
    TextView ssb;

    /**
     * Rows shown in the list; filled once in initView and handed to the adapter, so edits here
     * appear only after the adapter is notified.
     */
    private List<RecordsBean> list;
    private CollectionRecordsAdapter adapter;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_collection_records;
    }

    @Override
    protected void initView() {
        titleText.setText("收款记录");
        close.setOnClickListener(this);
        list=new ArrayList<>();
        // Fixed sample rows; nothing from returnData is added to the list, so these are the only
        // records the screen shows.
        list.add(new RecordsBean("***的王二","2018年8月11号","8827.00"));
        list.add(new RecordsBean("***的王二","2018年8月11号","887.00"));
        list.add(new RecordsBean("***的王二","2018年8月11号","887.00"));
        list.add(new RecordsBean("***的王二","2018年8月11号","8817.00"));
        list.add(new RecordsBean("***的王二","2018年8月16号","8687.00"));
        list.add(new RecordsBean("***的王二","2018年8月16号","887.00"));
        list.add(new RecordsBean("***的王二","2018年8月17号","8827.00"));
        list.add(new RecordsBean("***的王二","2018年8月17号","887.00"));
        adapter=new CollectionRecordsAdapter(list,this);
        recycler.setAdapter(adapter);
        // The layout manager is set after the adapter; a RecyclerView with no layout manager draws
        // nothing, so removing this leaves the list blank.
        recycler.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onRequestPermissions(String group, boolean isOk) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.close:
                finish();
                break;
                default:
                    break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields after super.onCreate; initView reads titleText and close, so
        // it must not run before this bind has filled them.
        ButterKnife.bind(this);
    }

    @Override
    public void returnData(String data, int urlCode) {
        LogUtil.e("返回数据",data+"");
        // An empty reply returns before hiding the dialog, so any loading dialog shown stays up
        // until LoadError or another reply hides it.
        if (TextUtils.isEmpty(data)){
            return;
        }
        LoadingDialog.hideProgress();
    }

    @Override
    public void LoadError(String errorMsg, int urlCode) {
        showToast("请求失败");
        LoadingDialog.hideProgress();
    }
}
