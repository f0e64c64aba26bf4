/*
 * Shows the about-us page. initView configures the WebView, opens a loading dialog and requests
 * the content with the token header. The reply arrives through returnData or LoadError, and the
 * handler loads the content field of the response data into the WebView as HTML. Each reply path
 * closes the loading dialog.
 */
package com.android.bookgarden.ui;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.android.bookgarden.MainActivity;
import com.android.bookgarden.R;
import com.android.bookgarden.base.BaseActivity;
import com.android.bookgarden.bean.DataBean;
import com.android.bookgarden.constract.RealtConstract;
import com.android.bookgarden.persenter.BasePersenter;
import com.android.bookgarden.utli.LogUtil;
import com.android.bookgarden.utli.Utlis;
import com.android.bookgarden.views.LoadingDialog;
import com.lzy.okgo.model.HttpHeaders;

import org.json.JSONObject;

public class AboutActivity extends BaseActivity implements RealtConstract.View {

    @BindView(R.id.close)
    ImageView close;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.ritgh_icon)
    ImageView ritghIcon;
    @BindView(R.id.ritgh_text)
    TextView ritghText;
    @BindView(R.id.webview)
    WebView webview;
    String type;
    private RealtConstract.Presenter presenter;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initView() {
        titleText.setText("关于我们");
        presenter = new BasePersenter(this, this);
        WebSettings webSettings = webview.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to another app; both overrides only call through to super.
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        // This later call replaces the earlier setUseWideViewPort(true), so the wide viewport ends
        // up off.
        webSettings.setUseWideViewPort(false);
        webSettings.setSupportZoom(true);
        webSettings.supportMultipleWindows();
        // Cached copies are used whenever present, even if expired; the network is used only when
        // nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAllowFileAccess(true); // 设置可以访问文件
        webSettings.setNeedInitialFocus(true); //当webview调用requestFocus时为webview设置节点
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setBlockNetworkImage(false);
        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        LoadingDialog.showMassge(this, "加载中...");
        getDataList();
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getDataList() {
        HttpHeaders headers = new HttpHeaders();
        headers.put("token", MainActivity.mainActivity.token);
        // 1001 is the request code that routes the reply to the handler case below.
        presenter.loadDataGetHeader(null, "", "https://api.bookstore.example/api/v1/about/aboutus", 1001, headers);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = (String) msg.obj;
            switch (msg.what) {
                case 1001://获取关于我们内容
                    try {
                        // The dialog is closed before parsing, so a parse failure still removes it
                        // and ends in the failure toast.
                        LoadingDialog.hideProgress();
                        DataBean bean = Utlis.getDataBean(data);
                        // A code other than 200 leaves the WebView empty and shows no toast.
                        if (bean.getCode() == 200) {
                            // The data field is itself a JSON string whose content member holds
                            // the page HTML. A missing member throws and lands in the catch.
                            String contect = new JSONObject(bean.getData()).getString("content");
                            // With a null base URL the page loads as about:blank, so relative
                            // links in the HTML have no site to resolve against.
                            webview.loadDataWithBaseURL(null, contect, "text/html", "utf-8", null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("获取失败");
                    }
                    break;
            }
        }
    };

    @Override
    public void onRequestPermissions(String permission, boolean granted) {

    }

    @Override
    public void returnData(String data, int urlCode) {
        LogUtil.e("返回数据", "" + data);
        // Empty replies never reach the handler, so the dialog is closed here instead.
        if (TextUtils.isEmpty(data)){
            LoadingDialog.hideProgress();
            return;
        }
        handler.obtainMessage(urlCode, data).sendToTarget();
    }

    @Override
    public void LoadError(String errorMsg, int urlCode) {
        showToast("获取失败");
        LoadingDialog.hideProgress();
    }
}
