/*
 * Starts a QQ sign-in and reports its outcome to a caller-supplied callback: setmTencent creates
 * the Tencent instance and a listener, passes that listener to getUILister before login begins,
 * and only a completed login reaches getQQInfo, as the response's string form. Errors and
 * cancellation only show a toast.
 */
package com.android.bookgarden.utli.otherlogin;

import android.app.Activity;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * QQ 登录：setmTencent 发起登录，监听交给调用方（onActivityResult 里要用），登录结果交给 getQQInfo
 */
public class QQLogin {

    private Activity activity;
    private QqCallback callback;
    private Tencent mTencent;

    public QQLogin(Activity activity, QqCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void setmTencent() {
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());
        BaseUiListener listener = new BaseUiListener();
        callback.getUILister(listener);
        mTencent.login(activity, "all", listener);
    }

    public interface QqCallback {
        void getUILister(BaseUiListener UiListener);

        void getQQInfo(String data);
    }

    public class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            // String.valueOf turns a null response into the text "null" rather than throwing.
            callback.getQQInfo(String.valueOf(response));
        }

        @Override
        public void onError(UiError uiError) {
            Toast.makeText(activity, "QQ登录失败：" + uiError.errorMessage, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(activity, "取消QQ登录", Toast.LENGTH_SHORT).show();
        }
    }
}
