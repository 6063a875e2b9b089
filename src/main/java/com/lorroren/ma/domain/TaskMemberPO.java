/*
 * Persisted task member row (table tb_task_member) linking one user id to one task id.
 */
package com.lorroren.ma.domain;

import com.alibaba.fastjson.annotation.JSONField;
import com.lorroren.ma.domain.base.BaseRecord;
import com.orm.dsl.Table;

/**
 * 任务成员
 *
 */
@Table(name = "tb_task_member")
public class TaskMemberPO extends BaseRecord {

    /**
     * 成员的用户id，服务器的key为"id"（也接受"userId"）
     */
    @JSONField(name = "id")
    private String userId;
    /**
     * 任务id
     */
    private String taskId;

    @JSONField(name = "id")
    public String getUserId() {
        return userId;
    }

    /**
     * fastjson reads the user id from the key "id" or, through alternateNames, from "userId",
     * while the getter writes it back as "id".
     */
    @JSONField(name = "id", alternateNames = {"userId"})
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
