/*
 * Request parameters that name a set of tasks in one string and give a maximum count, each field
 * tagged with the key it is sent under.
 */
package com.lorroren.ma.domain.param;

import com.lorroren.ma.base.http.HttpParamKV;

public class TaskMemberReq extends BaseReq {
    @HttpParamKV(key = "taskIds")
    private String taskIds;

    /**
     * Defaults to -1 whenever the setter is never called.
     */
    @HttpParamKV(key = "maxNum")
    private Integer maxNum = -1;

    public String getTaskIds() {
        return taskIds;
    }

    public void setTaskIds(String taskIds) {
        this.taskIds = taskIds;
    }

    public Integer getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(Integer maxNum) {
        this.maxNum = maxNum;
    }
}
