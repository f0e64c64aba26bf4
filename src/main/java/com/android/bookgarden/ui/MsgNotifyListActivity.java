/*
 * Paged list of notification messages: pages of pageSize items are loaded as request 1002,
 * appended to list and shown through MsgNotifyAdapter. Scrolling to the end asks for the next page
 * only while flag is true, and the handler sets flag true only after a full page arrives. Tapping
 * an unread message sends a DELETE request 1003 for its id, and a 200 reply flags that entry as
 * read in place. Presenter results pass through returnData to a main-thread handler that branches
 * on request code, and failures go to LoadError.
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
import com.android.bookgarden.adapter.MsgNotifyAdapter;
import com.android.bookgarden.base.BaseActivity;
import com.android.bookgarden.bean.DataBean;
import com.android.bookgarden.bean.MsgNotifyBean;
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

public class MsgNotifyListActivity extends BaseActivity implements View.OnClickListener,RealtConstract.View {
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
    /**
     * Shared with the adapter, so it is changed in place and followed by notifyDataSetChanged
     * rather than replaced.
     */
    private List<MsgNotifyBean> list;
    private MsgNotifyAdapter adapter;
    /**
     * Page number in the URL, starting at 1; onLoadMore raises it before each request and
     * LoadError lowers it again when that page fails.
     */
    private int pageIndex=1;
    private int pageSize=20;
    /**
     * Whether another page may exist. It starts false so no load-more runs before the first page
     * returns, and it becomes true only when a full page arrives.
     */
    private boolean flag=false;
    /**
     * Index of the entry whose 1003 request is pending, used by the handler to flag that entry; a
     * second tap before the reply overwrites it.
     */
    private int readPosition;
    private String deleteId;
    private RealtConstract.Presenter presenter;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_msg_notify;
    }

    @Override
    protected void initView() {
        close.setOnClickListener(this);
        list=new ArrayList<>();
        presenter =  new BasePersenter(this,this);
        adapter=new MsgNotifyAdapter(list,this);
        LinearLayoutManager manager=new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(manager);
        recycler.setHasFixedSize(true);
        recycler.setAdapter(adapter);
        // The footer row works as a loading indicator: it is shown when another page is requested
        // and hidden once the end of the list is reached.
        adapter.addFooterView(R.layout.layout_footer);
        recycler.addOnScrollListener(new EndLessOnScrollListener(manager) {
            @Override
            public void onLoadMore() {
                // Example: page 1 returns 20 items, so flag is true and reaching the end requests
                // page 2; page 2 returns 7 items, so flag turns false and page 3 is never
                // requested.
                if (flag){
                    pageIndex++;
                    if (list.size() != 0)
                        adapter.setFooterVisible(View.VISIBLE);
                    getDataList();
                }
            }
        });
        adapter.setOnItemClickLitener(new MsgNotifyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, BaseViewHolder viewHolder) {
                // Only unread entries send a request; taps on read entries do nothing.
                if (!list.get(position).isIsread())
                    getDelete(position);
            }

            @Override
            public void onLongClick(int postion, BaseViewHolder viewHolder) {
            }
        });
        // Requests page 1 at once; later pages depend on scrolling and flag.
        getDataList();
    }

    @Override
    public void onRequestPermissions(String permission, boolean isSuccess) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.close:
                finish();
                break;
        }
    }
    private void getDataList(){
        // Page index and size go into the path, so page 2 with size 20 ends in /list/2/20.
        LoadingDialog.showMassge(MsgNotifyListActivity.this,"加载中...");
        presenter.loadDataHeader(null,"", "https://api.readinghouse.example/api/v1/message/list/"+pageIndex+"/"+pageSize, 1002, Utlis
                .getHeadler(this), HttpType.GET);
    }
    /**
     * Records the position and id before sending so the reply can be matched back to the tapped
     * entry.
     */
    private void getDelete(int position){
        readPosition=position;
        LoadingDialog.showMassge(MsgNotifyListActivity.this,"删除中...");
        deleteId=""+list.get(position).getId();
        presenter.loadDataHeader(null,"", "https://api.readinghouse.example/api/v1/message/deletes/"+deleteId, 1003, Utlis
                .getHeadler(this), HttpType.DELETE);
    }

    @Override
    public void returnData(String data, int urlCode) {
        // Empty bodies still reach the handler here, and the dialog is hidden before dispatch for
        // every request code.
        LogUtil.e("返回数据",""+data);
        LoadingDialog.hideProgress();
        handler.obtainMessage(urlCode,data).sendToTarget();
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

    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data= (String) msg.obj;
            DataBean dataBean;
            switch (msg.what){
                case 1001:
                    try {
                        LoadingDialog.hideProgress();
                        dataBean = Utlis.getDataBean(data);
                        showToast(dataBean.getMessage());
                        if (dataBean.getCode() == 200) {
                            finish();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case 1002: //获取消息列表
                {
                    // An empty body hides the footer and stops further paging.
                    if (TextUtils.isEmpty(data)) {
                        adapter.setFooterVisible(View.GONE);
                        flag = false;
                    }
                    DataBean listBean = Utlis.getDataBean(data);
                    // When getDataBean gives null, only a toast is shown and the paging state
                    // stays as it was.
                    if (listBean == null) {
                        showToast("获取列表失败");
                        return;
                    }
                    if (listBean.getCode() == 200) {
                        List<MsgNotifyBean> objectList = JsonUitl.stringToList(listBean.getData(), MsgNotifyBean.class);
                        // A missing or empty page ends paging without changing the list.
                        if (objectList == null || objectList.size() <= 0) {
                            adapter.setFooterVisible(View.GONE);
                            flag = false;
                            return;
                        }
                        list.addAll(objectList);
                        adapter.notifyDataSetChanged();
                        // A short page counts as the last one: for example, 13 items returned when
                        // 20 were asked for stops load-more.
                        if (objectList.size() < pageSize) {
                            adapter.setFooterVisible(View.GONE);
                            flag = false;
                        } else {
                            flag = true;
                        }
                    } else {
                        showToast("" + listBean.getMessage());
                    }
                }
                break;
                case 1003://将消息设置为已读
                    try {
                        LoadingDialog.hideProgress();
                        dataBean = Utlis.getDataBean(data);
                        showToast(dataBean.getMessage());
                        if (dataBean.getCode() == 200) {
                            // The entry stays in the list and is only flagged as read, so its
                            // position and the other entries are unchanged.
                            list.get(readPosition).setIsread(true);
                            adapter.notifyDataSetChanged();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        showToast("请求失败");
                    }
                    break;
            }
        }
    };
}
