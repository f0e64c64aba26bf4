/*
 * Shows one merchant's paged business list in a RecyclerView, with pull-to-refresh and load-more
 * on scroll. Replies from the presenter are posted to a Handler, and its 1002 branch parses them
 * and appends them to the shared list. The flag field decides whether a scroll may request the
 * next page. pageIndex is the page number in the request path; it is reset to 1 on refresh and
 * stepped back by LoadError when a later page fails. Tab type 0 also adds a header of adverts
 * taken from MainActivity.
 */
package com.android.bookgarden.tabfragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.android.bookgarden.MainActivity;
import com.android.bookgarden.R;
import com.android.bookgarden.adapter.HomeDataAdapter;
import com.android.bookgarden.base.BaseFragment;
import com.android.bookgarden.bean.DataBean;
import com.android.bookgarden.bean.HomeAdvBean;
import com.android.bookgarden.bean.HomeDataBean;
import com.android.bookgarden.constract.RealtConstract;
import com.android.bookgarden.network.HttpType;
import com.android.bookgarden.persenter.BasePersenter;
import com.android.bookgarden.recycleview.BaseViewHolder;
import com.android.bookgarden.recycleview.EndLessOnScrollListener;
import com.android.bookgarden.ui.ClassroomDetailsActivity;
import com.android.bookgarden.utli.JsonUitl;
import com.android.bookgarden.utli.LogUtil;
import com.lzy.okgo.model.HttpHeaders;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeTabFragment extends BaseFragment implements RealtConstract.View{

    public static String TABLAYOUT_FRAGMENT="tab_fragment";
    /**
     * Tab kind read from the arguments; -1 if none were given. Only 0 turns on the advert header.
     */
    int type=-1;

    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;


    private RealtConstract.Presenter presenter;
    private List<HomeDataBean> list;
    private HomeDataAdapter adapter;

    /**
     * 1-based page number put into the request path. It is moved up by load-more and reset by
     * refresh.
     */
    private int pageIndex=1;
    /**
     * Page size sent to the server; a reply shorter than this marks the last page.
     */
    private int pageSize=4;

    /**
     * True only after a full page has arrived; load-more does nothing while it is false.
     */
    private boolean flag=false;

    private String mer_id;


    /**
     * Replies reach the fragment through this Handler; msg.what carries the urlCode and msg.obj
     * the body.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data= (String) msg.obj;
            switch (msg.what){
                case 1001:
                    try {
                        getHomeAdv(data);
                        getDataList();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1002:
                    refreshLayout.setRefreshing(false);
                    // An empty body means no more rows, so the footer is hidden and paging stops.
                    if(TextUtils.isEmpty(data)){
                        adapter.setFooterVisible(View.GONE);
                        flag=false;
                        return;
                    }
                    DataBean dataBean= getDataBean(data);
                    if(dataBean==null){
                        showToast("获取列表失败");
                        return;
                    }
                    // On 200 the rows are appended, not replaced, so earlier pages stay on screen.
                    if(dataBean.getCode()==200){
                        List<HomeDataBean> listD=JsonUitl.stringToList(dataBean.getData(),HomeDataBean.class);
                        if(listD==null||listD.size()<=0){
                            adapter.setFooterVisible(View.GONE);
                            flag=false;
                            return;
                        }
                        list.addAll(listD);
                        adapter.notifyDataSetChanged();
                        // With pageSize 4, a reply of 3 rows ends paging and hides the footer;
                        // exactly 4 sets flag, so the next scroll asks for page pageIndex+1.
                        if(listD.size()<pageSize){
                            flag=false;
                            adapter.setFooterVisible(View.GONE);
                        }else {
                            flag=true;
                        }

                    }else{
                        showToast(""+dataBean.getMessage());
                    }
                    break;
                default:break;
            }
        }


    };

    /**
     * merId is stored as a String, which is what onCreate casts it back to; type is boxed to an
     * Integer.
     */
    public static HomeTabFragment newInstance(int type,int merId){
        HomeTabFragment fragment=new HomeTabFragment();
        Bundle bundle=new Bundle();
        bundle.putSerializable(TABLAYOUT_FRAGMENT,type);
        bundle.putSerializable("mer_id",""+merId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            // The (int) cast unboxes the stored Integer.
            type= (int) getArguments().getSerializable(TABLAYOUT_FRAGMENT);
            mer_id= (String) getArguments().getSerializable("mer_id");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.change_fragment;
    }

    @Override
    protected void initView() {
        presenter=new BasePersenter(this,getActivity());
        list=new ArrayList<>();
        // The paging state is reset here, so a newly built view starts again at page one.
        pageIndex=1;
        pageSize=4;
        List<HomeAdvBean> advList=null;
        if(type==0){
            // Adverts are read from the running MainActivity instance only for tab type 0.
            advList= MainActivity.mainActivity.getAdvData();
        }
        adapter=new HomeDataAdapter(list,getActivity());
        // The request is started before the adapter is attached; the reply comes back later
        // through the Handler, after setup has finished.
        getDataList();
        LinearLayoutManager manager=new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(manager);
        recycler.setHasFixedSize(true);
        adapter.setOnItemClickLitener(new HomeDataAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, BaseViewHolder viewHolder) {
                Bundle bundle=new Bundle();
                bundle.putSerializable("bean",list.get(position));
                startActivity(ClassroomDetailsActivity.class,bundle);
            }
        });
        recycler.setAdapter(adapter);
        if(type==0){

            // The header is added only when adverts exist, so an empty list adds no blank header.
            if(advList!=null&&advList.size()>0){
                adapter.addHeaderView(R.layout.home_layout_header,advList);
            }
        }
        adapter.addFooterView(R.layout.layout_footer);
        recycler.addOnScrollListener(new EndLessOnScrollListener(manager) {
            @Override
            public void onLoadMore() {
                // Without flag set, a scroll near the end sends nothing. The footer is shown only
                // when rows already exist.
                if(flag){
                    pageIndex++;
                    if(list.size()!=0){
                    adapter.setFooterVisible(View.VISIBLE);
                    }
                    getDataList();
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Order matters: the page is reset and the list cleared and redrawn before the new
                // request, so old rows are not merged with page one.
                refreshLayout.setRefreshing(true);
                pageIndex=1;
                list.clear();
                adapter.notifyDataSetChanged();
                getDataList();
            }
        });
    }

    /**
     * Builds a GET whose path holds pageIndex, pageSize and mer_id. Page 2 gives the segments
     * 2/4/<mer_id>. The token from MainActivity goes in a header. The reply returns with code 1002
     * to the Handler's list branch.
     */
    private void getDataList(){
        HttpHeaders headers = new HttpHeaders();
        headers.put("token", MainActivity.mainActivity.token);
        presenter.loadDataHeader(null,"","https://api.service-host.example/api/v1/business/list/"+pageIndex+"/"+pageSize+"/"+mer_id, 1002,headers, HttpType.GET);
    }

    @Override
    public void returnData(String data,int urlCode) {
        LogUtil.e("返回数据",""+data);
        // Posts the reply to the Handler so list and adapter changes run on the thread that
        // created the fragment.
        handler.obtainMessage(urlCode,data).sendToTarget();
    }

    @Override
    public void LoadError(String errorMsg,int urlCode) {
        // Failures stop the refresh spinner and step back from a failed further page, so the next
        // scroll asks for it again.
        if(urlCode==1002){
            refreshLayout.setRefreshing(false);
            if(pageIndex>1){
                pageIndex--;
            }
        }
    }

    public interface AdvClickLister{
        void onClick(String data);
    }

    /**
     * Reads the advert list from the "data" field only when "code" is 200, and adds it as a header
     * only for tab type 0. A malformed body throws JSONException to the caller.
     */
    private void getHomeAdv(String json) throws JSONException {
       JSONObject object=new JSONObject(json);
        if(object.getInt("code")==200){
            List<HomeAdvBean> advList= JsonUitl.stringToList(object.getString("data"),HomeAdvBean.class);
            if(type==0){
                adapter.addHeaderView(R.layout.home_layout_header,advList);
            }
        }
    }

    /**
     * Reads code, data and message in that order. If parsing fails part way, the bean still comes
     * back, holding only the fields read before the error.
     */
    private DataBean getDataBean(String json){
        DataBean bean=new DataBean();
        try {
            JSONObject object=new JSONObject(json);
            bean.setCode(object.getInt("code"));
            bean.setData(object.getString("data"));
            bean.setMessage(object.getString("message"));
            return bean;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;

    }
}
