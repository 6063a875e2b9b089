/*
 * Holds the parameters for a paged activity request: activityId, pageType and pageSize are each
 * sent under their own name. pageSize starts at 20, and activityId and pageType are left out until
 * set, because trans2Map drops nulls.
 */
package com.lorroren.ma.domain.param;

import com.lorroren.ma.base.http.HttpParamKV;

public class EventReq extends BaseReq {

    @HttpParamKV(key = "activityId")
    private String activityId;
    @HttpParamKV(key = "pageType")
    private Integer pageType;
    @HttpParamKV(key = "pageSize")
    private Integer pageSize = 20;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public Integer getPageType() {
        return pageType;
    }

    public void setPageType(Integer pageType) {
        this.pageType = pageType;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }
}
