/*
 * Sends groupIds in the same encoding as GroupDetailReq: each id followed by ",-1", joined with
 * "|", so the single id "g1" becomes "g1,-1". num is sent only once it has been set, and the
 * no-argument constructor leaves groupIds out as well.
 */
package com.lorroren.ma.domain.param;

import com.lorroren.ma.base.http.HttpParamKV;

import java.util.List;

public class GroupMemberReq extends BaseSafeCloudReq{

    @HttpParamKV(key = "groupIds")
    private String groupIds;
    @HttpParamKV(key = "num")
    private Integer num;

    public GroupMemberReq() {
    }

    public GroupMemberReq(String groupIds) {
        this.groupIds = groupIds+",-1";
    }

    public GroupMemberReq(List<String> groupIds) {

        if(groupIds!=null){
            int index=0;
            StringBuilder sb=new StringBuilder();
            for(String id:groupIds){
                if(index>0){
                    sb.append("|");
                }
                sb.append(id).append(",-1");
                index++;
            }
            this.groupIds = sb.toString();
        }
    }

    public String getGroupIds() {
        return groupIds;
    }

    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }
}
