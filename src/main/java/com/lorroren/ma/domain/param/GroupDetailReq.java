/*
 * Builds the groupIds parameter by adding ",-1" after each id and joining the ids with "|", and
 * sends locType under "gType". For example, ids "a" and "b" give "a,-1|b,-1".
 */
package com.lorroren.ma.domain.param;

import com.lorroren.ma.base.http.HttpParamKV;

import java.util.List;

public class GroupDetailReq extends BaseSafeCloudReq{

    @HttpParamKV(key = "groupIds")
    private String groupIds;
    @HttpParamKV(key = "gType")
    private Integer locType;

    public GroupDetailReq() {
        this.setLocType(2);
    }

    /**
     * This constructor never sets locType, so "gType" is left out of its request, while the other
     * two constructors set it to 2.
     */
    public GroupDetailReq(List<String> groupIds) {

        // A null list leaves groupIds null, so the key is omitted.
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

    public GroupDetailReq(String groupIds) {
        this.groupIds = groupIds+",-1";
        this.setLocType(2);
    }

    public String getGroupIds() {
        return groupIds;
    }

    public Integer getLocType() {
        return locType;
    }

    public void setLocType(Integer locType) {
        this.locType = locType;
    }
}
