/*
 * Binds a phone number to an account after a WeChat login whose profile arrives in the intent
 * extra "wx". The user first requests an SMS code using the first SMS template stored in the local
 * database. The server returns that code, which is kept and compared locally with the typed one
 * before the bind request is posted. A successful bind stores the returned token, fetches the user
 * profile, stores it and closes the screen. All replies pass from returnData through the shared
 * handler, which also drives the resend countdown with message 1.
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

import com.android.bookgarden.MyApplication;
import com.android.bookgarden.R;
import com.android.bookgarden.base.BaseActivity;
import com.android.bookgarden.bean.DataBean;
import com.android.bookgarden.bean.SmsMode;
import com.android.bookgarden.bean.UserInfo;
import com.android.bookgarden.bean.WXLoginBean;
import com.android.bookgarden.constract.RealtConstract;
import com.android.bookgarden.db.XutilsDataDao;
import com.android.bookgarden.network.HttpType;
import com.android.bookgarden.persenter.BasePersenter;
import com.android.bookgarden.utli.JsonUitl;
import com.android.bookgarden.utli.LogUtil;
import com.android.bookgarden.utli.SpUtils;
import com.android.bookgarden.utli.Utlis;
import com.android.bookgarden.views.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BundTellActivity extends BaseActivity implements View.OnClickListener, RealtConstract.View {

    @BindView(R.id.close)
    ImageView close;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.ritgh_icon)
    ImageView ritghIcon;
    @BindView(R.id.ritgh_text)
    TextView ritghText;
    @BindView(R.id.telPhone)
    EditText telPhone;
    @BindView(R.id.sendCode)
    TextView sendCode;
    @BindView(R.id.smsCode)
    EditText smsCode;
    @BindView(R.id.loinBut)
    TextView loinBut;
    private RealtConstract.Presenter presenter;
    private XutilsDataDao dataDao;
    /**
     * WeChat profile from the launching intent; saveUser copies its nickname, avatar, gender and
     * openid into the bind request.
     */
    private WXLoginBean wxLoginBean;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.close:
                finish();
                break;
            case R.id.loinBut:
                saveUser();
                break;
            case R.id.sendCode:
                sendMsg();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bund_tel;
    }

    @Override
    protected void initView() {
        titleText.setText("绑定手机");
        wxLoginBean = (WXLoginBean) getIntent().getSerializableExtra("wx");
        presenter = new BasePersenter(this, this);
        dataDao = XutilsDataDao.getInstance(this);
        // SMS templates stored under this key. sendMsg refuses to send while the result is null or
        // empty.
        list = dataDao.query("constant", "bookgarden:user:sms:regist_", SmsMode.class);
        close.setOnClickListener(this);
        loinBut.setOnClickListener(this);
        sendCode.setOnClickListener(this);
    }

    private List<SmsMode> list;
    /**
     * Code taken from the send reply's data. It stays null until a send succeeds, so saveUser
     * rejects every attempt before that.
     */
    private String msgCode;
    private void sendMsg() {
        String number = telPhone.getText().toString();
        if (TextUtils.isEmpty(number) || number.length() != 11){
            showToast("请输入正确的手机号码");
            return;
        }
        if (!Utlis.isMobileNO(number)){
            showToast("手机号格式有误");
            return;
        }
        if (list == null || list.size() <= 0){
            showToast("短信模板错误");
            return;
        }
        LoadingDialog.showMassge(this, "发送中...");
        // The first template's key goes into the path with the number; 1001 routes the reply to
        // the handler.
        presenter.loadDataHeader(null, "", "https://api.bookstore.example/api/v1/sms/send/" +  number +"/1/" + list.get(0).getKey() + "/" + "6", 1001, Utlis.getHeadler(this), HttpType.GET);
    }

    @Override
    public void onRequestPermissions(String permission, boolean granted) {

    }

    @Override
    public void returnData(String data, int urlCode) {
        // The dialog is closed on every reply, before the empty check, so an empty response cannot
        // leave it open.
        LoadingDialog.hideProgress();
        LogUtil.e("返回数据", "" + data);
        if (TextUtils.isEmpty(data)) {
            return;
        }
        handler.obtainMessage(urlCode, data).sendToTarget();
    }

    @Override
    public void LoadError(String errorMsg, int urlCode) {
        // Only a failed code send shows a toast; other failures just close the dialog.
        if (urlCode == 1001){
            showToast("请求失败");
        }
        LoadingDialog.hideProgress();
    }

    /**
     * Countdown seconds. The first tick drops 61 to 60, so the button shows 60 down to 1 over
     * sixty one-second steps. The tick that reaches 0 shows the resend text, re-enables the inputs
     * and resets the value to 61.
     */
    private int recLen = 61;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://验证码倒计时
                    recLen --;
                    sendCode.setText( "已发送(" + recLen + "秒)");
                    if (recLen > 0){
                        // The number field stays locked while counting, so it cannot be edited
                        // while the sent code is pending.
                        telPhone.setEnabled(false);
                        sendCode.setClickable(false);
                        Message message = handler.obtainMessage(1);
                        handler.sendMessageDelayed(message, 1000);
                    }else {
                        sendCode.setText("重新获取");
                        telPhone.setEnabled(true);
                        sendCode.setClickable(true);
                        recLen = 61;
                    }
                    break;
                case 1001://获取验证码
                    String data = (String) msg.obj;
                    if (TextUtils.isEmpty(data)) {
                        return;
                    }
                    DataBean bean = Utlis.getDataBean(data);
                    showToast(bean.getMessage());
                    if (bean.getCode() == 200){
                        // The code comes back in the reply itself and is what saveUser compares
                        // against. Message 1 starts the countdown.
                        msgCode = bean.getData();
                        handler.sendEmptyMessage(1);
                    }
                    break;
                case 1002://保存数据
                    String saveData = (String) msg.obj;
                    DataBean saveBean = Utlis.getDataBean(saveData);
                    showToast(saveBean.getMessage());
                    break;
                case 1003://绑定手机
                    String bindData = (String) msg.obj;
                    DataBean bindBean = Utlis.getDataBean(bindData);
                    showToast(bindBean.getMessage());
                    if (bindBean.getCode() == 200){
                        // The returned token is saved under "token" before the profile request
                        // with code 1004 is sent. A failed bind shows only the toast.
                        SpUtils.getInstance().save(BundTellActivity.this, "token", bindBean.getData());
                        presenter.loadDataHeader(null, "", "https://api.bookstore.example/api/v1/user/userinfo", 1004, Utlis.getHeadler(BundTellActivity.this), HttpType.GET);
                    }
                    break;
                case 1004://获取用户信息
                    String userData = (String) msg.obj;
                    LoadingDialog.hideProgress();
                    DataBean userBean = Utlis.getDataBean(userData);
                    if (userBean.getCode() == 200){
                        // The profile is parsed into the application-wide userInfo and also stored
                        // as raw JSON under "userinfo". The screen closes only when this step
                        // returns 200.
                        MyApplication.getInstance().userInfo = JsonUitl.stringToObject(userBean.getData(), UserInfo.class);
                        SpUtils.getInstance().save(BundTellActivity.this, "userinfo", "" + userBean.getData());
                        finish();
                    }
                    break;
            }
        }
    };

    private void saveUser() {
        if (msgCode == null || !msgCode.equals(smsCode.getText().toString())){
            showToast("验证码不正确");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("nickname", wxLoginBean.getNickname());
        params.put("header", wxLoginBean.getHeadimgurl());
        params.put("gender", wxLoginBean.getSex());
        params.put("phone", telPhone.getText().toString());
        // The WeChat openid goes in the code field, while the typed SMS code goes in verifyCode.
        params.put("code", wxLoginBean.getOpenid());
        params.put("verifyCode", smsCode.getText().toString());
        // 1003 routes the reply to the handler case that saves the token and chains the profile
        // request.
        presenter.loadData(params, "", "https://api.bookstore.example/api/v1/user/binduserinfobywxappcode", 1003);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 关闭页面时停掉验证码倒计时
        handler.removeMessages(1);
    }
}
