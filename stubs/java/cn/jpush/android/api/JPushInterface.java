// Stand-in for the JPush SDK (not served by any registry): no push server here, so nothing
// registers and the registration id stays empty.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    private static boolean debug;

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void init(Context context) {
        if (debug) {
            Log.d("JPushInterface", "init: no push service on this device");
        }
    }

    public static String getRegistrationID(Context context) {
        // Always empty in this stub; JPush returns the id once the device registers.
        return "";
    }
}
