/*
 * Records that an Easemob user viewed a task and when, as a row in tb_lookon_task.
 */
package com.lorroren.ma.domain;

import com.lorroren.ma.domain.base.BaseRecord;
import com.orm.dsl.Column;
import com.orm.dsl.Table;

/**
 * 已查看任务
 *
 */
@Table(name = "tb_lookon_task")
public class LookOnTaskPO extends BaseRecord {

    @Column(name = "task_id")
    private String taskId;

    @Column(name = "easemob_id")
    private String easemobId;

    /**
     * 查看时间
     */
    @Column(name = "look_time")
    private long lookTime;

    /**
     * Leaves both ids null and lookTime 0, for instances whose fields are filled afterwards.
     */
    public LookOnTaskPO() {
    }

    /**
     * Stamps lookTime with the current epoch milliseconds, so creating the object marks the moment
     * of viewing.
     */
    public LookOnTaskPO(String taskId, String easemobId) {
        this.taskId = taskId;
        this.easemobId = easemobId;
        this.lookTime = System.currentTimeMillis();
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getEasemobId() {
        return easemobId;
    }

    public void setEasemobId(String easemobId) {
        this.easemobId = easemobId;
    }

    public long getLookTime() {
        return lookTime;
    }

    public void setLookTime(long lookTime) {
        this.lookTime = lookTime;
    }
}
