/*
 * Serializable, read-only WeChat user profile with openid, nickname, sex and avatar URL; being
 * Serializable lets it be put in an Intent extra.
 */
package com.android.bookgarden.bean;

import java.io.Serializable;

/**
 * 微信登录返回的用户信息，绑定手机时用
 */
public class WXLoginBean implements Serializable {
    private String openid;
    private String nickname;
    private String sex;
    private String headimgurl;

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSex() {
        return sex;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
