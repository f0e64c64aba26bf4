/*
 * Searches institutions by keyword and opens the details of a tapped result. search sends a GET
 * with urlCode 1001, and returnData forwards the reply to the main-thread handler. The handler
 * parses the same JSON array twice: into HomeDataBean objects kept in beans, and into SearchBean
 * rows handed to the adapter. Because both come from one array in one order, a row's position
 * indexes the matching full bean when it is clicked.
 */
package com.android.bookgarden.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.android.bookgarden.R;
import com.android.bookgarden.adapter.SearchAdapter;
import com.android.bookgarden.apis.Apis;
import com.android.bookgarden.base.BaseActivity;
import com.android.bookgarden.bean.DataBean;
import com.android.bookgarden.bean.HomeDataBean;
import com.android.bookgarden.bean.SearchBean;
import com.android.bookgarden.constract.RealtConstract;
import com.android.bookgarden.network.HttpType;
import com.android.bookgarden.persenter.BasePersenter;
import com.android.bookgarden.recycleview.BaseViewHolder;
import com.android.bookgarden.utli.JsonUitl;
import com.android.bookgarden.utli.LogUtil;
import com.android.bookgarden.utli.Utlis;
import com.android.bookgarden.views.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索机构
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, RealtConstract.View {
    @BindView(R.id.close)
    ImageView close;
    @BindView(R.id.searchEdit)
    EditText searchEdit;
    @BindView(R.id.searchBut)
    TextView searchBut;
    @BindView(R.id.recycler)
    RecyclerView recycler;

    private RealtConstract.Presenter presenter;
    private SearchAdapter adapter;
    private List<SearchBean> list;
    /**
     * 与 list 同序的完整机构数据，点击时传给课堂详情
     */
    private List<HomeDataBean> beans;
    /**
     * These are combined into the path segments. With the current values the URL ends in
     * "/1/40/0", meaning page 1, 40 entries, and category 0.
     */
    private int pageIndex = 1;
    private int pageSize = 40;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView() {
        presenter = new BasePersenter(this, this);
        close.setOnClickListener(this);
        searchBut.setOnClickListener(this);
        list = new ArrayList<>();
        beans = new ArrayList<>();
        adapter = new SearchAdapter(list, this);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(adapter);
        // beans starts empty and is replaced on every successful reply, so position refers to the
        // result set currently displayed.
        adapter.setOnItemClickLitener(new SearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, BaseViewHolder holder) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", beans.get(position));
                startActivity(ClassroomDetailsActivity.class, bundle);
            }
        });
    }

    private void search() {
        // Trimming first means input made only of spaces counts as empty and sends no request.
        String keyword = searchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            showToast("请输入搜索内容");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("keyword", keyword);
        LoadingDialog.showMassge(this, "搜索中...");
        // 最后一段是分类 id，0 表示不限分类
        presenter.loadDataHeader(map, "", Apis.GET_MERCHAT + pageIndex + "/" + pageSize + "/0", 1001, Utlis.getHeadler(this), HttpType.GET);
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
            case R.id.searchBut:
                search();
                break;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = (String) msg.obj;
            if (msg.what == 1001) {
                DataBean bean = Utlis.getDataBean(data);
                // A reply that cannot be parsed shows a failure toast and leaves the previous
                // results in place.
                if (bean == null) {
                    showToast("获取列表失败");
                    return;
                }
                if (bean.getCode() == 200) {
                    // beans is reassigned rather than appended, so each search fully replaces the
                    // earlier results and their click targets.
                    beans = JsonUitl.stringToList(bean.getData(), HomeDataBean.class);
                    adapter.replaceAll(JsonUitl.stringToList(bean.getData(), SearchBean.class));
                    if (list.size() <= 0) {
                        showToast("没有找到相关机构");
                    }
                } else {
                    // For any code other than 200 the server's message is shown, and both beans
                    // and the displayed rows keep their earlier contents.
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
    }
}
