/*
 * Serializable business record with display fields, image URLs, a collected flag and a local
 * selection flag. Only the two flags have setters.
 */
package com.android.bookgarden.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 商家（课堂），首页列表、收藏列表和课堂详情共用
 */
public class HomeDataBean implements Serializable {
    private String id;
    private String businessname;
    private String detailaddr;//地址
    private int learnnum;//已学习人数
    private String coursedesc;//课程介绍
    /**
     * The home list shows only the first URL and loads nothing when this is null or empty.
     */
    private List<String> imgurls;
    /**
     * Collected state, which setIscollect can change locally.
     */
    private boolean iscollect;
    private boolean select;//编辑收藏时是否选中

    public String getId() {
        return id;
    }

    public String getBusinessname() {
        return businessname;
    }

    public String getDetailaddr() {
        return detailaddr;
    }

    public int getLearnnum() {
        return learnnum;
    }

    public String getCoursedesc() {
        return coursedesc;
    }

    public List<String> getImgurls() {
        return imgurls;
    }

    public boolean isIscollect() {
        return iscollect;
    }

    public void setIscollect(boolean iscollect) {
        this.iscollect = iscollect;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
