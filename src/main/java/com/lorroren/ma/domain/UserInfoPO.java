/*
 * Persisted user profile (table tb_user_info) with explicit column names for userId,
 * volunteerState and regType. tags and firstChar are @Ignore, so they are not stored and stay null
 * on rows loaded from the table until set.
 */
package com.lorroren.ma.domain;

import com.alibaba.fastjson.annotation.JSONField;
import com.lorroren.ma.domain.base.BaseRecord;
import com.orm.dsl.Column;
import com.orm.dsl.Ignore;
import com.orm.dsl.Table;

import java.util.List;

/**
 * 用户信息
 *
 */
@Table(name = "tb_user_info")
public class UserInfoPO extends BaseRecord {

    /**
     * 用户id，服务器的key为"id"（也接受"userId"）
     */
    @Column(name = "user_id")
    @JSONField(name = "id")
    private String userId;
    /**
     * 昵称
     */
    private String nickname;
    /**
     * 头像（图片key）
     */
    private String avatar;
    /**
     * 性别 1:男 2:女
     */
    private int sex;
    /**
     * 志愿者状态 -1,1:不是志愿者 2:个人志愿者 3:组织志愿者
     */
    @Column(name = "volunteer_state")
    private int volunteerState;
    /**
     * 注册类型 1:蓝牙设备 5:APP用户
     */
    @Column(name = "reg_type")
    private int regType;
    /**
     * 用户的标签
     */
    @Ignore
    private List<TagInfoPO> tags;
    /**
     * 昵称首字母，用于列表排序
     */
    @Ignore
    private String firstChar;

    @JSONField(name = "id")
    public String getUserId() {
        return userId;
    }

    /**
     * Accepts "id" or "userId" when parsing JSON, and the getter emits "id", so the key is always
     * "id" when the object is serialized.
     */
    @JSONField(name = "id", alternateNames = {"userId"})
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * 0, the int default when no value was set, is neither of the two codes.
     */
    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * Two codes, -1 and 1, both mean "not a volunteer", so a volunteer check should test for 2 or
     * 3.
     */
    public int getVolunteerState() {
        return volunteerState;
    }

    public void setVolunteerState(int volunteerState) {
        this.volunteerState = volunteerState;
    }

    public int getRegType() {
        return regType;
    }

    public void setRegType(int regType) {
        this.regType = regType;
    }

    public List<TagInfoPO> getTags() {
        return tags;
    }

    public void setTags(List<TagInfoPO> tags) {
        this.tags = tags;
    }

    /**
     * Not computed in this class; code that sorts a list by it must set it from the nickname
     * first.
     */
    public String getFirstChar() {
        return firstChar;
    }

    public void setFirstChar(String firstChar) {
        this.firstChar = firstChar;
    }
}
