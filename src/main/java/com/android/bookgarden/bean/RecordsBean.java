/*
 * Immutable record of three display strings, set once through the constructor; the amount is kept
 * as text, not as a number.
 */
package com.android.bookgarden.bean;

/**
 * 收款 / 交易记录
 */
public class RecordsBean {
    private String name;
    private String date;
    private String money;

    public RecordsBean(String name, String date, String money) {
        this.name = name;
        this.date = date;
        this.money = money;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public String getMoney() {
        return money;
    }
}
