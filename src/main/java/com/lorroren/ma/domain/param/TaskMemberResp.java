/*
 * Response holder that pairs a task id with its member list, both kept as plain strings with no
 * parsing here.
 */
package com.lorroren.ma.domain.param;

public class TaskMemberResp extends BaseResp {
    /**
     * Held as one string, so any list structure inside it is left to the caller to read.
     */
    private String  memberList;
    private String taskId;

    public String getMemberList() {
        return memberList;
    }

    public void setMemberList(String memberList) {
        this.memberList = memberList;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
