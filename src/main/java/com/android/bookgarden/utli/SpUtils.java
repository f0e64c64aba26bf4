/*
 * Keeps app-wide strings, such as the login token and the cached user JSON, in one private
 * SharedPreferences file; a single lazily created instance serves every caller, and each call
 * takes a Context only to open that file.
 */
package com.android.bookgarden.utli;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存（SharedPreferences）
 */
public class SpUtils {

    private static final String NAME = "bookgarden";
    private static SpUtils instance;

    public static SpUtils getInstance() {
        if (instance == null) {
            instance = new SpUtils();
        }
        return instance;
    }

    private SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public void save(Context context, String key, String value) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // getString right after already sees the new value.
        getSp(context).edit().putString(key, value).apply();
    }

    public String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }
}
