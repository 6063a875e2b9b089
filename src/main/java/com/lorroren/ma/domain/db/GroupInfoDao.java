/*
 * Fetches group details and group member ids from the server. The two public getGroup overloads
 * differ only in how GroupDetailReq is built, from one string or from a list of ids, and both
 * share the private request path. Unlike most DAOs here, a non-blank body that parses to null
 * still reports success, with an empty list. Member lookup reduces the reply to a plain list of id
 * strings.
 */
package com.lorroren.ma.domain.db;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorroren.ma.base.MAException;
import com.lorroren.ma.base.http.HttpHandler;
import com.lorroren.ma.base.http.HttpLoader;
import com.lorroren.ma.base.http.MAResponse;
import com.lorroren.ma.base.http.Parameter;
import com.lorroren.ma.domain.param.GroupDetailReq;
import com.lorroren.ma.domain.param.GroupDetailResp;
import com.lorroren.ma.domain.param.GroupMemberReq;
import com.lorroren.ma.domain.param.GroupMemberResp;
import com.lorroren.ma.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 群组信息Dao
 */
public class GroupInfoDao {

    public void getGroup(String groupIds, CallBack<List<GroupDetailResp>> callBack) {
        GroupDetailReq req = new GroupDetailReq(groupIds);
        getGroup(req, callBack);
    }
    
     public void getGroup(List<String> groupIds, CallBack<List<GroupDetailResp>> callBack) {
        GroupDetailReq req = new GroupDetailReq(groupIds);
        getGroup(req, callBack);
    }

    private void getGroup(GroupDetailReq req, final CallBack<List<GroupDetailResp>> callBack) {
        HttpLoader.getInstance().obtainGroupDetail(req, new Parameter(), new HttpHandler() {
            @Override
            public void success(MAResponse response) {
                // A blank body is the only failure test; the response state is not checked.
                if (StringUtils.isNotBlank(response.getResult())) {
                    List<GroupDetailResp> resp = JSONArray.parseArray(response.getResult(),
                            GroupDetailResp.class);
                    // A null parse becomes an empty list, so callers can iterate without a null
                    // check.
                    if (resp == null) {
                        resp = new ArrayList<>();
                    }
                    callBack.onSuccess(resp);
                } else {
                    callBack.onFail(new MAException(response.getMessage()));
                }

            }

            @Override
            public void fail(MAException ex) {
                callBack.onFail(ex);
            }
        });
    }
    
     /**
     * 获取群组成员
     */
    public void getGroupMember(String groupId, final CallBack<List<String>> callBack) {
       GroupMemberReq req = new GroupMemberReq(groupId);
       HttpLoader.getInstance().obtainGroupMember(req, new Parameter(), new HttpHandler() {
           @Override
           public void success(MAResponse response) {
               if (StringUtils.isNotBlank(response.getResult())) {
                   // The reply is parsed as an array whose first element holds the members as JSON
                   // strings.
                   List<GroupMemberResp> resp = JSONArray.parseArray(response.getResult(),
                           GroupMemberResp.class);
                   
                   List<String> result = new ArrayList<>();
                   // Only the first response entry is read, and any further entries are ignored.
                   if(resp != null && resp.size()>0){
                        List<String> members = resp.get(0).getResult();
                        // Each member is its own JSON string parsed separately, so
                        // "{\"id\":\"u1\"}" adds "u1"; entries with a blank id are dropped.
                        for(String member : members){
                            JSONObject jsonObject = JSON.parseObject(member);
                            if(StringUtils.isNotBlank(jsonObject.getString("id"))){
                                result.add(jsonObject.getString("id"));
                            }
                        }
                   }
                   // An empty response list or members without usable ids give an empty list
                   // through onSuccess, not onFail.
                   callBack.onSuccess(result);
               } else {
                   callBack.onFail(new MAException(response.getMessage()));
               }

           }

           @Override
           public void fail(MAException ex) {
               callBack.onFail(ex);
           }
       });
   }
}
