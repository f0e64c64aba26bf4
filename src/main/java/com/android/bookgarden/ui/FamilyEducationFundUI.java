/*
 * Shows the family education fund: the balance from the application's user info, and buttons to
 * scan a payment code, recharge and view consumption records. On start it asks the server, under
 * code 1001, whether the fund is open. The handler stores the reply's isopen value in isOpen,
 * which controls the recharge button. Scanning first checks the camera permission. When
 * onRequestPermissions reports it granted, the QR scanner opens with request code 5, and
 * onActivityResult passes the scanned text on to the payment screen.
 */
package com.android.bookgarden.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.android.baselibs.constract.RealtConstract;
import com.android.baselibs.network.HttpType;
import com.android.baselibs.persenter.BasePersenter;
import com.android.bookgarden.MyApplication;
import com.android.bookgarden.R;
import com.android.bookgarden.base.BaseActivity;
import com.android.bookgarden.bean.DataBean;
import com.android.bookgarden.utli.LogUtil;
import com.android.bookgarden.utli.Utlis;
import com.android.bookgarden.views.LoadingDialog;
import com.uuzuche.lib_zxing.activity.QRCodeActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class FamilyEducationFundUI extends BaseActivity implements View.OnClickListener, RealtConstract.View {

    @BindView(R.id.close)
    ImageView close;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.balance)
    TextView balanceTxt;
    @BindView(R.id.scan)
    TextView scanBtn;
    @BindView(R.id.recharge)
    TextView rechargeBtn;
    @BindView(R.id.records_consumption)
    TextView recordsBtn;
    @BindView(R.id.ritgh_icon)
    ImageView ritghIcon;
    @BindView(R.id.ritgh_text)
    TextView ritghText;

    private RealtConstract.Presenter presenter;
    /**
     * Starts false, so recharge does nothing until a 200 reply with isopen true arrives. A null
     * bean, another code or a malformed body leaves it false.
     */
    private boolean isOpen;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = (String) msg.obj;
            switch (msg.what) {
                case 1001:
                    DataBean bean = Utlis.getDataBean(data);
                    if (bean == null) return;
                    if (bean.getCode() == 200) {
                        try {
                            // If the data is not a JSON object or has no boolean isopen, the
                            // exception is printed and isOpen keeps its earlier value.
                            JSONObject jsonObject = new JSONObject(bean.getData());
                            isOpen = jsonObject.getBoolean("isopen");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.family_education_fund_ui;
    }

    @Override
    protected void initView() {
        presenter = new BasePersenter(this, this);
        titleText.setText("家庭教育金");
        if (MyApplication.getInstance().userInfo != null) {
            // The balance is cast to double and shown with two decimals, e.g. 12 becomes "12.00";
            // with no user info the view keeps its layout text.
            balanceTxt.setText(String.format("%.2f", (double) MyApplication.getInstance().userInfo.getBalance()));
        }
        close.setOnClickListener(this);
        rechargeBtn.setOnClickListener(this);
        scanBtn.setOnClickListener(this);
        recordsBtn.setOnClickListener(this);
        LoadingDialog.showMassge(this, "加载中...");
        presenter.loadDataHeader(null, "", "https://api.app.example/api/v1/pay/isopen/2", 1001, Utlis.getHeadler(this), HttpType.GET);
    }

    @Override
    public void onRequestPermissions(String group, boolean isOk) {
        if (isOk) {
            // 5 is the request code that onActivityResult matches to read the scan result.
            startActivityForResult(QRCodeActivity.class, 5);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                finish();
                break;
            case R.id.scan:
                // onRequestPermissions ignores the group string and looks only at isOk.
                checkSelfPermissions("1", new String[]{Manifest.permission.CAMERA});
                break;
            case R.id.recharge:
                if (isOpen) {
                    startActivity(RechargeUI.class);
                }
                break;
            case R.id.records_consumption:
                startActivity(TransactionDetailsUI.class);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent stops here before the request code is checked, so no payment screen opens.
        if (data == null) return;
        if (requestCode == 5) {
            // The scanner's text is passed on under code_result; if the extra is missing, null is
            // passed on.
            String codeResult = data.getStringExtra("result_string");
            Bundle bundle = new Bundle();
            bundle.putString("code_result", codeResult);
            startActivity(PaymentUI.class, bundle);
        }
    }

    @Override
    public void returnData(String data, int urlCode) {
        LogUtil.e("返回数据", data + "");
        // The dialog is hidden before the empty check, so an empty reply also clears it.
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
