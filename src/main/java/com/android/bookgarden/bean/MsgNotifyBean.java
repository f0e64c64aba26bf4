/*
 * Message record with an id, title, content, millisecond time and read flag. Only the read flag
 * has a setter, so it alone can change in place.
 */
package com.android.bookgarden.bean;

/**
 * 消息通知
 */
public class MsgNotifyBean {
    private int id;
    private String title;
    private String content;
    private long createtime;//毫秒
    private boolean isread;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getCreatetime() {
        return createtime;
    }

    public boolean isIsread() {
        return isread;
    }

    public void setIsread(boolean isread) {
        this.isread = isread;
    }
}
