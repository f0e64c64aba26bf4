/*
 * Shows one block of HTML text passed in through newInstance. onCreate reads it from the
 * arguments, and initView renders it into the TextView.
 */
package com.android.bookgarden.tabfragment;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;

import com.android.bookgarden.R;
import com.android.bookgarden.base.BaseFragment;

public class KeTangFragment extends BaseFragment {


    @BindView(R.id.text)
    TextView text;

    String content;

    public static KeTangFragment newInstance(String text){
        KeTangFragment fragment=new KeTangFragment();
        Bundle bundle=new Bundle();
        bundle.putSerializable("content",text);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            content=(String) getArguments().getSerializable("content");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ketang_frament;
    }

    @Override
    protected void initView() {
        // Null or empty content leaves the TextView as the layout defined it. Html.fromHtml turns
        // tags in the content into styled text.
        if(!TextUtils.isEmpty(content)){
            text.setText(Html.fromHtml(content));
        }
    }
}
