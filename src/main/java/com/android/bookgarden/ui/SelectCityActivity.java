/*
 * Drives a two-column province and city picker with one presenter and one handler. initView
 * requests provinces with urlCode 1001. Tapping a province stores it, marks it, clears the city
 * mark, and requests that province's cities with urlCode 1002. Both replies are parsed into
 * ProvinceidBean lists, and the urlCode decides which adapter is refilled. Tapping a city hands
 * the city, the province id and a combined label to the static InputCityActivity.inputCityActivity
 * instance, then closes this screen.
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
import com.android.bookgarden.adapter.CityAdapter;
import com.android.bookgarden.apis.Apis;
import com.android.bookgarden.base.BaseActivity;
import com.android.bookgarden.bean.DataBean;
import com.android.bookgarden.bean.ProvinceidBean;
import com.android.bookgarden.constract.RealtConstract;
import com.android.bookgarden.network.HttpType;
import com.android.bookgarden.persenter.BasePersenter;
import com.android.bookgarden.recycleview.BaseViewHolder;
import com.android.bookgarden.utli.JsonUitl;
import com.android.bookgarden.utli.LogUtil;
import com.android.bookgarden.utli.Utlis;
import com.android.bookgarden.views.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市：左边省份，右边所选省份的城市；选中城市后交给 InputCityActivity
 */
public class SelectCityActivity extends BaseActivity implements View.OnClickListener, RealtConstract.View {
    @BindView(R.id.close)
    ImageView close;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.provinceRecycler)
    RecyclerView provinceRecycler;
    @BindView(R.id.cityRecycler)
    RecyclerView cityRecycler;

    private RealtConstract.Presenter presenter;
    private List<ProvinceidBean> provinces;
    private List<ProvinceidBean> cities;
    private CityAdapter provinceAdapter;
    private CityAdapter cityAdapter;
    /**
     * Set on every province tap. The city list is only filled by a 1002 reply, which follows a
     * province tap, so this is non-null whenever a city can be tapped.
     */
    private ProvinceidBean province;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_city;
    }

    @Override
    protected void initView() {
        presenter = new BasePersenter(this, this);
        titleText.setText("选择城市");
        close.setOnClickListener(this);
        provinces = new ArrayList<>();
        cities = new ArrayList<>();
        provinceAdapter = new CityAdapter(provinces, this);
        cityAdapter = new CityAdapter(cities, this);
        provinceRecycler.setLayoutManager(new LinearLayoutManager(this));
        provinceRecycler.setAdapter(provinceAdapter);
        cityRecycler.setLayoutManager(new LinearLayoutManager(this));
        cityRecycler.setAdapter(cityAdapter);
        provinceAdapter.setOnItemClickLitener(new CityAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, BaseViewHolder viewHolder) {
                province = provinces.get(position);
                provinceAdapter.setIndex(position);
                // A new province means a new city list, so the old city highlight index is cleared
                // to -1.
                cityAdapter.setIndex(-1);
                LoadingDialog.showMassge(SelectCityActivity.this, "加载中...");
                presenter.loadDataHeader(null, "", Apis.GET_CITY + province.getId(), 1002, Utlis.getHeadler(SelectCityActivity.this), HttpType.GET);
            }
        });
        cityAdapter.setOnItemClickLitener(new CityAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, BaseViewHolder viewHolder) {
                ProvinceidBean city = cities.get(position);
                cityAdapter.setIndex(position);
                // The label joins the two names with a comma. For example, province Hebei and city
                // Shijiazhuang give "Hebei,Shijiazhuang".
                InputCityActivity.inputCityActivity.setCity(city, province.getId(), province.getName() + "," + city.getName());
                finish();
            }
        });
        LoadingDialog.showMassge(this, "加载中...");
        presenter.loadDataHeader(null, "", Apis.GET_PROVICE, 1001, Utlis.getHeadler(this), HttpType.GET);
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
            DataBean bean = Utlis.getDataBean((String) msg.obj);
            if (bean == null) {
                showToast("获取列表失败");
                return;
            }
            // The checks run before the switch. A missing or non-200 reply shows a toast and
            // changes neither list.
            if (bean.getCode() != 200) {
                showToast("" + bean.getMessage());
                return;
            }
            // Provinces and cities share the ProvinceidBean shape. msg.what alone decides which
            // adapter's list is replaced.
            List<ProvinceidBean> listD = JsonUitl.stringToList(bean.getData(), ProvinceidBean.class);
            switch (msg.what) {
                case 1001://省份
                    provinceAdapter.replaceAll(listD);
                    break;
                case 1002://城市
                    cityAdapter.replaceAll(listD);
                    break;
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
        // An empty response stops here after the loading dialog is hidden, so neither column
        // changes.
        handler.obtainMessage(urlCode, data).sendToTarget();
    }

    @Override
    public void LoadError(String errorMsg, int urlCode) {
        showToast("请求失败");
        LoadingDialog.hideProgress();
    }
}
