package com.android.baselibs.network;

public class NethttpCode {

    /**
     * Maps an HTTP status to a user-facing message; any code other than 500, 404 or 400 gets the
     * generic failure text.
     */
    public static String getErrorMsg(int code) {
        String string;
        if(code == 500) {
            string = "服务器内部错误";
        } else if(code == 404) {
            string = "没找到连接的服务器";
        } else if(code == 400) {
            string = "没找到连接的服务器";
        } else if(code == 400) {
            string = "没找到连接的服务器";
        } else {
            string = "连接失败";
        }
        return string;
    }
}
