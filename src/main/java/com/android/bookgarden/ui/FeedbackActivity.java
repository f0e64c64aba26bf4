/*
 * Collects a feedback text and posts it to the server. The submit button starts disabled, and a
 * text watcher turns it on whenever the input has text. A click posts the text as content under
 * code 1001. returnData forwards non-empty replies to the handler. The handler hides the loading
 * dialog, shows the server's message and closes the screen on code 200.
 */
package com.android.bookgarden.ui;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.android.bookgarden.R;
import com.android.bookgarden.base.BaseActivity;
import com.android.bookgarden.bean.DataBean;
import com.android.bookgarden.constract.RealtConstract;
import com.android.bookgarden.network.HttpType;
import com.android.bookgarden.persenter.BasePersenter;
import com.android.bookgarden.utli.LogUtil;
import com.android.bookgarden.utli.Utlis;
import com.android.bookgarden.views.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener, RealtConstract.View {


    @BindView(R.id.close)
    ImageView close;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.ritgh_icon)
    ImageView ritghIcon;
    @BindView(R.id.ritgh_text)
    TextView ritghText;
    @BindView(R.id.input)
    EditText input;
    @BindView(R.id.submit)
    TextView submit;

    private RealtConstract.Presenter presenter;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = (String) msg.obj;
            if (msg.what == 1001) {
                // If the reply cannot be turned into a DataBean with a message, the exception is
                // caught and printed and the screen stays open.
                try {
                    LoadingDialog.hideProgress();
                    DataBean dataBean = Utlis.getDataBean(data);
                    showToast(dataBean.getMessage());
                    if (dataBean.getCode() == 200) {
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        titleText.setText("意见或反馈");
        presenter = new BasePersenter(this, this);
        close.setOnClickListener(this);
        submit.setOnClickListener(this);
        // The button starts off because the input starts empty and the watcher fires only on later
        // edits.
        submit.setEnabled(false);
        submit.setSelected(false);


        //输入为空时禁用提交
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so deleting the last character turns the button off again;
                // spaces alone count as text.
                if (s.toString() == null || "".equals(s.toString())) {
                    submit.setEnabled(false);
                } else {
                    submit.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onRequestPermissions(String permission, boolean granted) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                finish();
                break;
            case R.id.submit:

                // Returns without a request when the input was empty at the last edit.
                if (submit.isEnabled()==false) return;
                    LoadingDialog.showMassge(this, "提交中...");
                    Map<String, String> maps = new HashMap<>();
                    maps.put("content", input.getText().toString());
                    // POSTs the content map with the headers from Utlis.getHeadler; the 1001 code
                    // routes the reply to the handler.
                    presenter.loadDataHeader(maps, "", "https://api.app.example/api/v1/feedback/add", 1001, Utlis.getHeadler(this), HttpType.POST);

                break;
        }
    }

    @Override
    public void returnData(String data, int urlCode) {
        LogUtil.e("返回数据", data + "");
        // An empty reply never reaches the handler, so the dialog is hidden here instead.
        if (TextUtils.isEmpty(data)) {
            LoadingDialog.hideProgress();
            return;
        }
        handler.obtainMessage(urlCode, data).sendToTarget();
    }

    @Override
    public void LoadError(String errorMsg, int urlCode) {
        showToast("提交失败");
        LoadingDialog.hideProgress();
    }
}
