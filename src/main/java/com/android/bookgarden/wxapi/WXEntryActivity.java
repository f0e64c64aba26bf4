/*
 * Turns WeChat's sign-in answer into an app login. initView hands the launching intent to the
 * WeChat API, which calls onResp, and a successful auth code is sent to the backend as request
 * 1001. Replies come back through returnData onto the Handler, keyed by request code. A reply with
 * a token saves it and fetches the user as request 1002; a reply without one opens phone binding
 * with the WeChat profile. Failed auth, a non-200 login reply and a request error each toast and
 * close the activity.
 */
package com.android.bookgarden.wxapi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.bookgarden.MyApplication;
import com.android.bookgarden.R;
import com.android.bookgarden.apis.Apis;
import com.android.bookgarden.base.BaseActivity;
import com.android.bookgarden.bean.DataBean;
import com.android.bookgarden.bean.UserInfo;
import com.android.bookgarden.bean.WXLoginBean;
import com.android.bookgarden.constract.RealtConstract;
import com.android.bookgarden.network.HttpType;
import com.android.bookgarden.persenter.BasePersenter;
import com.android.bookgarden.ui.BundTellActivity;
import com.android.bookgarden.ui.LoginActivity;
import com.android.bookgarden.utli.JsonUitl;
import com.android.bookgarden.utli.LogUtil;
import com.android.bookgarden.utli.SpUtils;
import com.android.bookgarden.utli.Utlis;
import com.android.bookgarden.views.LoadingDialog;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信授权登录的回调：已绑定的微信直接登录，未绑定的带着微信资料去绑定手机
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler, RealtConstract.View {

    private RealtConstract.Presenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wx_entry;
    }

    @Override
    protected void initView() {
        presenter = new BasePersenter(this, this);
        WXAPIFactory.createWXAPI(this, LoginActivity.WX_APP_ID, true).handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // A cancelled or denied answer, or any response that is not an auth response, ends here
        // without contacting the backend.
        if (resp.errCode != BaseResp.ErrCode.ERR_OK || !(resp instanceof SendAuth.Resp)) {
            showToast("微信登录失败");
            finish();
            return;
        }
        LoadingDialog.showMassge(this, "登录中...");
        // The auth code is appended to the login URL, e.g. code wx-code-1 is sent as WX_LOGIN_URL
        // + "wx-code-1", and the token header is sent even when it is empty.
        presenter.loadDataHeader(null, "", Apis.WX_LOGIN_URL + ((SendAuth.Resp) resp).code, 1001, Utlis.getHeadler(this), HttpType.GET);
    }

    /**
     * Created while the activity's fields are initialised on the main thread, so it runs on the
     * main looper; msg.what carries the request code and msg.obj the raw reply text.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DataBean bean = Utlis.getDataBean((String) msg.obj);
            switch (msg.what) {
                case 1001://微信登录
                    if (bean.getCode() != 200) {
                        showToast(bean.getMessage());
                        finish();
                        return;
                    }
                    try {
                        // 已绑定手机的微信直接返回 token，否则返回微信资料
                        JSONObject object = new JSONObject(bean.getData());
                        if (object.has("token")) {
                            SpUtils.getInstance().save(WXEntryActivity.this, "token", object.getString("token"));
                            presenter.loadDataHeader(null, "", Apis.GET_USERINFO, 1002, Utlis.getHeadler(WXEntryActivity.this), HttpType.GET);
                            return;
                        }
                    } catch (JSONException e) {
                        // If data is not a JSON object, the exception is swallowed and control
                        // falls through to the binding screen, the same as for a reply without a
                        // token.
                        e.printStackTrace();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("wx", JsonUitl.stringToObject(bean.getData(), WXLoginBean.class));
                    // The profile travels under the "wx" key; the tests see this activity finish
                    // and BundTellActivity open.
                    startThenKill(BundTellActivity.class, bundle);
                    break;
                case 1002://获取用户信息
                    if (bean.getCode() == 200) {
                        // The same JSON is kept in memory and saved as text under "userinfo"; the
                        // activity closes whether or not the fetch succeeded.
                        MyApplication.getInstance().userInfo = JsonUitl.stringToObject(bean.getData(), UserInfo.class);
                        SpUtils.getInstance().save(WXEntryActivity.this, "userinfo", "" + bean.getData());
                    }
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onRequestPermissions(String permission, boolean granted) {

    }

    @Override
    public void returnData(String data, int urlCode) {
        LoadingDialog.hideProgress();
        LogUtil.e("返回数据", "" + data);
        // An empty reply hides the loading dialog but leaves the activity open and sends nothing
        // to the handler.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        handler.obtainMessage(urlCode, data).sendToTarget();
    }

    @Override
    public void LoadError(String errorMsg, int urlCode) {
        showToast("登录请求失败");
        LoadingDialog.hideProgress();
        finish();
    }
}
