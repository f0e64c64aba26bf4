/*
 * Lets the user change the city on their profile. On start it requests a location fix and writes
 * the first reported city into the input. Tapping the input opens SelectCityActivity, which hands
 * back a city bean, province id and address through setCity on the static instance. Saving needs
 * that picked bean and sends province id, city id and full address with the headers from
 * Utlis.getHeadler. On a 200 reply the same three values are copied into the shared user info and
 * the screen closes. Network replies go through returnData to a main-thread Handler.
 */
package com.android.bookgarden.ui;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.android.bookgarden.MyApplication;
import com.android.bookgarden.R;
import com.android.bookgarden.base.BaseActivity;
import com.android.bookgarden.bean.DataBean;
import com.android.bookgarden.bean.ProvinceidBean;
import com.android.bookgarden.constract.RealtConstract;
import com.android.bookgarden.persenter.BasePersenter;
import com.android.bookgarden.utli.LocationClientUtils;
import com.android.bookgarden.utli.Utlis;
import com.android.bookgarden.views.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class InputCityActivity extends BaseActivity implements View.OnClickListener, LocationClientUtils.LocationOcalback, RealtConstract.View {
    @BindView(R.id.close)
    ImageView close;

    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.ritgh_text)
    TextView ritghText;
    @BindView(R.id.cityInput)
    EditText cityInput;

    /**
     * Static handle so SelectCityActivity can call setCity; it is cleared, and location stopped,
     * in onDestroy to drop the reference to a destroyed activity.
     */
    public static InputCityActivity inputCityActivity;
    RealtConstract.Presenter presenter;

    /**
     * Set only by setCity; it stays null until a city is picked in SelectCityActivity, and that
     * null is what blocks saving.
     */
    private ProvinceidBean bean;
    private String proviceId,address;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_input_city;
    }

    @Override
    protected void initView() {
        // Published first so that setCity can be reached while SelectCityActivity is on screen.
        inputCityActivity = this;
        presenter = new BasePersenter(this,this);
        titleText.setText("所在城市");
        ritghText.setText("保存");

        ritghText.setVisibility(View.VISIBLE);
        ritghText.setTextColor(Color.parseColor("#23b16e"));
        ritghText.setOnClickListener(this);
        close.setOnClickListener(this);
        cityInput.setOnClickListener(this);

        LocationClientUtils.getLocationIns().initLocation(this,this);
        LocationClientUtils.getLocationIns().startLocation();

    }

    @Override
    public void onRequestPermissions(String permission, boolean granted) {

    }

    /**
     * cityBean must be non-null because its name is shown at once; all three values are kept for
     * the save request and for updating user info after a 200 reply.
     */
    public void setCity(ProvinceidBean cityBean,String provinceId,String addrss){
        bean = cityBean;
        cityInput.setText(cityBean.getName());
        proviceId = provinceId;
        address = addrss;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.close:
                finish();
                break;
            case R.id.ritgh_text:
                // A city filled only by the location fix has no bean and counts as not picked.
                String cityName = cityInput.getText().toString();
                if(TextUtils.isEmpty(cityName) || bean == null){
                    showToast("请输入修改的城市");
                    return;
                }
                LoadingDialog.showMassge(this,"修改中...");
                Map<String,String> map = new HashMap<>();
                map.put("provinceid",proviceId);
                map.put("cityid",bean.getId());
                map.put("fulladdr",address);
                // Request code 1001 routes the reply to the handler branch that commits the change
                // locally.
                presenter.loadDataGetHeader(map,"","https://api.reading-hub.example/api/v1/user/updateaddress",1001, Utlis.getHeadler(this));
                break;
                case R.id.cityInput:
                    startActivity(SelectCityActivity.class);
                    break;
        }
    }

    @Override
    public void getLoactionInfo(String city, double longitude, double latitude) {
        // Location stops after the first fix so later fixes cannot overwrite text the user has
        // since changed.
        LocationClientUtils.getLocationIns().stopLocation();
        cityInput.setText(city);
    }

    @Override
    public void loactionFail() {

    }
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = (String) msg.obj;
            if(msg.what==1001){
                LoadingDialog.hideProgress();
                if(TextUtils.isEmpty(data)){
                    return;
                }
                DataBean bean = Utlis.getDataBean(data);
                // The server message is shown for every reply, whether it succeeded or not.
                showToast(bean.getMessage());
                if(bean.getCode()==200){

                      // The outer class is named here because the local DataBean bean shadows the
                      // picked-city field; that field is non-null, since a save is only sent once
                      // a city has been picked.
                      MyApplication.getInstance().userInfo.setCityid(InputCityActivity.this.bean.getId());
                      MyApplication.getInstance().userInfo.setProvinceid(proviceId);
                      MyApplication.getInstance().userInfo.setFulladdr(address);
                      finish();
                }
            }
        }
    };
    @Override
    public void returnData(String data, int urlCode) {
        if(TextUtils.isEmpty(data)){
            // Empty bodies stop here and never reach the handler, so the dialog must be hidden in
            // this branch.
            LoadingDialog.hideProgress();
            return;
        }
        handler.obtainMessage(urlCode,data).sendToTarget();
    }

    @Override
    public void LoadError(String errorMsg, int urlCode) {
        LoadingDialog.hideProgress();
        showToast("请求失败");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        inputCityActivity = null;
        LocationClientUtils.getLocationIns().stopLocation();
    }
}
