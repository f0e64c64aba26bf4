/*
 * Shared helpers for the network and login flow: unwrapping the server's code/message/data reply,
 * sending the saved token, sending users without one to LoginActivity, phone and MD5 checks,
 * merging category visibility and formatting timestamps.
 */
package com.android.bookgarden.utli;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.android.bookgarden.bean.BtItem;
import com.android.bookgarden.bean.DataBean;
import com.android.bookgarden.ui.LoginActivity;
import com.lzy.okgo.model.HttpHeaders;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Utlis {

    /**
     * 解析接口外层 {code, message, data}；data 保留为 JSON 文本（字符串值取其本身），不是 JSON 时返回 null
     */
    public static DataBean getDataBean(String json) {
        try {
            JSONObject object = new JSONObject(json);
            DataBean bean = new DataBean();
            // optInt and optString give 0 and "" when a field is missing, so a missing code never
            // equals 200.
            bean.setCode(object.optInt("code"));
            bean.setMessage(object.optString("message"));
            Object data = object.opt("data");
            // An object or array becomes its compact JSON text, e.g.
            // {"code":200,"data":{"token":"t"}} yields data {"token":"t"}; a JSON null or absent
            // data leaves data unset.
            if (data != null && data != JSONObject.NULL) {
                bean.setData(data.toString());
            }
            return bean;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * 带上保存的 token 的请求头
     */
    public static HttpHeaders getHeadler(Context context) {
        HttpHeaders headers = new HttpHeaders();
        headers.put("token", SpUtils.getInstance().getString(context, "token", ""));
        return headers;
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 未登录（没有 token）时打开登录页并返回 true，调用方直接 return
     */
    public static boolean isLogin(Context context) {
        if (TextUtils.isEmpty(SpUtils.getInstance().getString(context, "token", ""))) {
            Intent intent = new Intent(context, LoginActivity.class);
            // A context that is not an Activity has no task of its own, so starting an activity
            // from it needs FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * 大陆 11 位手机号
     */
    public static boolean isMobileNO(String mobiles) {
        // Eleven digits starting with 1 and a second digit from 3 to 9, e.g. 13800138000 matches
        // and 12800138000 does not; mobiles must not be null.
        return mobiles.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 小写十六进制的 MD5
     */
    public static String getMD5(String str) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                // Masking turns a signed byte into 0..255 so each prints as exactly two lowercase
                // hex digits, e.g. -1 gives "ff" and 5 gives "05", 32 characters in all.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 新分类列表沿用本地保存的显示设置（按 id），新加的分类显示
     */
    public static List<BtItem> removeDuplicate(List<BtItem> saved, List<BtItem> fresh) {
        // Mutates and returns fresh, dropping saved items it lacks. Example: saved holds id 1
        // hidden, fresh holds ids 1 and 2, so 1 stays hidden and 2 is shown.
        for (BtItem item : fresh) {
            boolean show = true;
            for (BtItem old : saved) {
                if (old.getId() == item.getId()) {
                    show = old.isShow();
                    break;
                }
            }
            item.setShow(show);
        }
        return fresh;
    }

    public static String stampToDate(Long time) {
        // time is milliseconds since the epoch and must not be null; the text uses the device's
        // default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }
}
