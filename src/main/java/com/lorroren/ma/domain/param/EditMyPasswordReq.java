package com.lorroren.ma.domain.param;

import com.lorroren.ma.base.http.HttpParamKV;

/**
 * 修改密码请求；密码为32位大写md5
 */
public class EditMyPasswordReq extends BaseReq {

    @HttpParamKV(key = "oldpassword")
    private String oldpassword;
    @HttpParamKV(key = "newpassword")
    private String newpassword;

    public String getOldpassword() {
        return oldpassword;
    }

    public void setOldpassword(String oldpassword) {
        this.oldpassword = oldpassword;
    }

    public String getNewpassword() {
        return newpassword;
    }

    public void setNewpassword(String newpassword) {
        this.newpassword = newpassword;
    }
}
