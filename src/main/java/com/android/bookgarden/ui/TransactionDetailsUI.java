/*
 * Shows transaction records as an endlessly scrolling list of 20-record pages. getDataList
 * requests the current pageIndex with urlCode 1001, and the handler appends each returned page to
 * list. The handler sets flag only when a full page arrived. onLoadMore advances pageIndex and
 * fetches only while flag is set, clearing it first. LoadError steps pageIndex back after a failed
 * later page.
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
import com.android.bookgarden.adapter.CollectionRecordsAdapter;
import com.android.bookgarden.apis.Apis;
import com.android.bookgarden.base.BaseActivity;
import com.android.bookgarden.bean.DataBean;
import com.android.bookgarden.bean.RecordsBean;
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

/**
 * 交易明细
 */
public class TransactionDetailsUI extends BaseActivity implements View.OnClickListener, RealtConstract.View {
    @BindView(R.id.close)
    ImageView close;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.recycler)
    RecyclerView recycler;

    private RealtConstract.Presenter presenter;
    private List<RecordsBean> list;
    private CollectionRecordsAdapter adapter;
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * True only between a full page arriving and the next load starting. This keeps repeated
     * scroll-end events from sending duplicate requests.
     */
    private boolean flag = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_transaction_details;
    }

    @Override
    protected void initView() {
        presenter = new BasePersenter(this, this);
        titleText.setText("交易明细");
        close.setOnClickListener(this);
        list = new ArrayList<>();
        adapter = new CollectionRecordsAdapter(list, this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recycler.setLayoutManager(manager);
        recycler.setAdapter(adapter);
        recycler.addOnScrollListener(new EndLessOnScrollListener(manager) {
            @Override
            public void onLoadMore() {
                if (flag) {
                    // Cleared before the request goes out, so further scroll callbacks while it is
                    // in flight do nothing.
                    flag = false;
                    pageIndex++;
                    getDataList();
                }
            }
        });
        getDataList();
    }

    private void getDataList() {
        LoadingDialog.showMassge(this, "加载中...");
        presenter.loadDataHeader(null, "", Apis.GET_TRANSACTION + pageIndex + "/" + pageSize, 1001, Utlis.getHeadler(this), HttpType.GET);
    }

    @Override
    public void onRequestPermissions(String permission, boolean granted) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                finish();
                break;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001) {
                DataBean bean = Utlis.getDataBean((String) msg.obj);
                if (bean == null) {
                    showToast("获取列表失败");
                    return;
                }
                if (bean.getCode() == 200) {
                    // A full page keeps loading possible, and a short page ends it. For example,
                    // 20 records on page 2 let the next scroll ask for page 3, while 7 records
                    // stop further loads.
                    List<RecordsBean> listD = JsonUitl.stringToList(bean.getData(), RecordsBean.class);
                    // An empty or unparsable page returns without setting flag, so it stays false
                    // and scrolling requests nothing more.
                    if (listD == null || listD.size() <= 0) {
                        return;
                    }
                    // Records are appended rather than replaced, so earlier pages stay above the
                    // new ones.
                    list.addAll(listD);
                    adapter.notifyDataSetChanged();
                    // 不足一页说明已到最后
                    flag = listD.size() >= pageSize;
                } else {
                    showToast("" + bean.getMessage());
                }
            }
        }
    };

    @Override
    public void returnData(String data, int urlCode) {
        LogUtil.e("返回数据", "" + data);
        LoadingDialog.hideProgress();
        if (TextUtils.isEmpty(data)) {
            return;
        }
        handler.obtainMessage(urlCode, data).sendToTarget();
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
