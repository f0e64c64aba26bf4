/*
 * Builds the home screen's tab pager from a category list fetched from the server and merged with
 * the categories cached in the local database. initView reads the cache, creates the presenter and
 * sends the request. Replies reach returnData, which posts them to the handler, and the handler
 * passes them to getType. getType rebuilds item, writes it back to the database, drops hidden
 * entries and attaches a fresh MyPagerAdapter, whose titles, count and pages all read item.
 */
package com.android.bookgarden.tabfragment;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.android.bookgarden.MainActivity;
import com.android.bookgarden.R;
import com.android.bookgarden.base.BaseFragment;
import com.android.bookgarden.bean.BtItem;
import com.android.bookgarden.constract.RealtConstract;
import com.android.bookgarden.db.XutilsDataDao;
import com.android.bookgarden.network.HttpType;
import com.android.bookgarden.persenter.BasePersenter;
import com.android.bookgarden.ui.MyInterestActivity;
import com.android.bookgarden.ui.SearchActivity;
import com.android.bookgarden.utli.JsonUitl;
import com.android.bookgarden.utli.LogUtil;
import com.android.bookgarden.utli.Utlis;
import com.android.bookgarden.views.PagerSlidingTabStrip;
import com.lzy.okgo.model.HttpHeaders;
import com.uuzuche.lib_zxing.activity.QRCodeActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TestIndexFragment extends BaseFragment implements RealtConstract.View {
    @BindView(R.id.view_pager)
    ViewPager mPager;
    @BindView(R.id.tab_layout)
    PagerSlidingTabStrip mStrip;
    /**
     * Set to whichever instance last ran initView.
     */
    public static TestIndexFragment testIndexFragment;
    @BindView(R.id.searchLayout)
    LinearLayout searchLayout;
    @BindView(R.id.myInterest)
    ImageView myInterest;
    @BindView(R.id.scanBut)
    ImageView scanBut;
    private XutilsDataDao dataDao;
    /**
     * Categories shown as tabs. This is null until the first successful getType, then replaced by
     * a new, filtered list on each load.
     */
    public List<BtItem> item;
    /**
     * Categories read from the database before each request; getType merges them with the server
     * list when non-empty.
     */
    private List<BtItem> btItems;
    private MyPagerAdapter mAdapter;
    private RealtConstract.Presenter presenter;
    /**
     * Built without a Looper argument, so messages are handled on the thread that constructs the
     * fragment. The message's what is the request code; JSON errors from getType are only printed
     * and leave the tabs unchanged.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = (String) msg.obj;
            switch (msg.what) {
                case 1001:
                    try {
                        getType(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.index_fragment;
    }

    @Override
    protected void initView() {
        testIndexFragment = this;
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(SearchActivity.class);
            }
        });
        dataDao = XutilsDataDao.getInstance(getActivity());
        btItems = dataDao.queryAll(BtItem.class);
        presenter = new BasePersenter(this, getActivity());
        getData();
        myInterest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utlis.isLogin(getActivity())){
                    return;
                }
                startActivity(MyInterestActivity.class);
            }
        });
        scanBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(QRCodeActivity.class);
            }
        });
    }

    public void init(){
        // Needs a prior successful getType, since item and mAdapter are only assigned there.
        // Clearing and notifying empties the pager before the new request goes out.
        btItems = dataDao.queryAll(BtItem.class);
        item.clear();
        mAdapter.notifyDataSetChanged();
        getData();
    }

    private void getData() {
        HttpHeaders headers = new HttpHeaders();
        // The token comes from the shared MainActivity instance; 1001 is the code the handler
        // routes to getType.
        headers.put("token", MainActivity.mainActivity.token);
        presenter.loadDataHeader(null, "", "https://api.bookstore.example/api/v1/business/type/list/1/40", 1001, headers, HttpType.GET);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void returnData(String data, int urlCode) {
        LogUtil.e("返回数据", "" + data);
        if (TextUtils.isEmpty(data)) {
            return;
        }
        handler.obtainMessage(urlCode, data).sendToTarget();
    }

    /**
     * Failures are ignored, so the pager keeps whatever tabs it already had.
     */
    @Override
    public void LoadError(String errorMsg, int urlCode) {

    }

    public class MyPagerAdapter extends FragmentPagerAdapter {
        @Override
        public CharSequence getPageTitle(int position) {
            return item.get(position).getName();
        }

        @Override
        public int getCount() {
            return item.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets its position and the category id from the filtered list.
            return HomeTabFragment.newInstance(position, item.get(position).getId());
        }

        // 按分类 id 找回标签页，重建标签后不会沿用同一位置上旧分类的页面
        @Override
        public long getItemId(int position) {
            return item.get(position).getId();
        }

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }
    }

    private void getType(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        if (object.getInt("code") == 200) {
            List<BtItem> list = JsonUitl.stringToList(object.getString("data"), BtItem.class);
            if (list != null && list.size() > 0) {
                item = new ArrayList<>();
                // With cached categories present, the table is cleared and refilled from
                // Utlis.removeDuplicate of cache and server list. Otherwise the server list is
                // used as is.
                if (btItems != null && btItems.size() > 0) {
                    dataDao.deleteTable(BtItem.class);
                    item.addAll(Utlis.removeDuplicate(btItems, list));
                } else {
                    item.addAll(list);
                }
                // The insert runs before the isShow filter, so hidden categories stay in the
                // database for the next merge.
                dataDao.insert(item);
                // Stepping i back after a removal rechecks the element that shifted into that
                // slot. For [A, B hidden, C hidden, D], i=1 removes B, C moves to 1 and is removed
                // on the recheck, then D is kept.
                for (int i=0; i<item.size(); i++) {
                    if (!item.get(i).isShow()){
                        item.remove(i);
                        i--;
                    }
                }
                mAdapter = new MyPagerAdapter(getChildFragmentManager());
                mPager.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
                mStrip.setTabTextColor(Color.parseColor("#FF000000"));
                mStrip.setIsSelectBold(true);
                mStrip.setSelectedTabTextSize(18);
                mStrip.setSelectedTabTextColor(Color.parseColor("#FF000000"));
                // The strip is bound last, after the new adapter is attached, so its tabs come
                // from the new titles.
                mStrip.setViewPager(mPager);
            }
        }
    }
}
