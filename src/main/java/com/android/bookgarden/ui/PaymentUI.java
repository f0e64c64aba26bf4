/*
 * Shows the text passed in the code_result extra under a fixed title. Tapping the close icon
 * finishes the screen.
 */
package com.android.bookgarden.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.android.bookgarden.R;
import com.android.bookgarden.base.BaseActivity;

/**
 * 付款：显示扫码得到的内容（code_result）
 */
public class PaymentUI extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.close)
    ImageView close;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.codeResult)
    TextView codeResult;

    @Override
    protected int getLayoutId() {
        return R.layout.payment_ui;
    }

    @Override
    protected void initView() {
        titleText.setText("付款");
        close.setOnClickListener(this);
        // Concatenating with an empty string means a missing extra is displayed as the text "null"
        // rather than passing null to setText.
        codeResult.setText("" + getIntent().getStringExtra("code_result"));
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
        }
    }
}
