package com.lorroren.ma.domain.param;

import com.lorroren.ma.base.http.HttpParamKV;

/**
 * 更新用户信息请求，只发送设置过的字段
 */
public class UpdateUserInfoReq extends BaseReq {

    /**
     * 头像（图片key）
     */
    @HttpParamKV(key = "avatar")
    private String avatar;
    @HttpParamKV(key = "nickname")
    private String nickname;
    /**
     * 性别 1:男 2:女
     */
    @HttpParamKV(key = "sex")
    private Integer sex;
    /**
     * 标签id，用|分隔
     */
    @HttpParamKV(key = "tags")
    private String tags;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }
}
