/*
 * Lets the user change their nickname. Tapping the save text in the title bar sends the entered
 * nickname to the server under code 1001, and returnData forwards a non-empty reply to the
 * handler. Every handled reply shows its message as a toast. On code 200 the handler also writes
 * the nickname into the application's shared user info and closes the screen.
 */
package com.android.bookgarden.ui;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.android.bookgarden.MyApplication;
import com.android.bookgarden.R;
import com.android.bookgarden.base.BaseActivity;
import com.android.bookgarden.bean.DataBean;
import com.android.bookgarden.constract.RealtConstract;
import com.android.bookgarden.persenter.BasePersenter;
import com.android.bookgarden.utli.Utlis;
import com.android.bookgarden.views.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改昵称
 */

public class EditNicknameUI extends BaseActivity implements View.OnClickListener, RealtConstract.View {


    @BindView(R.id.close)
    ImageView close;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.ritgh_text)
    TextView ritghText;
    @BindView(R.id.nickname)
    EditText nickname;
    private RealtConstract.Presenter presenter;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = (String) msg.obj;
            if (msg.what == 1001) {
                // The loading dialog opened on save is hidden here for handled replies, and in
                // returnData and LoadError for the other outcomes.
                LoadingDialog.hideProgress();
                if (TextUtils.isEmpty(data)) return;
                DataBean dataBean = Utlis.getDataBean(data);
                showToast(dataBean.getMessage());
                if (dataBean.getCode() == 200) {
                    // The stored nickname is read from the field when the reply arrives, not taken
                    // from the request map.
                    MyApplication.getInstance().userInfo.setNickname(nickname.getText().toString());
                    finish();
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.edit_nickname_ui;
    }

    @Override
    protected void initView() {
        presenter = new BasePersenter(this, this);
        titleText.setText("修改昵称");
        ritghText.setText("保存");
        ritghText.setVisibility(View.VISIBLE);
        ritghText.setTextColor(Color.parseColor("#23b16e"));
        ritghText.setOnClickListener(this);
        close.setOnClickListener(this);
    }

    @Override
    public void onRequestPermissions(String group, boolean isOk) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                finish();
                break;
            case R.id.ritgh_text:
                // Only empty text is refused; a nickname of spaces passes and is sent as it is.
                if (nickname.getText().toString() == null || "".equals(nickname.getText().toString())) {
                    Toast.makeText(this, "请设置昵称", Toast.LENGTH_SHORT).show();
                } else {
                    LoadingDialog.showMassge(this, "修改中...");
                    Map<String, String> requestParams = new HashMap<>();
                    requestParams.put("nickname", nickname.getText().toString());
                    // The nickname is the only parameter and is sent with the headers from
                    // Utlis.getHeadler; 1001 routes the reply to the handler.
                    presenter.loadDataGetHeader(requestParams, "", "https://api.app.example/api/v1/user/updatenickname", 1001, Utlis.getHeadler(this));
                }
                break;
        }
    }


    @Override
    public void returnData(String data, int urlCode) {
        if (TextUtils.isEmpty(data)) {
            LoadingDialog.hideProgress();
            return;
        }
        // urlCode becomes the message code, so only replies sent with 1001 reach the handler's
        // branch.
        handler.obtainMessage(urlCode, data).sendToTarget();
    }

    @Override
    public void LoadError(String errorMsg, int urlCode) {
        LoadingDialog.hideProgress();
        showToast("请求失败");
    }
}
