/*
 * Turns an HTTP status code into a Chinese message that can be shown to the user.
 */
package com.android.baselibs.network;

public class NethttpCode {

    /**
     * 500 gets a server-error message and 404 and 400 share a not-found message. Any other code,
     * including 200, falls to a generic connection-failed text.
     */
    public static String getErrorMsg(int code) {
        String msg;
        if(code == 500) {
            msg = "服务器内部错误";
        } else if(code == 404) {
            msg = "没找到连接的服务器";
        } else if(code == 400) {
            msg = "没找到连接的服务器";
        } else if(code == 400) {
            msg = "没找到连接的服务器";
        } else {
            msg = "连接失败";
        }
        return msg;
    }
}
