package com.lorroren.ma.domain.param;

import java.util.List;

/**
 * 群成员列表，每个成员是一段带有"id"的JSON文本
 */
public class GroupMemberResp extends BaseResp {

    private List<String> result;

    public List<String> getResult() {
        return result;
    }

    public void setResult(List<String> result) {
        this.result = result;
    }
}
