/*
 * Read-only teacher record: real name, avatar, years of teaching and a list of course names.
 */
package com.android.bookgarden.bean;

import java.util.List;

/**
 * 教师
 */
public class TeacherBean {
    private String realname;
    private String header;//头像
    private int teachage;//教龄
    private List<String> courses;//所授课程

    public String getRealname() {
        return realname;
    }

    public String getHeader() {
        return header;
    }

    public int getTeachage() {
        return teachage;
    }

    public List<String> getCourses() {
        return courses;
    }
}
