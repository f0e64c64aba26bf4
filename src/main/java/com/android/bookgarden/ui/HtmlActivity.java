/*
 * Shows one agreement text chosen by the intent extra "type". The value picks the title and forms
 * the last path segment of a GET request sent through BasePersenter with a token header. The
 * presenter calls back returnData or LoadError. returnData forwards non-empty responses to a
 * Handler, which parses the envelope, takes the "content" field from its data and renders that
 * HTML string in the WebView. A loading dialog covers the span from the request until one of these
 * callbacks ends it, and the close icon finishes the activity.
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
import com.android.bookgarden.network.HttpType;
import com.android.bookgarden.persenter.BasePersenter;
import com.android.bookgarden.utli.LogUtil;
import com.android.bookgarden.utli.Utlis;
import com.android.bookgarden.views.LoadingDialog;
import com.lzy.okgo.model.HttpHeaders;

import org.json.JSONObject;

public class HtmlActivity extends BaseActivity implements RealtConstract.View {

    @BindView(R.id.close)
    ImageView close;
    @BindView(R.id.webview)
    WebView webview;

    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.ritgh_icon)
    ImageView ritghIcon;
    @BindView(R.id.ritgh_text)
    TextView ritghText;
    String type;
    private RealtConstract.Presenter presenter;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initView() {

        // Without a type there is nothing to request, so a missing or empty extra finishes the
        // activity before any view setup or network call.
        type = getIntent().getStringExtra("type");
        if(TextUtils.isEmpty(type)){
            finish();
            return;
        }
        // Only "1", "2" and "3" set a title; any other non-empty value keeps the layout's title
        // text but is still requested.
        if(type.equals("1")){
            titleText.setText("用户协议");
        }else if(type.equals("2")){
            titleText.setText("支付协议");
        }else if(type.equals("3")){
            titleText.setText("其他协议");
        }

        presenter = new BasePersenter(this,this);
        WebSettings webSettings = webview.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webview.setWebViewClient(new WebViewClient(){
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
        webSettings.setUseWideViewPort(true); //扩大比例的缩放

        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);

        webSettings.setUseWideViewPort(false);
        webSettings.setSupportZoom(true);
        webSettings.supportMultipleWindows();
        // Cached copies are used whenever present, even stale ones, and the network is used only
        // when nothing is cached; this applies to resources the loaded HTML references.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        webSettings.setAllowFileAccess(true);                //设置可以访问文件

        webSettings.setNeedInitialFocus(true);       //当webview调用requestFocus时为webview设置节点

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setLoadWithOverviewMode(true);

        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // http resources load inside https content; the setting only exists from API 21.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // The dialog is hidden in the 1001 handler, in LoadError, or in returnData when the
        // response is empty.
        LoadingDialog.showMassge(this,"加载中...");
        getDataList();
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getDataList(){
        HttpHeaders headers = new HttpHeaders();
        // The token is read from the static MainActivity.mainActivity instance, so that activity
        // must have been created and have set its token before this screen loads.
        headers.put("token", MainActivity.mainActivity.token);
        // For type "2" the request goes to .../agreement/agreement/2; the code 1001 comes back as
        // urlCode and selects the branch in the handler.
        presenter.loadDataHeader(null,"","https://api.reading-hub.example/api/v1/agreement/agreement/"+type,1001,headers, HttpType.GET);
    }
    @Override
    public void onRequestPermissions(String permission, boolean granted) {

    }
    /**
     * Created on the main thread along with the activity, this Handler is bound to the main
     * looper, so parsing and WebView calls run on the UI thread whichever thread returnData was
     * called on.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = (String) msg.obj;
            if(msg.what==1001){
                try {
                    LoadingDialog.hideProgress();
                    DataBean bean = Utlis.getDataBean(data);
                    // A non-200 code leaves the WebView blank with no message; a null bean or a
                    // data string without "content" throws and is caught below, which shows the
                    // failure toast.
                    if(bean.getCode()==200){

                        JSONObject object = new JSONObject(bean.getData());
                        String contect = object.getString("content");
                        // The HTML string is rendered directly with a null base URL instead of
                        // loading a page by address.
                        webview.loadDataWithBaseURL(null, contect, "text/html", "utf-8", null);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    showToast("获取失败");
                }
            }
        }
    };
    @Override
    public void returnData(String data, int urlCode) {
        LogUtil.e("返回数据",""+data);
        if(TextUtils.isEmpty(data)){
            LoadingDialog.hideProgress();
            return;
        }
        handler.obtainMessage(urlCode,data).sendToTarget();
    }

    @Override
    public void LoadError(String errorMsg, int urlCode) {
        showToast("获取失败");
        LoadingDialog.hideProgress();
    }
}
