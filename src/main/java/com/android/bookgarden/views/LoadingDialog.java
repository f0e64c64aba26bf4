/*
 * Keeps at most one progress dialog in a static field; showing a new message first dismisses the
 * current one, and hiding clears the field so repeated hide calls do nothing.
 */
package com.android.bookgarden.views;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载提示框，同一时间只显示一个
 */
public class LoadingDialog {
    private static ProgressDialog dialog;

    public static void showMassge(Context context, String msg) {
        hideProgress();
        dialog = ProgressDialog.show(context, null, msg);
    }

    public static void hideProgress() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
