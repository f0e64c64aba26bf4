/*
 * Runs the splash screen. On start it requests the ad list and, when a token is saved, the current
 * user's profile, then asks for location and storage permissions. Whatever the permission answer,
 * a countdown starts on the skip label; when it reaches zero, or when the label is tapped,
 * MainActivity opens with the ad list as an extra and the splash closes. Presenter replies are
 * posted to the same main-thread handler as the timer ticks, keyed by request code, so ads (1002),
 * token (1001) and profile (1003) are all parsed there, and the flag field stops any later tick
 * once the user has skipped.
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

import com.android.bookgarden.MainActivity;
import com.android.bookgarden.MyApplication;
import com.android.bookgarden.R;
import com.android.bookgarden.base.BaseActivity;
import com.android.bookgarden.bean.DataBean;
import com.android.bookgarden.bean.HomeAdvBean;
import com.android.bookgarden.bean.UserInfo;
import com.android.bookgarden.constract.RealtConstract;
import com.android.bookgarden.network.HttpType;
import com.android.bookgarden.persenter.BasePersenter;
import com.android.bookgarden.utli.JsonUitl;
import com.android.bookgarden.utli.SpUtils;
import com.android.bookgarden.utli.Utlis;
import com.android.bookgarden.views.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends BaseActivity implements RealtConstract.View {
    @BindView(R.id.startImage)
    ImageView startImage;
    @BindView(R.id.time)
    TextView time;
    /**
     * The first tick fires at once and takes this to 3, showing 3s; ticks one second apart then
     * show 2 and 1, and at 0 MainActivity opens, so the splash lasts about three seconds.
     */
    private int timeNum = 4;

    /**
     * Set to true when the user skips, so a tick that still arrives neither schedules another tick
     * nor opens MainActivity a second time.
     */
    private boolean flag;

    private RealtConstract.Presenter presenter;

    private String token;

    /**
     * Stays null until a 1002 reply with code 200 arrives, so MainActivity can receive null under
     * "adv" when the countdown ends first.
     */
    ArrayList<HomeAdvBean> advList;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Timer ticks carry no obj, so data is null for case 1 and is only read by the network
            // cases.
            String data = (String) msg.obj;
            switch (msg.what) {
                case 1://计时器加载
                    timeNum--;
                    time.setText("跳过" + timeNum + "s");
                    if (timeNum <= 0) {
                        if (!flag) {
                            Intent intent = new Intent(StartActivity.this, MainActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("adv", advList);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        if (!flag) {
                            scheduleTick();
                        }
                    }
                    break;
                case 2:

                    break;
                case 1001: //保存登录 token
                    // This return leaves handleMessage entirely, which is fine here because
                    // nothing follows the switch.
                    if (TextUtils.isEmpty(data))
                        return;
                    try {
                        JSONObject object = new JSONObject(data);
                        int code = object.getInt("code");
                        if (code == 200) {
                            String token = object.getString("data");
                            SpUtils.getInstance().save(StartActivity.this, "token", "" + token);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1002:
                    try {
                        getHomeAdv(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1003:
                    // The loading dialog is hidden before the empty check, so it closes even when
                    // the profile reply has no data.
                    LoadingDialog.hideProgress();
                    
                    if (TextUtils.isEmpty(data))
                        return;
                    DataBean dataBean = Utlis.getDataBean(data);
                    // Only code 200 updates the in-memory user on the application singleton and
                    // stores the raw JSON under "userinfo"; any other code leaves both as they
                    // were.
                    if (dataBean.getCode() == 200) {
                        MyApplication.getInstance().userInfo = JsonUitl.stringToObject(dataBean.getData(), UserInfo.class);
                        SpUtils.getInstance().save(StartActivity.this, "userinfo", "" + dataBean.getData());
                    }
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected void initView() {
        setStates("#ffffff");
        presenter = new BasePersenter(this, this);
        // Sent under request code 1002, so its reply reaches the handler through returnData and is
        // parsed by getHomeAdv.
        presenter.loadData("", "", "https://api.readinghub.example/api/v1/adv/list/1", 1002);
        //验证用户登录状况
        token = SpUtils.getInstance().getString(this, "token", "");
        // The profile is only requested when a token was saved by an earlier login, and its reply
        // arrives as 1003.
        if (!TextUtils.isEmpty(token)) {
            presenter.loadDataHeader(null, "", "https://api.readinghub.example/api/v1/user/userinfo", 1003, Utlis.getHeadler(this), HttpType.GET);
        }
        // The answer arrives in onRequestPermissions, and that callback is what starts the
        // countdown.
        checkSelfPermissions("1", new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
    }

    private void startCountdown() {
        time.setVisibility(View.VISIBLE);
        // Sending the first tick directly, without a delay, updates the label at once instead of
        // after one second.
        mHandler.obtainMessage(1).sendToTarget();
        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StartActivity.this, MainActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("adv", advList);
                intent.putExtras(bundle);
                startActivity(intent);
                // The handler stays for replies still on their way (the user info); only the
                // countdown stops.
                mHandler.removeMessages(1);
                // removeMessages only drops ticks that are already queued, while a scheduleTick
                // thread may post one afterwards; the flag makes that late tick do nothing.
                flag = true;
                finish();
            }
        });

    }


    /**
     * The thread only enqueues a message with a one-second delay; the handler still runs the tick
     * on the main thread.
     */
    private void scheduleTick() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = mHandler.obtainMessage(1);
                mHandler.sendMessageDelayed(message, 1000);
            }
        }).start();
    }

    @Override
    public void onRequestPermissions(String type, boolean isHaveQuanxian) {
        //权限允许与否都进入倒计时，拒绝时不停在启动页
        startCountdown();
    }

    @Override
    public void returnData(String json, int urlCode) {
        if (TextUtils.isEmpty(json))
            return;
        // The request code becomes the message what, so codes passed to the presenter must not
        // clash with the timer codes 1 and 2.
        mHandler.obtainMessage(urlCode, json).sendToTarget();
    }

    @Override
    public void LoadError(String errorMsg, int urlCode) {

    }

    /**
     * A code other than 200 leaves advList unchanged, and a JSON error goes up to the handler's
     * catch, which prints it.
     */
    private void getHomeAdv(String data) throws JSONException {
        JSONObject object = new JSONObject(data);
        int code = object.getInt("code");
        if (code == 200) {
            advList = JsonUitl.stringToList(object.getString("data"), HomeAdvBean.class);
        }
    }


}
