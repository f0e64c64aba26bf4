/*
 * Shows the recharge form with three payment choices. Choosing the bank option reveals the block
 * for card number, phone and SMS code and sets isBundCard. Choosing either of the other two
 * options hides that block and clears the flag. Every click listener is attached in initView and
 * routed through onClick.
 */
package com.android.bookgarden.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.android.bookgarden.R;
import com.android.bookgarden.base.BaseActivity;

public class RechargeUI extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.ritgh_text)
    TextView ritghText;
    @BindView(R.id.ritgh_icon)
    ImageView ritghIcon;
    @BindView(R.id.close)
    ImageView close;
    @BindView(R.id.selectBank)
    LinearLayout selectBank;
    @BindView(R.id.selectWx)
    LinearLayout selectWx;
    @BindView(R.id.selectAli)
    LinearLayout selectAli;
    @BindView(R.id.input_bank_info_layout)
    LinearLayout inputBankInfoLayout;
    @BindView(R.id.bankNum)
    EditText bankNum;
    @BindView(R.id.SendCode)
    TextView SendCode;
    @BindView(R.id.bankPhone)
    EditText bankPhone;
    @BindView(R.id.bankSmsCode)
    EditText bankSmsCode;
    @BindView(R.id.rechargeBut)
    TextView rechargeBut;

    @BindView(R.id.inputMoney)
    EditText inputMoney;
    /**
     * True only while the bank option is the last one tapped. It is false at start and again after
     * either of the other options is chosen.
     */
    private boolean isBundCard;

    @Override
    public void onRequestPermissions(String name, boolean isSucess) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.close:
                finish();
                break;
            case R.id.selectBank:
                // Showing the card block and setting the flag together keeps isBundCard in step
                // with what is visible, and the other two choices reset both.
                inputBankInfoLayout.setVisibility(View.VISIBLE);
                isBundCard=true;
                break;
            case R.id.selectWx:
                isBundCard=false;
                inputBankInfoLayout.setVisibility(View.GONE);
                break;
            case R.id.selectAli:
                isBundCard=false;
                inputBankInfoLayout.setVisibility(View.GONE);
                break;
            case R.id.SendCode:

                break;
            case R.id.rechargeBut:

                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.recharge_ui;
    }

    @Override
    protected void initView() {
        titleText.setText("充值");
        close.setOnClickListener(this);
        rechargeBut.setOnClickListener(this);
        SendCode.setOnClickListener(this);
        selectBank.setOnClickListener(this);
        selectWx.setOnClickListener(this);
        selectAli.setOnClickListener(this);

    }
}
