/*
 * A dialog around the caller's view that reports which of two choices was tapped: the view must
 * contain views with ids selectOne and selectTwo, which call selectPic with 1 and 2. These taps do
 * not dismiss the dialog here.
 */
package com.android.bookgarden.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.android.bookgarden.R;

/**
 * 两项选择框：布局中 selectOne 回调 1，selectTwo 回调 2
 */
public class SelectPicDialog extends Dialog {

    public interface DialogCallBack {
        void selectPic(int postion);
    }

    public SelectPicDialog(Context context, int theme, View view, final DialogCallBack callBack) {
        super(context, theme);
        setContentView(view);
        view.findViewById(R.id.selectOne).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.selectPic(1);
            }
        });
        view.findViewById(R.id.selectTwo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.selectPic(2);
            }
        });
    }
}
