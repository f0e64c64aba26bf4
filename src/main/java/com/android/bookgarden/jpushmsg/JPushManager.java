/*
 * initJPush turns on the push SDK's debug logging, initializes the SDK with the given Context and
 * logs the registration ID it reports. stopJPush only writes a log line.
 */
package com.android.bookgarden.jpushmsg;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.bookgarden.utli.LogUtil;

import java.util.Set;

public class JPushManager {
    public static void stopJPush() {
        LogUtil.i("JPushManager::stopJPush ","stopJPush");
    }

    public static void initJPush(Context context) {
        //启用debug模式
        JPushInterface.setDebugMode(true);
        JPushInterface.init(context);
        String registrationID=JPushInterface.getRegistrationID(context);
        LogUtil.i("JPushManager::getRegistrationID ", registrationID);
    }

    /**
     * Maps a tag and alias result code to a log entry: 0 is logged as success, 6002 as a timeout,
     * and any other code as an error that includes the code.
     */
    private static final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    Log.i("ContentValues", "Set tag and alias success");
                    break;

                case 6002:
                    Log.i("ContentValues", "Failed to set alias and tags due to timeout. Try again after 60s.");
                    break;

                default:
                    Log.e("ContentValues", "Failed with errorCode = " + code);
            }
        }

    };
}
