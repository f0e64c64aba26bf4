/*
 * Serializable holder for a single advertisement image URL, read by the home banner.
 */
package com.android.bookgarden.bean;

import java.io.Serializable;

/**
 * 首页广告
 */
public class HomeAdvBean implements Serializable {
    private String imgurl;

    public String getImgurl() {
        return imgurl;
    }
}
