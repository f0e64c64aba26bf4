/*
 * Abstract activity base that sets up the status bar, content view and ButterKnife binding, and
 * then hands off to initView. Subclasses supply the layout through getLayoutId and receive
 * permission outcomes through onRequestPermissions. checkSelfPermissions asks only for permissions
 * that are still denied and keeps them in request_pres until onRequestPermissionsResult removes
 * the granted ones. The pending type and list are saved in onSaveInstanceState and restored in
 * onCreate, so a new instance can finish a request begun by an earlier one. It also has
 * start-activity helpers, with optional extras and an option to finish afterwards, and toast
 * helpers.
 */
package com.android.bookgarden.base;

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

public abstract class BaseActivity extends AppCompatActivity {

    public static final int REQUEST_PREMISSIONS = 786542;
    /**
     * Caller-chosen label passed back unchanged to onRequestPermissions so one callback can tell
     * requests apart.
     */
    private String request_type = "";
    /**
     * Permissions still waiting for a grant; they are removed as they are granted, and the field
     * is set to null once none remain.
     */
    private List<String> request_pres;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A permission result can reach a new instance (e.g. after rotation): take back what the
        // old one was waiting for.
        if (savedInstanceState != null) {
            request_type = savedInstanceState.getString("request_type", "");
            request_pres = savedInstanceState.getStringArrayList("request_pres");
        }
        // The status bar colour is set before the content view is set; ButterKnife must bind after
        // setContentView so the views exist, and initView runs last so the bound fields are ready.
        setStates("#ffffff");
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("request_type", request_type);
        if (request_pres != null) {
            // The list is copied into an ArrayList because that is the type the Bundle stores.
            outState.putStringArrayList("request_pres", new ArrayList<>(request_pres));
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }


    public void startActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(cls, null, requestCode);
    }

    public void startActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    protected void startThenKill(Class<?> clazz) {
        startThenKill(clazz, null);
    }

    /**
     * The new activity is started before this one finishes, so the back stack then skips the
     * current screen.
     */
    protected void startThenKill(Class<?> clazz, Bundle bundle) {
        startActivity(clazz, bundle);
        finish();
    }

    protected void showToast(String msg) {
        // Prefixing "" turns a null message into the text "null" rather than passing null to the
        // toast.
        Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
    }

    public void checkSelfPermissions(String type, String[] pres) {
        request_type = type;
        List<String> need_reqquest_pres = new ArrayList<>();
        // Before Android M, permissions are granted at install, so the callback reports success at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String pre : pres) {
                if (checkSelfPermission(pre) == PackageManager.PERMISSION_DENIED) {
                    need_reqquest_pres.add(pre);
                }
            }
            // When nothing is denied, no system dialog is shown and the callback fires
            // synchronously with true.
            if (need_reqquest_pres.size() <= 0) {
                onRequestPermissions(request_type, true);
            } else {
                String[] n_pres = new String[need_reqquest_pres.size()];
                need_reqquest_pres.toArray(n_pres);
                request_pres = need_reqquest_pres;
                requestPermissions(n_pres, REQUEST_PREMISSIONS);
            }
        } else {
            onRequestPermissions(request_type, true);
        }
    }

    public abstract void onRequestPermissions(String type, boolean all_grant);

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PREMISSIONS) {
            // The callback fires only when both result arrays match the pending count; otherwise
            // no callback is made.
            if (permissions.length == request_pres.size() && grantResults.length == request_pres.size()) {
                for (int i = 0, count = request_pres.size(); i < count; i++) {
                    String permission = permissions[i];
                    // Each granted permission is removed from the pending list; for example, if 2
                    // are pending and only 1 is granted, 1 remains and the result is false.
                    if (request_pres.contains(permission) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        request_pres.remove(permission);
                    }
                }
                if (request_pres.size() <= 0) {
                    request_pres = null;
                    onRequestPermissions(request_type, true);
                } else {
                    onRequestPermissions(request_type, false);
                }
            }
        } else {
            // A result for any other request code is reported as not granted.
            onRequestPermissions(request_type, false);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void tostShow(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void setStates(String pColor) {
        if (TextUtils.isEmpty(pColor)) {
            return;
        }
        // Color.parseColor accepts forms like "#ffffff"; the empty check above returns before it
        // is called.
        StatusBarCompat.setStatusBarColor(this, Color.parseColor(pColor), true);
    }
}
