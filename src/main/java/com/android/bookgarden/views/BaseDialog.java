/*
 * Wraps a Dialog styled with CustomDialog around a view built by the caller; the view is set once
 * in the constructor, and afterwards the dialog is only shown and dismissed.
 */
package com.android.bookgarden.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.android.bookgarden.R;

/**
 * 显示传入布局的对话框
 */
public class BaseDialog {
    private Dialog dialog;

    public BaseDialog(Context context, View view) {
        dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setContentView(view);
    }

    public void showDialog() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
