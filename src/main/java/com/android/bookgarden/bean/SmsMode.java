package com.android.bookgarden.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 短信模板：constant 为模板常量（按它查询），key 为发送短信时用的模板 key
 */
@Table(name = "sms_mode")
public class SmsMode {
    /**
     * The local row id is generated. Rows are looked up by constant.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "constant")
    private String constant;
    @Column(name = "key")
    private String key;

    public String getKey() {
        return key;
    }
}
