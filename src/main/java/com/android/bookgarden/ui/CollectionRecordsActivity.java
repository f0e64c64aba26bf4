/*
 * Shows a paged list of collection records from the server and a total of this month's amounts.
 * initView builds the list and adapter and asks for page 1. Each reply goes through returnData to
 * the handler under code 1001. The handler adds the page, notifies the adapter, totals this
 * month's amounts over all loaded rows and sets flag when the page was full. The scroll listener's
 * onLoadMore asks for the next page only while flag is true.
 */
package com.android.bookgarden.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.baselibs.constract.RealtConstract;
import com.android.baselibs.network.HttpType;
import com.android.baselibs.persenter.BasePersenter;
import com.android.bookgarden.R;
import com.android.bookgarden.adapter.CollectionRecordsAdapter;
import com.android.bookgarden.apis.Apis;
import com.android.bookgarden.base.BaseActivity;
import com.android.bookgarden.bean.DataBean;
import com.android.bookgarden.bean.RecordsBean;
import com.android.bookgarden.recycleview.EndLessOnScrollListener;
import com.android.bookgarden.utli.JsonUitl;
import com.android.bookgarden.utli.LogUtil;
import com.android.bookgarden.utli.Utlis;
import com.android.bookgarden.views.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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
     * Rows shown in the list, page by page from the server; edits here appear only after the
     * adapter is notified.
     */
    private List<RecordsBean> list;
    private CollectionRecordsAdapter adapter;
    private RealtConstract.Presenter presenter;
    /**
     * Page number starting at 1, put into the request path; onLoadMore raises it and LoadError
     * lowers it.
     */
    private int pageIndex = 1;
    /**
     * Rows asked for per page; the handler also compares each page's row count against it.
     */
    private int pageSize = 20;
    /**
     * Starts false, so scrolling before page 1 arrives requests nothing; it becomes true only when
     * a full page comes back.
     */
    private boolean flag = false;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_collection_records;
    }

    @Override
    protected void initView() {
        titleText.setText("收款记录");
        close.setOnClickListener(this);
        presenter = new BasePersenter(this, this);
        list=new ArrayList<>();
        adapter=new CollectionRecordsAdapter(list,this);
        recycler.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recycler.setLayoutManager(manager);
        recycler.addOnScrollListener(new EndLessOnScrollListener(manager) {
            @Override
            public void onLoadMore() {
                // Clearing flag before the request stops repeated scroll callbacks from asking for
                // the same page twice while one reply is still pending.
                if (flag) {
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
        // The path is the base plus pageIndex and pageSize, e.g. page 2 of size 20 ends in "2/20".
        // 1001 is the code the reply comes back with.
        presenter.loadDataHeader(null, "", Apis.GET_TRANSACTION_MA + pageIndex + "/" + pageSize, 1001, Utlis.getHeadler(this), HttpType.GET);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // returnData posts replies here, so the list and text views are changed on the thread
            // that created this handler.
            if (msg.what == 1001) {
                DataBean bean = Utlis.getDataBean((String) msg.obj);
                if (bean == null) {
                    showToast("获取列表失败");
                    return;
                }
                if (bean.getCode() != 200) {
                    showToast("" + bean.getMessage());
                    return;
                }
                List<RecordsBean> listD = JsonUitl.stringToList(bean.getData(), RecordsBean.class);
                // An empty page returns before flag is set, so flag stays false and no further
                // page is requested.
                if (listD == null || listD.size() <= 0) {
                    return;
                }
                list.addAll(listD);
                adapter.notifyDataSetChanged();
                // 不足一页说明已到最后
                flag = listD.size() >= pageSize;
                // 本月收款：日期以本月（yyyy-MM）开头的金额之和
                String month = new SimpleDateFormat("yyyy-MM").format(new Date());
                double sum = 0;
                // The total is rebuilt from every loaded row each time, starting from 0, so
                // earlier pages are never counted twice; e.g. two rows of this month with money
                // 10.5 and 4 plus one from last month give "14.50".
                for (RecordsBean record : list) {
                    if (record.getDate() != null && record.getDate().startsWith(month)) {
                        sum += Double.parseDouble(record.getMoney());
                    }
                }
                allPrice.setText(String.format("%.2f", sum));
            }
        }
    };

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
        // BaseActivity has already bound the fields and run initView in super.onCreate; this
        // second bind fills the same fields again.
        ButterKnife.bind(this);
    }

    @Override
    public void returnData(String data, int urlCode) {
        LogUtil.e("返回数据",data+"");
        if (TextUtils.isEmpty(data)){
            return;
        }
        LoadingDialog.hideProgress();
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
