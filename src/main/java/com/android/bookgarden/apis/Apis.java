/*
 * Holds the server endpoint addresses as constants, which are implicitly public, static and final
 * in an interface. Almost all of them are built by appending a relative path to the WEB_URL base,
 * grouped by feature: business, user, address, advertising, collections, messages, teachers,
 * courses, payment and user info.
 */
package com.android.bookgarden.apis;

public interface Apis {
    /**
     * Ends with a slash, so each path below is appended directly without adding a separator.
     */
    String WEB_URL = "https://api.reading-house.example/api/";
    /**
     * The only upload address, written out in full rather than derived from WEB_URL.
     */
    String UP_FILE = "https://manager.reading-house.example/upload/uploadimg/header/false";
    /**
     * Entries that end in a slash leave room for further text to be added, which then starts a new
     * path segment.
     */
    String SEND_MSG = WEB_URL + "v1/sms/send/";
    String GET_TOKEN = WEB_URL + "v1/introduce/token/desc";
    /*
    *推广单位
     */
    String GET_MERCHAT = WEB_URL + "v1/business/list/";
    String GET_TRANSACTION = WEB_URL + "v1/transaction/list/";
    String GET_TRANSACTION_MA = WEB_URL + "v1/transaction/list/business/";
    /**
     * Like APP_VERSION and IS_OPEN, this address carries its fixed trailing segments and is
     * complete as written.
     */
    String GET_XQ = WEB_URL + "v1/business/type/list/1/40";
    /*
    *用户接口
     */
    String WX_LOGIN_URL = WEB_URL + "v1/user/wxapplogin/";
    String WX_LOGIN_SAVE = WEB_URL + "v1/user/binduserinfobywxappcode";
    String APP_VERSION = WEB_URL + "v1/version/latest/1";
    String USER_REGIST = WEB_URL + "v1/user/regist";
    String USER_LOGIN = WEB_URL + "v1/user/login";
    String DESCSMS_KEY = WEB_URL + "v1/sms/descsmskey";
    String USER_GETMASSGE = WEB_URL + "v1/user/verifycode/";
    String CHANGE_PASS = WEB_URL + "v1/user/updatepassword";
    String CHANGE_BIRTH = WEB_URL + "v1/user/updatebirthday";
    String CHANGE_NICK = WEB_URL + "v1/user/updatenickname";
    String CHANGE_HEAD = WEB_URL + "v1/user/updateheaderurl";
    String CHANGE_SEX = WEB_URL + "v1/user/updategender";
    String CHANGE_CITY = WEB_URL + "v1/user/updateaddress";
    String FEEDBACK = WEB_URL + "v1/feedback/add";
    String ABOUT_ME = WEB_URL + "v1/about/aboutus";
    String AGREEMENT = WEB_URL + "v1/agreement/agreement/";
    /*
    地址管理
    */
    String GET_PROVICE = WEB_URL + "v1/address/province";
    String GET_CITY = WEB_URL + "v1/address/city/";
    /*
    广告
     */
    String GET_HOME_ADV = WEB_URL + "v1/adv/list/";
    String CLICK_ADV = WEB_URL + "v1/adv/cliknum/";
    /*
    收藏
    * */
    String COLLECTION = WEB_URL + "v1/collection/add/";
    String COLLECTION_LIST = WEB_URL + "v1/collection/list/";
    String COLLECTION_DELETE = WEB_URL + "v1/collection/deletes/";
    /*
    * 消息
    * */
    String MESSAGE_LIST = WEB_URL + "v1/message/list/";
    String MESSAGE_DELETE = WEB_URL + "v1/message/deletes/";
    /*
    * 老师
    * */
    String TEACHER_LIST = WEB_URL + "v1/teacher/list/";
    String TEACHER_DEAS = WEB_URL + "v1/teacher/teacherinfo/";
    /*
    * 教材
    * */
    String LEAR_BOOK = WEB_URL + "v1/learncourse/list/";
    /*
    * 支付是否开启
    * */
    String IS_OPEN = WEB_URL + "v1/pay/isopen/2";
    /*
   * 基本信息
   * */
    String GET_USERINFO = WEB_URL + "v1/user/userinfo";
    String CITY = "";

}
