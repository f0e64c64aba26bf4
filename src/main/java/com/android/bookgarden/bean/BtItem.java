/*
 * xUtils table row for a home category, whose show flag is stored locally between sessions.
 */
package com.android.bookgarden.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 首页分类（兴趣），本地保存是否显示
 */
@Table(name = "bt_item")
public class BtItem {
    @Column(name = "id", isId = true, autoGen = false)
    private int id;
    @Column(name = "name")
    private String name;
    /**
     * 接口不返回 show，新分类默认显示
     */
    @Column(name = "show")
    private boolean show = true;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
