/*
 * Request for a volunteer application. Each field carries an HttpParamKV key that names its
 * request parameter.
 */
package com.lorroren.ma.domain.param;

import com.lorroren.ma.base.http.HttpParamKV;

/**
 * 申请志愿者请求
 */
public class ApplyVolunteerReq extends BaseReq {

    /**
     * 真实姓名
     */
    @HttpParamKV(key = "name")
    private String name;
    /**
     * 身份证号
     */
    @HttpParamKV(key = "idCard")
    private String idCard;
    /**
     * 组织id，个人志愿者为PERSONALORGANIZATION
     */
    @HttpParamKV(key = "orgId")
    private String orgId;
    /**
     * 技能标签id，用|分隔
     */
    @HttpParamKV(key = "tags")
    private String tags;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getTags() {
        return tags;
    }

    /**
     * Several tag ids travel as one string joined by '|'; for example, the ids 3 and 7 become
     * "3|7".
     */
    public void setTags(String tags) {
        this.tags = tags;
    }
}
