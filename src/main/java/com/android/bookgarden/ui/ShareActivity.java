/*
 * Shows a share sheet that sends one fixed title, description, link and icon to a WeChat chat,
 * WeChat Moments, QQ or Qzone, depending on which row is tapped. onCreate binds the click
 * handlers, then builds the WeChat API handle and the Tencent instance that the share methods rely
 * on, and publishes the running instance in a static field until onDestroy clears it. WeChat
 * sharing loads the icon on a worker thread and sends the request from there. QQ and Qzone pass a
 * Bundle to the Tencent SDK, whose results come back through onActivityResult into one shared
 * listener that reports the outcome and closes the screen on error or cancel.
 */
package com.android.bookgarden.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bookgarden.R;
import com.android.bookgarden.utli.AppUtils;
import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class ShareActivity extends Activity implements View.OnClickListener {
    /**
     * Public static handle to the live instance, set at the end of onCreate and reset to null in
     * onDestroy, so any caller must expect null when no share screen exists.
     */
    public static ShareActivity shareActivity;
    private ImageView close;
    private TextView title;
    private TextView ritgh_text;
    private ImageView ritgh_icon;
    private ImageView codeImg;
    private LinearLayout ll_container;
    private int QR_WIDTH = 150, QR_HEIGHT = 150;//二维码图片大小
    private LinearLayout[] layout = new LinearLayout[4];
    /**
     * Four row ids in the order QQ, Qzone, WeChat, Moments, index-aligned with the layout array
     * above.
     */
    private int layoutId[] = {R.id.shereQQ, R.id.shereQZno, R.id.shereWx, R.id.shereWxF};
    private String Tag = "ShareActivity";

    //统一显示信息
    private String unifiedShareTitle = "邻家学苑";
    private String unifiedShareDescription = "邻家需要，学无止境哦";

    //描述：统一分享的图标地址
    private String unifiedShareIconUrl = "http://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1546192586167&di=7f56f5355d4f1628c1e144e1d7d706db&imgtype=jpg&src=http%3A%2F%2Fimg1.imgtn.bdimg.com%2Fit%2Fu%3D2528534191%2C265036737%26fm%3D214%26gp%3D0.jpg";
    //描述：统一分享的地址
    private String unifiedShareUrl = "https://www.baidu.com/";
    //圖標
    final Bitmap[] thumb = {null};

    private String shereImgPath;

    private int chooseChannel = 0; // 0 wx 1 wx-f 2 qq 3 qZone

    //微信分享
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // initView must run after setContentView, because findViewById only finds views once the
        // layout is inflated.
        initView();
        // wechatShare calls sendReq on this handle from its worker thread, so the handle must
        // exist and be registered before any row can be tapped.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        //创建tencent对象
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        shareActivity = this;
    }


    /**
     * 初始化控件
     */
    private void initView() {

        // Tapping the backdrop container closes the sheet; the same listener is set again below,
        // which simply replaces this one.
        findViewById(R.id.ll_container).setOnClickListener(this);

        findViewById(R.id.shereWx).setOnClickListener(this);
        findViewById(R.id.shereWxF).setOnClickListener(this);
        findViewById(R.id.shereQQ).setOnClickListener(this);
        findViewById(R.id.shereQZno).setOnClickListener(this);
        TextView tv_cancel = findViewById(R.id.tv_cancel);
        ll_container = findViewById(R.id.ll_container);
        ll_container.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    /**
     * 微信分享
     * flag  0 微信消息 1朋友圈 默认微信消息
     */
    private void wechatShare(final int flag) {

        // The installed-package check runs before any message is built, so nothing is sent and no
        // thread is started when WeChat is absent.
        if (!AppUtils.isInstallApk(this, "com.tencent.mm")) {
            Toast.makeText(this, "请先安装微信！", Toast.LENGTH_SHORT).show();
            return;
        }
        System.out.println("微信能分享吗");
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = unifiedShareUrl;
        final WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = unifiedShareTitle;
        msg.description = unifiedShareDescription;
        // Glide's get() blocks until the image is decoded, so the download, the thumbnail encoding
        // and sendReq all run on this worker thread rather than the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Interrupted or failed loads are swallowed, leaving thumb[0] unchanged, which is
                // null on first use but can still hold a bitmap from an earlier share in the same
                // instance.
                try {
                    if (!TextUtils.isEmpty(unifiedShareIconUrl)) {
                        thumb[0] = Glide.with(ShareActivity.this).load(unifiedShareIconUrl).asBitmap().centerCrop().into(80, 80).get();
                    }
                } catch (InterruptedException e) {
                } catch (ExecutionException e) {
                }
                // 缩略图取不到时不带缩略图照样分享
                if (thumb[0] != null) {
                    //缩放成 80x80 的缩略图
                    Bitmap sharedBitmap = Bitmap.createScaledBitmap(thumb[0], 80, 80, true);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value 70 has no effect; an 80 by 80 bitmap
                    // gives a small byte array for thumbData.
                    sharedBitmap.compress(Bitmap.CompressFormat.PNG, 70, baos);
                    msg.thumbData = baos.toByteArray();
                }

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The current time in milliseconds as a string gives each request its own
                // transaction id.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                //根据flag 来选择 微信消息还是微信朋友圈  0 微信消息 1朋友圈 默认微信消息
                if (flag == 0) {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                } else {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;

                }
                wxApi.sendReq(req);

            }
        }).start();


    }

    private void noShow() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is first offered to the Tencent SDK with the shared listener; only request
        // code 10100 with result code 10103, 10104 or 11103 is also passed to handleResultData.
        Tencent.onActivityResultData(requestCode, resultCode, data, qZoneShareListener);
        if (requestCode == 10100) {
            if (resultCode == 10103 || resultCode == 10104
                    || resultCode == 11103) {
                Tencent.handleResultData(data, qZoneShareListener);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The WeChat rows finish right after wechatShare returns, while the worker thread still
        // holds msg and sends it on its own; the QQ and Qzone rows leave the screen open so
        // onActivityResult and the listener can receive the SDK result.
        switch (v.getId()) {
            case R.id.ll_container:
                finish();
                break;
            case R.id.shereWx:
                wechatShare(0);
                chooseChannel = 0;
                noShow();
                finish();
                break;
            case R.id.shereWxF:
                wechatShare(1);
                chooseChannel = 1;
                noShow();
                finish();
                break;
            case R.id.shereQQ:
                shareQQ();
                chooseChannel = 2;
                noShow();
                break;
            case R.id.shereQZno:
                shareToQzone();
                chooseChannel = 3;
                noShow();
                break;
            case R.id.tv_cancel:
                finish();
                break;

        }
    }

    /**
     * One listener serves both QQ and Qzone: error and cancel close the screen, while completion
     * only shows a toast and leaves it open.
     */
    IUiListener qZoneShareListener = new IUiListener() {
        @Override
        public void onError(UiError uiError) {

            Toast.makeText(getApplicationContext(), "分享失败", Toast.LENGTH_SHORT).show();

            finish();
        }

        @Override
        public void onCancel() {
            finish();
        }

        @Override
        public void onComplete(Object o) {
            Toast.makeText(getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Created in onCreate, so shareQQ and shareToQzone can only run after onCreate has finished.
     */
    Tencent mTencent;

    //QQ分享
    private void shareQQ() {

        Bundle params = new Bundle();
        params.putInt("req_type", 1);  //分享的类型，图文分享(普通分享)
        params.putString("title", unifiedShareTitle);//分享的标题
        params.putString("summary", unifiedShareDescription);//分享的消息摘要
        params.putString("targetUrl", unifiedShareUrl);//这条分享消息被好友点击后的跳转URL。

        params.putString("imageUrl", unifiedShareIconUrl);//分享图片的URL
        params.putString("appName", "贵州通");


        // The share result comes back later through onActivityResult, not as the return value of
        // this call.
        mTencent.shareToQQ(this, params, qZoneShareListener);
    }

    //QQ空间
    private void shareToQzone() {
        Bundle bundle = new Bundle();
        //分享类型
        bundle.putInt("req_type", 1);
        //标题
        bundle.putString("title", unifiedShareTitle);
        //摘要
        bundle.putString("summary", unifiedShareDescription);
        //内容地址
        bundle.putString("targetUrl", unifiedShareUrl);
        //图标地址
        bundle.putString("imageUrl", unifiedShareIconUrl);
//转成数组，多张则继续添加
        ArrayList<String> imageUrls = new ArrayList<>();
        imageUrls.add(unifiedShareIconUrl);
        // This list goes under the same "imageUrl" key as the string above, so in the Bundle it
        // replaces that string, and the Qzone request carries the icon as a one-element list.
        bundle.putStringArrayList("imageUrl", imageUrls);
        mTencent.shareToQzone(this, bundle, qZoneShareListener);
    }

    /**
     * Turning the status into text and comparing it gives the same result as checking for 0 or 1:
     * for example, 1 becomes "1" and closes the screen, while 2 becomes "2" and leaves it open.
     */
    public void notifaiShere(int sates) {
        String s = String.valueOf(sates);
        if (s.equals("0") || s.equals("1")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static handle here stops callers from reaching a destroyed activity through
        // it.
        shareActivity = null;
    }
}
