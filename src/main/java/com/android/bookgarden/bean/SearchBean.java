/*
 * Read-only holder of one search result name.
 */
package com.android.bookgarden.bean;

/**
 * 搜索结果
 */
public class SearchBean {
    private String name;

    public String getName() {
        return name;
    }
}
