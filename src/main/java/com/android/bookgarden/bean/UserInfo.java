/*
 * Carries one user's account and profile values, with one private field per value and a plain
 * getter and setter pair for each. toString prints every field in declaration order. Nothing is
 * checked or converted when a value is set, so each getter returns exactly what was last stored.
 * When nothing was stored, primitive fields read as 0 and the boxed and reference fields read as
 * null.
 */
package com.android.bookgarden.bean;

/**
 * *查询用户接口实体类
 */

public class UserInfo {
    /**
     * Stored as a primitive int, so an unset balance reads as 0 rather than null, and no lower
     * bound is enforced.
     */
    private int balance;//余额
    private String nickname;
    private String header;//头像
    private int gender;//性别
    /**
     * Boxed Long, unlike the primitive registtime, so a missing birthday stays null instead of
     * becoming 0.
     */
    private Long birthday;
    private String phone;
    /**
     * Typed as Object, like qq and the address fields after it, so any value set here is kept and
     * returned without conversion, and callers must cast it themselves.
     */
    private Object weixinid;
    private Object qq;
    private Object provinceid;
    private Object cityid;
    private Object countyid;
    private Object fulladdr;
    /**
     * Primitive long, so it defaults to 0 when never set.
     */
    private long registtime;
    private int accounttype;
    private String extendcode;
    private String businessname;


    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public Long getBirthday() {
        return birthday;
    }

    /**
     * Accepts null, which getBirthday then returns unchanged.
     */
    public void setBirthday(Long birthday) {
        this.birthday = birthday;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Object getWeixinid() {
        return weixinid;
    }

    public void setWeixinid(Object weixinid) {
        this.weixinid = weixinid;
    }

    public Object getQq() {
        return qq;
    }

    public void setQq(Object qq) {
        this.qq = qq;
    }

    public Object getProvinceid() {
        return provinceid;
    }

    public void setProvinceid(Object provinceid) {
        this.provinceid = provinceid;
    }

    public Object getCityid() {
        return cityid;
    }

    public void setCityid(Object cityid) {
        this.cityid = cityid;
    }

    public Object getCountyid() {
        return countyid;
    }

    public void setCountyid(Object countyid) {
        this.countyid = countyid;
    }

    public Object getFulladdr() {
        return fulladdr;
    }

    public void setFulladdr(Object fulladdr) {
        this.fulladdr = fulladdr;
    }

    public long getRegisttime() {
        return registtime;
    }

    public void setRegisttime(long registtime) {
        this.registtime = registtime;
    }

    public int getAccounttype() {
        return accounttype;
    }

    public void setAccounttype(int accounttype) {
        this.accounttype = accounttype;
    }

    public String getExtendcode() {
        return extendcode;
    }

    public void setExtendcode(String extendcode) {
        this.extendcode = extendcode;
    }

    public String getBusinessname() {
        return businessname;
    }

    public void setBusinessname(String businessname) {
        this.businessname = businessname;
    }


    @Override
    public String toString() {
        // String-typed fields are wrapped in single quotes and the others are not, so a null
        // nickname prints as 'null' while a null qq prints as bare null; for example, balance 5
        // with a null nickname starts UserInfo{balance=5, nickname='null'.
        return "UserInfo{" +
                "balance=" + balance +
                ", nickname='" + nickname + '\'' +
                ", header='" + header + '\'' +
                ", gender=" + gender +
                ", birthday=" + birthday +
                ", phone='" + phone + '\'' +
                ", weixinid=" + weixinid +
                ", qq=" + qq +
                ", provinceid=" + provinceid +
                ", cityid=" + cityid +
                ", countyid=" + countyid +
                ", fulladdr=" + fulladdr +
                ", registtime=" + registtime +
                ", accounttype=" + accounttype +
                ", extendcode='" + extendcode + '\'' +
                ", businessname='" + businessname + '\'' +
                '}';
    }
}
