/*
 * Read-only id and name pair for a province or city.
 */
package com.android.bookgarden.bean;

/**
 * 省份或城市
 */
public class ProvinceidBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
