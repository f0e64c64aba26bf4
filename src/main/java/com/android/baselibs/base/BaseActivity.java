/*
 * A shared base screen that sets up each page: onCreate paints the status bar white, inflates the
 * layout from getLayoutId, binds views with ButterKnife and then calls initView, so a subclass's
 * initView can use bound views. It also wraps screen navigation, toasts and a runtime-permission
 * flow. checkSelfPermissions stores the request type and the permissions still denied, the
 * platform answers in onRequestPermissionsResult, and the outcome goes back to the subclass
 * through onRequestPermissions(type, isOk). Those two fields are saved and restored with the
 * instance state.
 */
package com.android.baselibs.base;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.githang.statusbar.StatusBarCompat;

import java.util.ArrayList;
import java.util.List;

/***
 * 动态权限申请
 */


public abstract class BaseActivity extends AppCompatActivity {


    //请求权限返回码
    public static final int REQUEST_PREMISSIONS = 786542;

    //请求权限的集合
    private List<String> request_pres;

    /**
     * Empty until the first permission check; the restore in onCreate falls back to the same empty
     * value.
     */
    private String request_type = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A permission result can reach a new instance (e.g. after rotation): take back what the
        // old one was waiting for.
        if (savedInstanceState != null) {
            request_type = savedInstanceState.getString("request_type", "");
            request_pres = savedInstanceState.getStringArrayList("request_pres");
        }
        // Runs before setContentView, so the white status bar applies no matter what the layout
        // is.
        setStates("#ffffff");
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("request_type", request_type);
        // request_pres is null when no request is pending, so nothing is written and the restore
        // also yields null. The copy is needed because putStringArrayList takes an ArrayList,
        // while the field is typed as List.
        if (request_pres != null) {
            outState.putStringArrayList("request_pres", new ArrayList<>(request_pres));
        }
    }

    /***
     * 跳转界面，不带bundle的
     */
    public void startActivity(Class<?> cls) {
        // A null bundle means the intent carries no extras.
        this.startActivity(cls, null);
    }


    /***
     * 跳转界面，带bundle的
     */
    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }


    /**
     * 页面跳转 需要返回值
     */
    public void startActivityForResult(Class<?> cls, int requestCode) {
        this.startActivityForResult(cls, null, requestCode);
    }

    /**
     * 页面跳转 需要返回值
     */
    public void startActivityForResult(Class<?> cls, Bundle bundle,
                                       int requestCode) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    /***
     * 跳转后退出本页面
     */

    protected void startThenKill(Class<?> clazz) {
        startThenKill(clazz, null);
    }

    protected void startThenKill(Class<?> clazz, Bundle bundle) {
        this.startActivity(clazz, bundle);
        // finish runs after the launch, so this page leaves the back stack and Back skips it.
        finish();
    }


    /***
     * 提示消息
     */
    protected void showToast(String msg) {
        // Concatenating with "" turns a null msg into the text "null" instead of passing null to
        // makeText.
        Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
    }


    protected abstract int getLayoutId();

    protected abstract void initView();


    /***
     * 权限申请的返回
     */
    public abstract void onRequestPermissions(String type, boolean isOk);


    /***
     * 检测并申请权限
     */
    public void checkSelfPermissions(String type, String[] pres) {
        // Stored first, because the answer may arrive later in onRequestPermissionsResult, which
        // reports under this type.
        request_type = type;
        List<String> need_reqquest_pres = new ArrayList<>();
        // Below Android 6.0 permissions are granted at install, so the subclass hears true at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int i = 0, n = pres.length; i < n; i++) {
                // Only denied permissions are requested again. With {CAMERA, LOCATION} and CAMERA
                // already granted, the system is asked only for LOCATION.
                if (checkSelfPermission(pres[i]) == PackageManager.PERMISSION_DENIED) {
                    need_reqquest_pres.add(pres[i]);
                }
            }
            if (need_reqquest_pres.size() > 0) {
                String[] n_pres = new String[need_reqquest_pres.size()];
                need_reqquest_pres.toArray(n_pres);
                // Kept so the result callback can strike off each permission as it is granted.
                request_pres = need_reqquest_pres;
                requestPermissions(n_pres, REQUEST_PREMISSIONS);
                return;
            }
            // Nothing was missing, so success is reported at once and no system dialog is shown.
            onRequestPermissions(request_type, true);
        } else {
            onRequestPermissions(request_type, true);
        }
    }


    /***
     * 权限申请结果返回集合
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == REQUEST_PREMISSIONS) {
            int n = request_pres.size();
            // The arrays must match the stored list in length. If they don't, onRequestPermissions
            // is not called.
            if (permissions.length == n && grantResults.length == n) {
                for (int i = 0; i < n; i++) {
                    String permission = permissions[i];
                    // Each granted permission is removed, so whatever remains was refused.
                    // Requesting [A, B] with A granted and B denied leaves [B] and reports false.
                    if (request_pres.contains(permission)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            request_pres.remove(permission);
                        }
                    }
                }
                if (request_pres.size() > 0) {
                    onRequestPermissions(request_type, false);
                } else {
                    // The list is cleared only on full success. After a refusal it stays filled
                    // and is saved with the instance state.
                    request_pres = null;
                    onRequestPermissions(request_type, true);
                }
            }
        } else {
            // Any other request code also reports false, under the type from the last permission
            // check.
            onRequestPermissions(request_type, false);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    public void tostShow(String msg) {
        // Unlike showToast, msg is passed as is.
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * 设置状态栏颜色
     *
     * @param color 颜色值，如 "#ffffff"
     */
    public void setStates(String color) {
        // Null or empty input leaves the status bar as it is. Any other text must be a format
        // Color.parseColor accepts, or it throws IllegalArgumentException.
        if (TextUtils.isEmpty(color)) return;
        StatusBarCompat.setStatusBarColor(this, Color.parseColor(color), true);

    }


}
