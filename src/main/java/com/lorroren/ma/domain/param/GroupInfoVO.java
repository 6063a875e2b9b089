package com.lorroren.ma.domain.param;

/**
 * 群信息
 */
public class GroupInfoVO {

    private String groupName;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
