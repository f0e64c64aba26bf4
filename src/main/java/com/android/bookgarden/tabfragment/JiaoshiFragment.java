/*
 * Shows the teacher list for one id in a RecyclerView. initView creates the presenter and adapter
 * and sends one GET with code 1001. returnData passes non-empty replies to a Handler, which parses
 * the wrapper, appends the teachers on code 200 and shows the server message otherwise. The list
 * and the adapter share the same List, so appending and then notifying updates the screen.
 */
package com.android.bookgarden.tabfragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import butterknife.BindView;

import com.android.bookgarden.R;
import com.android.bookgarden.adapter.TeacherAdapter;
import com.android.bookgarden.base.BaseFragment;
import com.android.bookgarden.bean.DataBean;
import com.android.bookgarden.bean.TeacherBean;
import com.android.bookgarden.constract.RealtConstract;
import com.android.bookgarden.network.HttpType;
import com.android.bookgarden.persenter.BasePersenter;
import com.android.bookgarden.utli.JsonUitl;
import com.android.bookgarden.utli.LogUtil;
import com.android.bookgarden.utli.Utlis;

import java.util.ArrayList;
import java.util.List;

public class JiaoshiFragment extends BaseFragment implements RealtConstract.View {

    @BindView(R.id.recycler)
    RecyclerView recycler;
    /**
     * The id passed to newInstance, stored as a String under "mer_id" and used as the last path
     * segment of the request.
     */
    private String id;

    private TeacherAdapter adapter;
    private List<TeacherBean> list;
    private RealtConstract.Presenter presenter;
    private int pageIndex=1;
    /**
     * pageIndex stays 1, so one request fetches up to the first 40 teachers.
     */
    private int pageSize=40;

    public static JiaoshiFragment newInstance(String id){
        JiaoshiFragment fragment=new JiaoshiFragment();
        Bundle bundle=new Bundle();
        bundle.putSerializable("mer_id",""+id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jiaoshi_frament;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            id=(String) getArguments().getSerializable("mer_id");
        }
    }

    @Override
    protected void initView() {
        presenter=new BasePersenter(this,getActivity());
        list=new ArrayList<>();
        adapter=new TeacherAdapter(list,getActivity());
        recycler.setAdapter(adapter);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        getList();

    }

    private void getList(){
        // The headers come from Utlis.getHeadler. Code 1001 routes the reply to the Handler branch
        // below.
        presenter.loadDataHeader(null,"","https://api.service-host.example/api/v1/teacher/list/"+pageIndex+"/"+pageSize+"/"+id,1001,Utlis.getHeadler(getActivity()),HttpType.GET);
    }

    @Override
    public void returnData(String data,int urlCode) {
        LogUtil.e("返回数据",""+data);
        // Empty replies are dropped here, so the Handler never parses an empty body.
        if(TextUtils.isEmpty(data)){
            return;
        }
        handler.obtainMessage(urlCode,data).sendToTarget();
    }

    @Override
    public void LoadError(String errorMsg,int urlCode) {

    }

    /**
     * Declared after use but still set up when the object is created, before initView can send a
     * request.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data= (String) msg.obj;
            if(msg.what==1001){
                DataBean bean= Utlis.getDataBean(data);
                if(bean==null){
                    showToast("获取列表失败");
                    return;
                }
                if(bean.getCode()==200){
                    List<TeacherBean> listD=JsonUitl.stringToList(bean.getData(),TeacherBean.class);
                    // An empty or unparsable list leaves the current rows unchanged.
                    if(listD==null||listD.size()<=0){
                        return;
                    }
                    list.addAll(listD);
                    adapter.notifyDataSetChanged();
                }else {
                    showToast(""+bean.getMessage());
                }
            }
        }
    };
}
