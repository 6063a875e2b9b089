package com.lorroren.ma.domain.param;

import com.lorroren.ma.base.http.HttpParamKV;

/**
 * 加入或退出任务请求
 */
public class TaskMemberOptReq extends BaseReq {

    @HttpParamKV(key = "taskId")
    private String taskId;
    /**
     * 1:加入 2:退出
     */
    @HttpParamKV(key = "type")
    private int type;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
