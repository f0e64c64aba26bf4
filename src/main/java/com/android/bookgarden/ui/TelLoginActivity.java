/*
 * Signs a user in with a phone number and an SMS code, with links to password, QQ and WeChat
 * login. initView loads an SMS template key from the local database; sendMsg checks the number and
 * requests a code using that key, and the reply stores the expected code and starts a 60-second
 * resend countdown on the handler. The login button compares the typed code with the stored one
 * before calling the login endpoint; a successful reply saves the token and asks for the profile,
 * and a successful profile reply stores the user and closes the screen. All presenter replies
 * reach the main-thread handler through returnData, keyed by request code 1001, 1002 or 1003.
 */
package com.android.bookgarden.ui;

import android.content.Intent;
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
import com.android.bookgarden.apis.Apis;
import com.android.bookgarden.base.BaseActivity;
import com.android.bookgarden.bean.DataBean;
import com.android.bookgarden.bean.SmsMode;
import com.android.bookgarden.bean.UserInfo;
import com.android.bookgarden.constract.RealtConstract;
import com.android.bookgarden.db.XutilsDataDao;
import com.android.bookgarden.network.HttpType;
import com.android.bookgarden.persenter.BasePersenter;
import com.android.bookgarden.utli.JsonUitl;
import com.android.bookgarden.utli.LogUtil;
import com.android.bookgarden.utli.SpUtils;
import com.android.bookgarden.utli.Utlis;
import com.android.bookgarden.utli.otherlogin.QQLogin;
import com.android.bookgarden.views.LoadingDialog;
import com.tencent.tauth.Tencent;

import java.util.List;

public class TelLoginActivity extends BaseActivity implements View.OnClickListener,
        QQLogin.QqCallback, RealtConstract.View {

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
    @BindView(R.id.msgCode)
    EditText smsCode;
    @BindView(R.id.userXy)
    TextView userXy;
    @BindView(R.id.loinBut)
    TextView loinBut;
    @BindView(R.id.passLogin)
    TextView passLogin;
    @BindView(R.id.QQLogin)
    TextView QQLogin;
    @BindView(R.id.WeixinLogin)
    TextView WeixinLogin;

    private RealtConstract.Presenter presenter;
    private XutilsDataDao dataDao;
    private List<SmsMode> list;
    /**
     * Holds the code returned by a successful send reply; it stays null until then, so login is
     * refused before any code has been sent.
     */
    private String msgCode;
    private QQLogin qqLogin;
    /**
     * Handed over by QQLogin through getUILister and passed to the Tencent SDK in
     * onActivityResult.
     */
    private QQLogin.BaseUiListener baseUiListener;


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                finish();
                break;
            case R.id.passLogin:
                finish();
                startActivity(LoginActivity.class);
                break;
            case R.id.sendCode:
                sendMsg();
                break;
            case R.id.loinBut:
                // The match is an exact string comparison, so stray spaces in the typed code make
                // it fail.
                if (msgCode == null || !msgCode.equals(smsCode.getText().toString())) {
                    showToast("验证码不正确");
                    return;
                }
                // The login URL appends the phone number, a slash and the stored code to
                // Apis.USER_GETMASSGE, and the reply comes back as 1002.
                presenter.loadDataHeader(null, "", Apis.USER_GETMASSGE + telPhone.getText().toString() + "/" + msgCode, 1002, Utlis.getHeadler(this), HttpType.GET);
                break;
            case R.id.QQLogin:
                qqLogin.setmTencent();
                break;
            case R.id.WeixinLogin:
                LoginActivity.loginToWeiXin(this);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tel_login;
    }

    @Override
    protected void initView() {
        presenter = new BasePersenter(this, this);
        dataDao = XutilsDataDao.getInstance(this);
        // Only the first row's key is used, in sendMsg; an empty or null result makes sendMsg show
        // the template error instead of sending.
        list = dataDao.query("constant", "bookgarden:user:sms:login_dynamic_", SmsMode.class);
        close.setOnClickListener(this);
        sendCode.setOnClickListener(this);
        loinBut.setOnClickListener(this);
        QQLogin.setOnClickListener(this);
        WeixinLogin.setOnClickListener(this);
        passLogin.setOnClickListener(this);
        // QQLogin receives this activity as its callback, so its listener must arrive through
        // getUILister before the QQ result reaches onActivityResult.
        qqLogin = new QQLogin(this, this);
    }

    @Override
    public void getUILister(QQLogin.BaseUiListener UiListener) {
        baseUiListener = UiListener;
    }

    @Override
    public void getQQInfo(String data) {
        LogUtil.d("json", data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ 登录回调的请求码
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, baseUiListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void sendMsg() {
        String mTel = telPhone.getText().toString();
        // The length check rejects anything that is not exactly 11 characters before
        // Utlis.isMobileNO checks the format.
        if (TextUtils.isEmpty(mTel) || mTel.length() != 11) {
            showToast("请输入正确的手机号码");
            return;
        }
        if (!Utlis.isMobileNO(mTel)) {
            showToast("手机号格式有误");
            return;
        }
        if (list != null && list.size() > 0){
            LoadingDialog.showMassge(this,"发送中...");
            // The loading dialog shown just above is hidden in returnData or LoadError, whichever
            // answers this 1001 request.
            presenter.loadDataHeader(null, "",
                    "https://api.readinghub.example/api/v1/sms/send/"+mTel+"/1/"+list.get(0).getKey()+"/6", 1001, Utlis.getHeadler(this), HttpType.GET);
        } else {
            showToast("短信模板错误");
            return;
        }

    }

    //验证码发送后的收发消息。
    private int recLen = 61;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // recLen starts at 61, so the first tick shows 60 seconds; ticks continue down
                    // to 1, and the tick that reaches 0 shows the resend text, which makes about
                    // 60 seconds in all.
                    recLen--;
                    sendCode.setText("已发送(" + recLen + "秒)");
                    if (recLen > 0) {
                        // The number field stays disabled while counting, so the number cannot
                        // change after a code has been sent for it.
                        telPhone.setEnabled(false);
                        sendCode.setClickable(false);
                        Message message = handler.obtainMessage(1);
                        handler.sendMessageDelayed(message, 1000);
                    } else {
                        sendCode.setText("重新获取");
                        telPhone.setEnabled(true);
                        sendCode.setClickable(true);
                        // Resetting to 61 makes the next countdown start again at 60.
                        recLen = 61;
                    }

                    break;
                case 1001://短信发送
                    String data = (String) msg.obj;
                    if (TextUtils.isEmpty(data))
                        return;
                    DataBean smsBean = Utlis.getDataBean(data);
                    showToast(smsBean.getMessage());
                    if (smsBean.getCode() == 200) {
                        // The code from the server is the value the login button checks against;
                        // the empty message then starts the countdown at once.
                        msgCode = smsBean.getData();
                        handler.sendEmptyMessage(1);
                    }
                    break;
                case 1002://短信登录返回
                    String loginData = (String) msg.obj;
                    // No empty check is needed here because returnData already drops empty replies
                    // before posting them.
                    DataBean loginBean = Utlis.getDataBean(loginData);
                    showToast(loginBean.getMessage());
                    if (loginBean.getCode() == 200){
                        // The token is saved before the profile request is made.
                        SpUtils.getInstance().save(TelLoginActivity.this, "token", loginBean.getData());
                        presenter.loadDataHeader(null, "", Apis.GET_USERINFO, 1003, Utlis.getHeadler(TelLoginActivity.this), HttpType.GET);
                    }
                    break;
                case 1003://获取用户信息
                    DataBean userBean = Utlis.getDataBean((String) msg.obj);
                    if (userBean.getCode() == 200) {
                        MyApplication.getInstance().userInfo = JsonUitl.stringToObject(userBean.getData(), UserInfo.class);
                        SpUtils.getInstance().save(TelLoginActivity.this, "userinfo", "" + userBean.getData());
                        // The screen closes only after the profile is stored; any other code
                        // leaves it open.
                        finish();
                    }
                    break;
            }
        }
    };

    @Override
    public void onRequestPermissions(String type, boolean isHaveQuanxian) {

    }

    @Override
    public void returnData(String json, int urlCode) {
        // The dialog is hidden for every reply, including empty ones, before the empty check drops
        // them.
        LoadingDialog.hideProgress();
        LogUtil.e("返回数据",""+urlCode);
        if (TextUtils.isEmpty(json))
            return;
        handler.obtainMessage(urlCode, json).sendToTarget();
    }

    @Override
    public void LoadError(String errorMsg, int urlCode) {
        // Only a failed SMS send shows a toast; other failures just close the dialog.
        if (urlCode == 1001){
            showToast("请求失败");
        }
        LoadingDialog.hideProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 关闭页面时停掉验证码倒计时
        handler.removeMessages(1);
    }
}
