/*
 * Lists the user's collections twenty per page and adds more as the list scrolls to its end, using
 * request code 1002. In edit mode, taps toggle each item's selection and the select-all box
 * follows. The delete button removes selected items from the list on the device only and adds
 * their ids to deleteId. When edit mode is ended, one DELETE request with code 1003 sends all
 * pending ids. On success the list is cleared and reloaded from page 1. Every response is passed
 * from returnData to the handler, and flag decides whether scrolling may fetch the next page.
 */
package com.android.bookgarden.ui;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.android.bookgarden.R;
import com.android.bookgarden.adapter.CollectionAdapter;
import com.android.bookgarden.base.BaseActivity;
import com.android.bookgarden.bean.DataBean;
import com.android.bookgarden.bean.HomeDataBean;
import com.android.bookgarden.constract.RealtConstract;
import com.android.bookgarden.network.HttpType;
import com.android.bookgarden.persenter.BasePersenter;
import com.android.bookgarden.recycleview.BaseViewHolder;
import com.android.bookgarden.recycleview.EndLessOnScrollListener;
import com.android.bookgarden.utli.JsonUitl;
import com.android.bookgarden.utli.LogUtil;
import com.android.bookgarden.utli.Utlis;
import com.android.bookgarden.views.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */
public class CollectionActivity extends BaseActivity implements View.OnClickListener, RealtConstract.View {
    @BindView(R.id.close)
    ImageView close;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.ritgh_text)
    TextView ritghText;
    @BindView(R.id.ritgh_icon)
    ImageView ritghIcon;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    /**
     * Backing list shared with the adapter by reference, so edits here show after
     * notifyDataSetChanged.
     */
    private List<HomeDataBean> list;
    private List<HomeDataBean> beanList;
    private CollectionAdapter adapter;

    @BindView(R.id.editLayout)
    LinearLayout editLayout;
    @BindView(R.id.allSelect)
    CheckBox allSelect;
    @BindView(R.id.deleteAll)
    TextView deleteAll;

    private RealtConstract.Presenter presenter;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_collection;
    }

    @Override
    protected void initView() {
        presenter = new BasePersenter(this, this);
        titleText.setText("我的收藏");
        ritghText.setText("管理");
        ritghText.setVisibility(View.VISIBLE);
        ritghText.setOnClickListener(this);
        close.setOnClickListener(this);
        allSelect.setOnClickListener(this);
        deleteAll.setOnClickListener(this);

        list = new ArrayList<>();
        beanList = new ArrayList<>();
        adapter = new CollectionAdapter(list, this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(manager);
        recycler.setHasFixedSize(true);
        recycler.setAdapter(adapter);
        // The footer is shown while a further page is loading and hidden once paging stops.
        adapter.addFooterView(R.layout.layout_footer);
        // Scrolling to the end loads a page only while flag is true. A full page sets it true; a
        // short or empty page, or entering edit mode, sets it false.
        recycler.addOnScrollListener(new EndLessOnScrollListener(manager) {
            @Override
            public void onLoadMore() {
                if (flag) {
                    pageIndex++;
                    // The footer appears only if some items are already listed.
                    if (list.size() != 0) {
                        adapter.setFooterVisible(View.VISIBLE);
                    }
                    getDataList();
                }

            }
        });
        adapter.setOnItemClickLitener(new CollectionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, BaseViewHolder viewHolder) {
                HomeDataBean bean = list.get(position);
                // Outside edit mode, taps do nothing. Inside it, a tap flips that item's selection
                // and re-syncs the select-all box.
                if (isEdit) {
                    if (bean.isSelect()) {
                        list.get(position).setSelect(false);
                    } else {
                        list.get(position).setSelect(true);
                    }

                    selectAll();
                    adapter.notifyDataSetChanged();
                }

            }
        });
        getDataList();
    }

    /**
     * Checks the box only when every item is selected. For example, with 3 items, 3 selected gives
     * checked and 2 gives unchecked. An empty list counts as all selected, because 0 equals 0.
     */
    private void selectAll() {
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelect()) {
                count++;
            }
        }
        if (count == list.size()) {
            allSelect.setChecked(true);
        } else {
            allSelect.setChecked(false);
        }
    }

    /**
     * Sets every item to the box's state, so tapping select-all selects or clears the whole list.
     */
    private void noAllSelect(boolean isCheak) {
        for (int i = 0; i < list.size(); i++) {
            if (isCheak) {
                list.get(i).setSelect(true);
            } else {
                list.get(i).setSelect(false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Comma-separated ids removed on the device but not yet deleted on the server; it is sent when
     * edit mode ends.
     */
    private String deleteId;

    /**
     * Joins the selected ids with commas and drops the trailing comma. For example, ids 5 and 9
     * give "5,9," and then "5,9"; if deleteId was "2", it becomes "2,5,9". With nothing selected
     * the buffer is empty, so the method returns and nothing changes.
     */
    private void deleteColletion() {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelect()) {
                buffer.append(list.get(i).getId());
                buffer.append(",");
            }
        }
        if (buffer.toString().length() > 1) {
            buffer.deleteCharAt(buffer.length() - 1);
            // 同一次编辑里多次删除时累加，完成时一并删除
            deleteId = TextUtils.isEmpty(deleteId) ? buffer.toString() : deleteId + "," + buffer;
        } else {
            return;
        }
        // The selected items are removed from the list at once, but the server keeps them until
        // edit mode is ended.
        List<HomeDataBean> bs = new ArrayList<>();
        for (int j = 0; j < list.size(); j++) {
            HomeDataBean bean = list.get(j);
            if (bean.isSelect()) {
                bs.add(bean);
            }
        }
        list.removeAll(bs);
        adapter.notifyDataSetChanged();

    }

    /**
     * Pages are counted from 1. pageSize is both the requested size and the threshold for deciding
     * whether more pages exist.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private boolean flag = false;


    private void getDataList() {
        LoadingDialog.showMassge(this, "加载中...");
        // The path carries the page number, the page size and then 1. The dialog is closed in
        // returnData or LoadError.
        presenter.loadDataHeader(null, "", "https://api.service.example/api/v1/collection/list/" + pageIndex + "/"
                + pageSize + "/" + 1, 1002, Utlis.getHeadler(this), HttpType.GET);
    }

    @Override
    public void onRequestPermissions(String permission, boolean isGranted) {

    }

    private boolean isEdit;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                finish();
                break;
            case R.id.ritgh_text:
                // Ending edit mode sends one DELETE for all pending ids, and only when there are
                // some; with nothing deleted, no request is made.
                if (isEdit) {
                    isEdit = false;
                    ritghText.setText("编辑");
                    editLayout.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(deleteId)) {
                        LoadingDialog.showMassge(this, "删除中...");
                        presenter.loadDataHeader(null, "", "https://api.service.example/api/v1/collection/deletes/"
                                + 1 + "/" + deleteId, 1003, Utlis.getHeadler(this), HttpType.DELETE);
                    }

                } else {
                    // Entering edit mode turns off scroll paging, so new pages do not arrive while
                    // items are being selected.
                    flag = false;
                    isEdit = true;
                    ritghText.setText("完成");
                    editLayout.setVisibility(View.VISIBLE);
                }
                // The adapter receives the new mode and redraws, whichever way the mode changed.
                adapter.isEdit(isEdit);
                adapter.notifyDataSetChanged();
                break;
            case R.id.allSelect:
                noAllSelect(allSelect.isChecked());
                break;
            case R.id.deleteAll:
                deleteColletion();
                break;
        }
    }

    @Override
    public void returnData(String data, int urlCode) {
        LogUtil.e("返回数据", "" + data);
        // The dialog is closed for every response before the body is handed off, including empty
        // ones.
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
        if (urlCode == 1002 && pageIndex > 1) {
            pageIndex--;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = (String) msg.obj;
            switch (msg.what) {
                // A null parse result shows a toast. An empty page hides the footer and stops
                // paging. Otherwise the items are appended, and a full page of 20 keeps paging on,
                // while a short page such as 7 items hides the footer and stops.
                case 1002:
                    DataBean bean = Utlis.getDataBean(data);
                    if (bean == null) {
                        showToast("获取列表失败");
                        return;
                    }
                    if (bean.getCode() == 200) {
                        List<HomeDataBean> listD = JsonUitl.stringToList(bean.getData(), HomeDataBean.class);
                        if (listD == null || listD.size() <= 0) {
                            adapter.setFooterVisible(View.GONE);
                            flag = false;
                            return;
                        }
                        list.addAll(listD);
                        adapter.notifyDataSetChanged();
                        if (listD.size() < pageSize) {
                            adapter.setFooterVisible(View.GONE);
                            flag = false;
                        } else {
                            flag = true;
                        }

                    } else {
                        showToast("" + bean.getMessage());
                    }
                    break;

                case 1001:
                    try {
                        LoadingDialog.hideProgress();
                        DataBean bean1 = Utlis.getDataBean(data);
                        showToast(bean1.getMessage());
                        if (bean1.getCode() == 200) {
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // On success, the mode, the pending ids and the page are reset, and the list is
                // fetched again, which reopens the loading dialog. On any other code, deleteId is
                // kept, so those ids are sent again the next time edit mode is ended.
                case 1003:
                    try {
                        DataBean bean1 = Utlis.getDataBean(data);
                        showToast(bean1.getMessage());
                        if (bean1.getCode() == 200) {
                            list.clear();
                            isEdit = false;
                            adapter.isEdit(isEdit);
                            deleteId = "";
                            // the list was cleared, so reload from the first page
                            pageIndex = 1;
                            getDataList();
                        } else {
                            LoadingDialog.hideProgress();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("请求失败");
                    }
                    break;
            }
        }
    };
}
