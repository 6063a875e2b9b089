/*
 * Holds one taskId and a gType that the constructor fixes at 2. It extends BaseReq directly, so
 * ver stays the REST API version.
 */
package com.lorroren.ma.domain.param;

import com.lorroren.ma.base.http.HttpParamKV;

public class HistoryTrackListReq extends BaseReq {

    @HttpParamKV(key = "taskId")
    private String taskId;

    @HttpParamKV(key = "gType")
    private Integer locType;

    public HistoryTrackListReq(String taskId) {
        this.taskId = taskId;
        setLocType(2);
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public Integer getLocType() {
        return locType;
    }

    public void setLocType(Integer locType) {
        this.locType = locType;
    }
}
