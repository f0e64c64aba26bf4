/*
 * Handles phone registration in two round trips through the presenter. sendMsg checks the number
 * and the locally stored SMS template, then requests a code with urlCode 1001. That reply comes
 * back through returnData into the handler, which keeps the server's code in msgCode and starts
 * the resend countdown. regist checks the typed code against msgCode and the password length,
 * hashes the password, and posts it with urlCode 1002. The handler closes the screen once the
 * server returns 200.
 */
package com.android.bookgarden.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.android.bookgarden.R;
import com.android.bookgarden.apis.Apis;
import com.android.bookgarden.base.BaseActivity;
import com.android.bookgarden.bean.DataBean;
import com.android.bookgarden.bean.SmsMode;
import com.android.bookgarden.constract.RealtConstract;
import com.android.bookgarden.db.XutilsDataDao;
import com.android.bookgarden.network.HttpType;
import com.android.bookgarden.persenter.BasePersenter;
import com.android.bookgarden.utli.LogUtil;
import com.android.bookgarden.utli.Utlis;
import com.android.bookgarden.views.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, RealtConstract.View {
    @BindView(R.id.close)
    ImageView close;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.telPhone)
    EditText telPhone;
    @BindView(R.id.sendCode)
    TextView sendCode;
    @BindView(R.id.smsCode)
    EditText smsCode;
    @BindView(R.id.passWord)
    EditText passWord;
    @BindView(R.id.loinBut)
    TextView loinBut;

    private RealtConstract.Presenter presenter;
    private List<SmsMode> list;
    private String msgCode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        titleText.setText("注册");
        presenter = new BasePersenter(this, this);
        // The template list is read once here and not refreshed. sendMsg only needs its first
        // entry, whose key goes into the request URL.
        list = XutilsDataDao.getInstance(this).query("constant", "bookgarden:user:sms:regist_", SmsMode.class);
        close.setOnClickListener(this);
        sendCode.setOnClickListener(this);
        loinBut.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                finish();
                break;
            case R.id.sendCode:
                sendMsg();
                break;
            case R.id.loinBut:
                regist();
                break;
        }
    }

    private void sendMsg() {
        String number = telPhone.getText().toString();
        // The length must be exactly 11 before the stricter Utlis.isMobileNO check runs. A
        // 10-digit entry gets the first message, not the format message.
        if (TextUtils.isEmpty(number) || number.length() != 11) {
            showToast("请输入正确的手机号码");
            return;
        }
        if (!Utlis.isMobileNO(number)) {
            showToast("手机号格式有误");
            return;
        }
        if (list == null || list.size() <= 0) {
            showToast("短信模板错误");
            return;
        }
        LoadingDialog.showMassge(this, "发送中...");
        // The URL is SEND_MSG, then the phone, then "/1/", then the first template's key, then
        // "/6". urlCode 1001 is what routes the reply to the matching handler case.
        presenter.loadDataHeader(null, "", Apis.SEND_MSG + number + "/1/" + list.get(0).getKey() + "/" + "6", 1001, Utlis.getHeadler(this), HttpType.GET);
    }

    private void regist() {
        String phone = telPhone.getText().toString();
        String pass = passWord.getText().toString();
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            showToast("请输入正确的手机号码");
            return;
        }
        // msgCode stays null until a 1001 reply with code 200 arrives. Registering before a code
        // has been sent therefore always stops here.
        if (msgCode == null || !msgCode.equals(smsCode.getText().toString())) {
            showToast("验证码不正确");
            return;
        }
        // The bounds are inclusive. A 5-character password is rejected, and both 6 and 16
        // characters pass.
        if (pass.length() < 6 || pass.length() > 16) {
            showToast("请输入6-16位的密码");
            return;
        }
        // 与登录相同：两次 MD5
        pass = Utlis.getMD5(pass);
        pass = Utlis.getMD5(pass);
        LoadingDialog.showMassge(this, "注册中...");
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("password", pass);
        map.put("verifyCode", smsCode.getText().toString());
        presenter.loadData(map, "", Apis.USER_REGIST, 1002);
    }

    @Override
    public void onRequestPermissions(String permission, boolean granted) {

    }

    /**
     * The counter starts at 61 because the handler decrements before displaying. The first tick
     * shows 60, and the last tick reaches 0, restores the button and resets to 61 for the next
     * send.
     */
    private int recLen = 61;
    /**
     * Built while the activity is constructed, so the handler runs on the main thread. Each case
     * therefore touches views there, whatever thread returnData was called on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://验证码倒计时
                    recLen--;
                    sendCode.setText("已发送(" + recLen + "秒)");
                    if (recLen > 0) {
                        telPhone.setEnabled(false);
                        sendCode.setClickable(false);
                        // Each tick schedules the next one 1000 ms later while the count is above
                        // zero. Together with the 61 start, this gives roughly a 60-second lockout
                        // of the phone field and the send button.
                        handler.sendMessageDelayed(handler.obtainMessage(1), 1000);
                    } else {
                        sendCode.setText("重新获取");
                        telPhone.setEnabled(true);
                        sendCode.setClickable(true);
                        recLen = 61;
                    }
                    break;
                case 1001://获取验证码
                    DataBean bean = Utlis.getDataBean((String) msg.obj);
                    showToast(bean.getMessage());
                    if (bean.getCode() == 200) {
                        // The data field of a successful 1001 reply is kept as the expected code.
                        // The empty message with what 1 then starts the countdown.
                        msgCode = bean.getData();
                        handler.sendEmptyMessage(1);
                    }
                    break;
                case 1002://注册
                    DataBean data = Utlis.getDataBean((String) msg.obj);
                    showToast(data.getMessage());
                    if (data.getCode() == 200) {
                        finish();
                    }
                    break;
            }
        }
    };

    @Override
    public void returnData(String data, int urlCode) {
        LoadingDialog.hideProgress();
        LogUtil.e("返回数据", "" + data);
        if (TextUtils.isEmpty(data)) {
            return;
        }
        // The raw response is posted with urlCode as the message's what, so each request lands in
        // its own case. An empty response only dismisses the loading dialog and shows no toast.
        handler.obtainMessage(urlCode, data).sendToTarget();
    }

    @Override
    public void LoadError(String errorMsg, int urlCode) {
        // errorMsg is not shown. Every failure gets the same generic toast, and the loading dialog
        // is dismissed.
        showToast("请求失败");
        LoadingDialog.hideProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 关闭页面时停掉验证码倒计时
        handler.removeMessages(1);
    }
}
