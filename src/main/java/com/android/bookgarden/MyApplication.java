/*
 * Records the Application as a process-wide singleton, then sets up xUtils and push messaging when
 * the process starts.
 */
package com.android.bookgarden;

import android.app.Application;

import com.android.bookgarden.bean.UserInfo;
import com.android.bookgarden.jpushmsg.JPushManager;

import org.xutils.x;

public class MyApplication extends Application {

    private static MyApplication instance;
    /**
     * 当前登录用户，未登录为 null
     */
    public UserInfo userInfo;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run.
        instance = this;
        x.Ext.init(this);
        JPushManager.initJPush(this);
    }
}
