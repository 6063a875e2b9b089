/*
 * Holds a user's Easemob login, the Easemob id and password, keyed by user id, for the
 * tb_easemob_user_info table and for JSON parsing.
 */
package com.lorroren.ma.domain;

import com.alibaba.fastjson.annotation.JSONField;
import com.lorroren.ma.domain.base.BaseRecord;
import com.orm.dsl.Column;
import com.orm.dsl.Table;

/**
 * 环信登录信息
 *
 */
@Table(name = "tb_easemob_user_info")
public class EasemobUserInfoPO extends BaseRecord {

    /**
     * 用户id
     */
    @Column(name = "user_id")
    @JSONField(name = "id")
    private String userId;

    /**
     * 环信ID
     */
    @Column(name = "easemob_id")
    @JSONField(name = "easemobId")
    private String easemobId;
    /**
     * 环信密码
     */
    @Column(name = "easemob_pwd")
    @JSONField(name = "easemobPwd")
    private String easemobPwd;

    /**
     * The JSON key id feeds userId, while the column stays user_id.
     */
    @JSONField(name = "id")
    public String getUserId() {
        return userId;
    }

    @JSONField(name = "id")
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * easemobId and easemobPwd carry field-level JSON names equal to their property names, so
     * their accessors need no annotations of their own.
     */
    public String getEasemobId() {
        return easemobId;
    }

    public void setEasemobId(String easemobId) {
        this.easemobId = easemobId;
    }

    public String getEasemobPwd() {
        return easemobPwd;
    }

    public void setEasemobPwd(String easemobPwd) {
        this.easemobPwd = easemobPwd;
    }
}
