/*
 * Sends activity ids under "activityIds"; a null or blank value is left out of the map.
 */
package com.lorroren.ma.domain.param;

import com.lorroren.ma.base.http.HttpParamKV;

public class EventDetailReq extends BaseReq {

    @HttpParamKV(key = "activityIds")
    private String activityIds;

    public String getActivityIds() {
        return activityIds;
    }

    public void setActivityIds(String activityIds) {
        this.activityIds = activityIds;
    }
}
