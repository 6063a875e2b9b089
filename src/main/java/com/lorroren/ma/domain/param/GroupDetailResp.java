package com.lorroren.ma.domain.param;

/**
 * 群详情：群id和群信息
 */
public class GroupDetailResp extends BaseResp {

    private String groupId;
    private GroupInfoVO result;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public GroupInfoVO getResult() {
        return result;
    }

    public void setResult(GroupInfoVO result) {
        this.result = result;
    }
}
