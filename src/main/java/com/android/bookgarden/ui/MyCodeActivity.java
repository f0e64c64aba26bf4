/*
 * Payment QR code screen: initView sets the title and registers this activity as the click
 * listener, and onClick either finishes the screen from close or opens CollectionRecordsActivity
 * from the skLayout row. No data is loaded or requested here, and codeImage and recycler are only
 * bound from the layout.
 */
package com.android.bookgarden.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.android.bookgarden.R;
import com.android.bookgarden.base.BaseActivity;

public class MyCodeActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.close)
    ImageView close;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.ritgh_icon)
    ImageView ritghIcon;
    @BindView(R.id.ritgh_text)
    TextView ritghText;
    @BindView(R.id.codeImage)
    ImageView codeImage;
    @BindView(R.id.skLayout)
    RelativeLayout skLayout;
    @BindView(R.id.recycler)
    RecyclerView recycler;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_code;
    }

    @Override
    protected void initView() {
        codeImage.setOnClickListener(this);
        close.setOnClickListener(this);
        titleText.setText("我的收款二维码");
        skLayout.setOnClickListener(this);
    }

    @Override
    public void onRequestPermissions(String permission, boolean isSuccess) {

    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; ids without a case, codeImage among them, fall through and are
        // ignored.
        switch (view.getId()){
            case R.id.close:
                finish();
                break;
            case R.id.skLayout:
                startActivity(CollectionRecordsActivity.class);
                break;
        }
    }

}
