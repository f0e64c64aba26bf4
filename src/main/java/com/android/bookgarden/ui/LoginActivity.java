/*
 * Password login screen: checks the phone number and password, hashes the password with getMD5
 * twice, and sends it through the presenter as request 1001. Presenter results come back through
 * returnData, which posts each non-empty body to a main-thread handler keyed by request code. A
 * 200 reply to 1001 saves the token and the double-hashed password in SpUtils, then requests the
 * user profile as 1002. A 200 reply to 1002 stores the profile in MyApplication and SpUtils and
 * closes the screen. Other buttons open phone-code login, registration, password recovery or the
 * agreement page, or start QQ or WeChat authorization.
 */
package com.android.bookgarden.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.android.bookgarden.MyApplication;
import com.android.bookgarden.R;
import com.android.bookgarden.base.BaseActivity;
import com.android.bookgarden.bean.DataBean;
import com.android.bookgarden.bean.UserInfo;
import com.android.bookgarden.constract.RealtConstract;
import com.android.bookgarden.network.HttpType;
import com.android.bookgarden.persenter.BasePersenter;
import com.android.bookgarden.utli.JsonUitl;
import com.android.bookgarden.utli.LogUtil;
import com.android.bookgarden.utli.SpUtils;
import com.android.bookgarden.utli.Utlis;
import com.android.bookgarden.utli.otherlogin.QQLogin;
import com.android.bookgarden.views.LoadingDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every button, receives the QQ helper's UI listener through
 * QqCallback, and is the view the presenter reports results to.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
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
    @BindView(R.id.passWord)
    EditText passWord;
    @BindView(R.id.lookPass)
    CheckBox lookPass;
    @BindView(R.id.userXy)
    TextView userXy;
    @BindView(R.id.loinBut)
    TextView loinBut;
    @BindView(R.id.phoneLogin)
    TextView phoneLogin;
    @BindView(R.id.goRegister)
    TextView goRegister;
    @BindView(R.id.QQLogin)
    TextView QQLogin;
    @BindView(R.id.WeixinLogin)
    TextView WeixinLogin;
    @BindView(R.id.fundPass)
    TextView fundPass;
    /**
     * Created in initView with this activity as both context and callback; calling its setmTencent
     * starts QQ authorization.
     */
    private QQLogin qqLogin;
    /**
     * Stays null until getUILister hands it over; onActivityResult passes it to the SDK so the SDK
     * can deliver the QQ result.
     */
    private QQLogin.BaseUiListener baseUiListener;
    private RealtConstract.Presenter presenter;
    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    @Override
    protected int getLayoutId() {
        return R.layout.actiity_login;
    }

    @Override
    protected void initView() {
        close.setOnClickListener(this);
        goRegister.setOnClickListener(this);
        loinBut.setOnClickListener(this);
        QQLogin.setOnClickListener(this);
        WeixinLogin.setOnClickListener(this);
        phoneLogin.setOnClickListener(this);
        fundPass.setOnClickListener(this);
        userXy.setOnClickListener(this);
        qqLogin = new QQLogin(this, this);
        // The presenter answers on this activity through returnData or LoadError, and both the
        // login request and the profile request go through it.
        presenter = new BasePersenter(this, this);

        // Only the display of the field changes: checked shows the password as plain text,
        // unchecked masks it, and the text itself is left as typed.
        lookPass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    /*设置编辑框内容显示出来*/
                    passWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    /*设置编辑框内容显示为点点*/
                    passWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                finish();
                break;
            case R.id.userXy:
                Intent intent = new Intent(LoginActivity.this, HtmlActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case R.id.loinBut:
                login();
                break;
            case R.id.phoneLogin:
                // Finishing before the start call means going back from phone login does not
                // return to this screen; finish only schedules destruction, so the new activity
                // still starts.
                finish();
                startActivity(TelLoginActivity.class);
                break;
            case R.id.goRegister:
                startActivity(RegisterActivity.class);
                break;
            case R.id.QQLogin:
                // The authorization result comes back through onActivityResult, which routes it to
                // the listener received in getUILister.
                qqLogin.setmTencent();
                break;
            case R.id.WeixinLogin:
                loginToWeiXin(this);
                break;
            case R.id.fundPass:
                startActivity(FundPassWordActivity.class);
                break;
        }
    }

    @Override
    public void onRequestPermissions(String permission, boolean isSuccess) {

    }

    /**
     * The checks look only at length: the phone number must be exactly 11 characters and the
     * password at least 6. On failure a toast is shown and no request is sent.
     */
    private void login() {
        String phone = telPhone.getText().toString();
        String pass = passWord.getText().toString();
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            showToast("请输入正确的手机号码");
            return;
        }
        if (TextUtils.isEmpty(pass) || pass.length() < 6) {
            showToast("请输入6-16位的密码");
            return;
        }
        // getMD5 is applied to its own output, so the server gets a hash of a hash; the handler
        // saves this same double hash after a successful login.
        pass = Utlis.getMD5(pass);
        pass = Utlis.getMD5(pass);
        LoadingDialog.showMassge(LoginActivity.this, "登录中...");
        Map<String, String> map = new HashMap<>();
        map.put("name", phone);
        map.put("password", pass);
        // Request code 1001 tags this call, so the reply reaches the handler's 1001 case through
        // returnData, or LoadError is called on failure.
        presenter.loadData(map, "", "https://api.readinghouse.example/api/v1/user/login", 1001);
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
            // The SDK parses the reply and calls baseUiListener; super is still called afterwards
            // for every request code.
            Tencent.onActivityResultData(requestCode, resultCode, data, baseUiListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 非聚合登录微信授权
    static void loginToWeiXin(Activity activity) {
        IWXAPI mApi = WXAPIFactory.createWXAPI(activity, WX_APP_ID, true);
        mApi.registerApp(WX_APP_ID);
        if (!(mApi != null && mApi.isWXAppInstalled())) {
            Toast.makeText(activity, "用户未安装微信", Toast.LENGTH_SHORT).show();
        } else {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test_neng";
            mApi.sendReq(req);
        }
    }

    /**
     * Built on the main thread during construction, so it runs on the main looper; returnData can
     * post to it from any thread while UI work still happens here. msg.what holds the request code
     * and msg.obj holds the raw response text.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = (String) msg.obj;
            switch (msg.what) {
                case 1001://登录
                {
                    if (TextUtils.isEmpty(data)) {
                        LoadingDialog.hideProgress();
                        return;
                    }
                    DataBean dataBean = Utlis.getDataBean(data);
                    // The server's message is shown for every reply code, whether the login
                    // succeeded or not.
                    showToast(dataBean.getMessage());
                    if (dataBean.getCode() == 200) {
                        try {
                            // The data field must be JSON with a token key; if it is missing,
                            // getString throws, the dialog is hidden and no profile request is
                            // made.
                            JSONObject object = new JSONObject(dataBean.getData());
                            SpUtils.getInstance().save(LoginActivity.this, "token", object.getString("token") + "");
                            // The password is read from the field again and hashed twice, which
                            // matches the value that was sent as long as the field was not edited
                            // in the meantime.
                            String pass = Utlis.getMD5(passWord.getText().toString());
                            pass = Utlis.getMD5(pass);
                            SpUtils.getInstance().save(LoginActivity.this, "password", pass + "");
                            // This request is issued only after the token and password are saved,
                            // and the loading dialog stays open until its 1002 reply arrives.
                            presenter.loadDataHeader(null, "", "https://api.readinghouse.example/api/v1/user/userinfo", 1002, Utlis
                                    .getHeadler(LoginActivity.this), HttpType.GET);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LoadingDialog.hideProgress();
                        }
                    } else {
                        LoadingDialog.hideProgress();
                    }
                }
                break;
                case 1002:
                    // The dialog is hidden first, so it closes whatever the reply is; a non-200
                    // code leaves the screen open without a message.
                    LoadingDialog.hideProgress();
                    DataBean userBean = Utlis.getDataBean(data);
                    if (userBean.getCode() == 200) {
                        // The profile is kept both in memory on the application object and as raw
                        // JSON under the key userinfo, and then the login screen closes.
                        MyApplication.getInstance().userInfo = JsonUitl.stringToObject
                                (userBean.getData(), UserInfo.class);//用户信息
                        SpUtils.getInstance().save(LoginActivity.this, "userinfo", userBean.getData() + "");
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void returnData(String data, int urlCode) {
        if (TextUtils.isEmpty(data))
            return;
        handler.obtainMessage(urlCode, data).sendToTarget();
    }

    @Override
    public void LoadError(String errorMsg, int urlCode) {
        showToast("登录请求失败");
        LoadingDialog.hideProgress();
    }
}
