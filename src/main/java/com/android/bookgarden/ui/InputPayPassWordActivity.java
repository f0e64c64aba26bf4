/*
 * Collects a pay password of up to six digits from the custom keyboard into a list. The whole list
 * is handed to the password row on every change so the row can redraw, and the cancel text closes
 * the screen.
 */
package com.android.bookgarden.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.android.bookgarden.R;
import com.android.bookgarden.base.BaseActivity;
import com.android.bookgarden.views.InputPassWordLinearLayout;
import com.android.bookgarden.views.KeyboardPasswordLayout;

import java.util.ArrayList;
import java.util.List;

public class InputPayPassWordActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.passLine)
    InputPassWordLinearLayout passLine;
    @BindView(R.id.next)
    TextView next;
    @BindView(R.id.keyboard)
    KeyboardPasswordLayout keyboard;

    private List<String>list;
    @Override
    protected int getLayoutId() {
        return R.layout.input_pay_password;
    }

    @Override
    protected void initView() {
        list = new ArrayList<>();
        cancel.setOnClickListener(this);
        keyboard.setClickListener(new KeyboardPasswordLayout.KeyboardOnClickListener() {
            @Override
            public void inputPass(String number) {
                // Presses after the sixth digit are ignored, so the list never holds more than six
                // entries.
                if(list.size()<6){
                    list.add(number);
                    passLine.setPass(list);
                }
            }

            @Override
            public void deletePass() {
                // Delete on an empty list does nothing.
                if(list.size()>0){
                     list.remove(list.size()-1);
                    // Removing the last digit passes null instead of the empty list, so the row
                    // receives null for the cleared state.
                    if(list.size()==0){
                        passLine.setPass(null);
                    }else{
                        passLine.setPass(list);
                    }
                }
            }
        });
    }

    @Override
    public void onRequestPermissions(String permission, boolean granted) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancel:
                finish();
                break;
        }

    }
}
