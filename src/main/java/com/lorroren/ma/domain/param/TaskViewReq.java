package com.lorroren.ma.domain.param;

import com.lorroren.ma.base.http.HttpParamKV;

/**
 * 任务浏览量加一请求
 */
public class TaskViewReq extends BaseReq {

    @HttpParamKV(key = "taskId")
    private String taskId;

    public TaskViewReq(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }
}
