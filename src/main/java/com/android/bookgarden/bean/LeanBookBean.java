/*
 * Read-only record of a learned course: course and business names, plus a millisecond creation
 * time that the list formats for display.
 */
package com.android.bookgarden.bean;

/**
 * 已学的课程
 */
public class LeanBookBean {
    private String coursename;
    private String businessname;
    private long createtime;//学习时间（毫秒）

    public String getCoursename() {
        return coursename;
    }

    public String getBusinessname() {
        return businessname;
    }

    public long getCreatetime() {
        return createtime;
    }
}
