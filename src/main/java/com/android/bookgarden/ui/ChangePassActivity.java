/*
 * Lets the user change the login password. Both text fields re-check on every keystroke, so the
 * submit button is enabled only while each holds text. On submit, the old password is hashed with
 * MD5 twice and compared with the value stored under "password" through SpUtils. Only on a match
 * is the doubly hashed new password sent with request code 1001. The presenter reports back
 * through returnData or LoadError, and returnData passes the body to the handler. On code 200 the
 * handler clears the session token and user info, then closes this screen and the person-info
 * screen.
 */
package com.android.bookgarden.ui;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.android.bookgarden.MainActivity;
import com.android.bookgarden.MyApplication;
import com.android.bookgarden.R;
import com.android.bookgarden.base.BaseActivity;
import com.android.bookgarden.bean.DataBean;
import com.android.bookgarden.constract.RealtConstract;
import com.android.bookgarden.persenter.BasePersenter;
import com.android.bookgarden.utli.SpUtils;
import com.android.bookgarden.utli.Utlis;
import com.android.bookgarden.views.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class ChangePassActivity extends BaseActivity implements View.OnClickListener, RealtConstract.View {

    @BindView(R.id.close)
    ImageView close;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.oldPass)
    EditText oldPass;
    @BindView(R.id.newPass)
    EditText newPass;
    @BindView(R.id.lookPass)
    CheckBox lookPass;
    @BindView(R.id.loinBut)
    TextView loinBut;
    /**
     * Created in initView and used only by change; it reports the outcome of each request back
     * through returnData or LoadError.
     */
    private RealtConstract.Presenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_pass;
    }

    @Override
    protected void initView() {
        // This activity is passed both as the context and as the contract view, so results come
        // back to returnData and LoadError below.
        presenter = new BasePersenter(this, this);
        titleText.setText("修改登录密码");
        close.setOnClickListener(this);
        // The button starts disabled; only setSubmitStatus enables it once both fields have text.
        loinBut.setSelected(false);
        loinBut.setEnabled(false);
        loinBut.setOnClickListener(this);
        // Every edit to either field re-runs setSubmitStatus, so the button tracks the current
        // contents of both fields.
        oldPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setSubmitStatus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        newPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setSubmitStatus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Only the new-password field is unmasked when the box is checked; the old password stays
        // hidden either way.
        lookPass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    newPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    newPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    /**
     * Disables the button if either field is empty and enables it only when both have text. For
     * example, old "abc" with new "" gives disabled, and old "abc" with new "x" gives enabled.
     */
    private void setSubmitStatus() {
        if (oldPass.getText().toString() == null || "".equals(oldPass.getText().toString())) {
            loinBut.setEnabled(false);
            return;
        }
        if (newPass.getText().toString() == null || "".equals(newPass.getText().toString())) {
            loinBut.setEnabled(false);
            return;
        }
        loinBut.setEnabled(true);


    }

    @Override
    public void onRequestPermissions(String permission, boolean isGranted) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                finish();
                break;
            case R.id.loinBut:
                // The enabled check stops a tap from submitting while either field is empty.
                if (loinBut.isEnabled()) {
                    change();
                }

                break;
        }
    }

    private void change() {
        String old = oldPass.getText().toString();
        String newP = newPass.getText().toString();
        // These checks repeat setSubmitStatus, so change stays guarded even if it is reached some
        // other way.
        if (TextUtils.isEmpty(old)) {
            showToast("请输入原始密码");
            return;
        }
        if (TextUtils.isEmpty(newP)) {
            showToast("请输入新密码");
            return;
        }

        // The stored value is compared with MD5(MD5(old)). If nothing is saved, the default ""
        // never matches, so no request is sent.
        String savedPass = SpUtils.getInstance().getString(this, "password", "");
        String oldMd5 = Utlis.getMD5(old);
        if (!Utlis.getMD5(oldMd5).equals(savedPass)) {
            showToast("原始密码不正确");
            return;
        }
        // The dialog is closed by returnData on an empty body, by LoadError, or by handler case
        // 1001.
        LoadingDialog.showMassge(this, "修改中...");
        Map<String, String> map = new HashMap<>();
        // The new password is hashed twice, the same form the old password was checked against, so
        // a later check by change would match it.
        String pass = Utlis.getMD5(newPass.getText().toString());
        String pass1 = Utlis.getMD5(pass);
        map.put("password", pass1);
        // Code 1001 is what routes the response to the matching case in the handler.
        presenter.loadDataGetHeader(map, "", "https://api.service.example/api/v1/user/updatepassword",
                1001, Utlis.getHeadler(this));
    }

    @Override
    public void returnData(String data, int urlCode) {
        // An empty body only closes the dialog; no message is shown and the handler is skipped.
        if (TextUtils.isEmpty(data)) {
            LoadingDialog.hideProgress();
            return;
        }
        handler.obtainMessage(urlCode, data).sendToTarget();
    }

    @Override
    public void LoadError(String errorMsg, int urlCode) {
        showToast("请求失败");

        LoadingDialog.hideProgress();
    }

    /**
     * Created with the no-argument constructor when the activity is built, so messages are handled
     * on the thread that constructed the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = (String) msg.obj;
            switch (msg.what) {
                case 1001:
                    LoadingDialog.hideProgress();
                    if (TextUtils.isEmpty(data)) {
                        return;
                    }
                    DataBean bean = Utlis.getDataBean(data);
                    showToast(bean.getMessage());
                    // On success, the user info, the stored token and MainActivity's token are all
                    // cleared before both screens close, so later requests carry no token.
                    if (bean.getCode() == 200) {
                        MyApplication.getInstance().userInfo = null;
                        SpUtils.getInstance().save(ChangePassActivity.this, "token", "");
                        MainActivity.mainActivity.token = "";
                        PersonInfoActivity.personInfoActivity.finish();
                        finish();
                    }

                    break;
            }
        }
    };
}
