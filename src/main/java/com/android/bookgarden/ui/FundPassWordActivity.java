/*
 * Runs a send-code countdown and a show-password toggle for a fund password form. Tapping sendCode
 * posts message 1 to the handler. Each tick lowers recLen once a second, keeping the phone field
 * and button off while time remains. When recLen reaches zero the tick turns both back on and
 * resets the count. The checkbox switches the password field between plain and masked text.
 */
package com.android.bookgarden.ui;

import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.android.bookgarden.R;
import com.android.bookgarden.base.BaseActivity;

public class FundPassWordActivity extends BaseActivity implements View.OnClickListener {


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
    @BindView(R.id.smsCode)
    EditText smsCode;
    @BindView(R.id.passWord)
    EditText passWord;
    @BindView(R.id.lookPass)
    CheckBox lookPass;
    @BindView(R.id.loinBut)
    TextView loinBut;


    /**
     * Starts at 61 because each tick lowers it before showing it, so the first label reads 60. The
     * tick that reaches 0 replaces the label with the retry text and sets recLen back to 61.
     */
    private int recLen = 61;//60秒
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                recLen--;
                sendCode.setText("已发送(" + recLen + "秒)");
                if (recLen > 0) {
                    telPhone.setEnabled(false);
                    // Making the button unclickable stops a second tap from starting a second
                    // countdown beside the first.
                    sendCode.setClickable(false);
                    Message message = handler.obtainMessage(1);
                    // Each tick schedules the next, so the countdown stops when recLen reaches 0
                    // or the screen is destroyed.
                    handler.sendMessageDelayed(message, 1000);
                } else {
                    sendCode.setText("重新获取");
                    telPhone.setEnabled(true);
                    sendCode.setClickable(true);
                    recLen = 61;
                }
            }
        }

    };


    @Override
    protected int getLayoutId() {
        return R.layout.activity_fund_passwrod;
    }

    @Override
    protected void initView() {
        close.setOnClickListener(this);
        sendCode.setOnClickListener(this);
        lookPass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Checked shows the typed characters; unchecked masks them again.
                    passWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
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
            case R.id.sendCode:
                // The first tick runs without delay, so the label changes to 60 seconds at once.
                handler.sendEmptyMessage(1);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 关闭页面时停掉验证码倒计时
        handler.removeMessages(1);
    }
}
