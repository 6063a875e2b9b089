package com.lorroren.ma.domain.param;

import com.lorroren.ma.base.http.HttpParamKV;

/**
 * 参加活动请求
 */
public class JoinQuitEventReq extends BaseReq {

    @HttpParamKV(key = "activityId")
    private String activityId;
    /**
     * 1:参加
     */
    @HttpParamKV(key = "type")
    private int type;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
