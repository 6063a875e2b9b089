package com.lorroren.ma.domain.param;

import com.lorroren.ma.base.http.HttpParamKV;

/**
 * 登录、注册、找回密码请求；密码为32位大写md5
 */
public class LoginRegisterReq extends BaseReq {

    /**
     * 登录名（手机号）
     */
    @HttpParamKV(key = "loginName")
    private String loginName;
    @HttpParamKV(key = "password")
    private String password;
    /**
     * 登录类型，只在登录时设置
     */
    @HttpParamKV(key = "optType")
    private Integer optType;
    /**
     * 手机验证码。BaseReq.trans2Map把名字包含getVer的第一个public方法当作ver的getter，所以字段不叫verifyCode（getter不能叫getVerifyCode）
     */
    @HttpParamKV(key = "verifyCode")
    private String smsCode;
    @HttpParamKV(key = "nickName")
    private String nickName;
    /**
     * 性别 1:男 2:女
     */
    @HttpParamKV(key = "sex")
    private Byte sex;
    /**
     * 兴趣标签id，用|分隔
     */
    @HttpParamKV(key = "tags")
    private String tags;

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Integer getOptType() {
        return optType;
    }

    public void setOptType(int optType) {
        this.optType = optType;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public Byte getSex() {
        return sex;
    }

    public void setSex(byte sex) {
        this.sex = sex;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setVerifyCode(String verifyCode) {
        this.smsCode = verifyCode;
    }
}
