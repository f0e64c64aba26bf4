/*
 * Read-only latest-version record: a version code, release notes and the package location.
 */
package com.android.bookgarden.bean;

/**
 * 最新版本信息
 */
public class VersionBean {
    private int versioncode;
    private String content;//更新说明
    private String path;//安装包地址

    public int getVersioncode() {
        return versioncode;
    }

    public String getContent() {
        return content;
    }

    public String getPath() {
        return path;
    }
}
