/*
 * Fetches user profiles, either from a local UserInfoPO table or through the user-detail request.
 * getLocalData returns a stored row if one exists. Otherwise it starts obtainNetData, which only
 * passes fetched rows to saveInTx, and that call itself returns null. getUserInfo and getUsersInfo
 * send the same ID-type UserDetailReq; the first picks the one matching user and the second
 * returns the whole list. getMemberList chains two requests: the task-member list supplies user
 * ids, which are joined with "|" and sent as a single user-detail query.
 */
package com.lorroren.ma.domain.db;

import com.alibaba.fastjson.JSONArray;
import com.lorroren.ma.base.MAException;
import com.lorroren.ma.base.http.HttpHandler;
import com.lorroren.ma.base.http.HttpLoader;
import com.lorroren.ma.base.http.MAResponse;
import com.lorroren.ma.base.http.Parameter;
import com.lorroren.ma.domain.TaskMemberPO;
import com.lorroren.ma.domain.UserInfoPO;
import com.lorroren.ma.domain.param.TaskMemberReq;
import com.lorroren.ma.domain.param.TaskMemberResp;
import com.lorroren.ma.domain.param.UserDetailReq;
import com.lorroren.ma.utils.Constants;
import com.lorroren.ma.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class UserInfoDao {

    /**
     * 获取缓存数据，没有缓存时从网络加载
     * @param userId
     */
    public static UserInfoPO getLocalData(final String userId){
        // When several rows share the same user_id, only the first returned row is used.
        List<UserInfoPO> userInfoPOs = UserInfoPO.find(UserInfoPO.class, "user_id=?", userId);
        UserInfoPO userInfoPO=null;
        if(userInfoPOs!=null&&userInfoPOs.size()>0){
            userInfoPO = userInfoPOs.get(0);
        }else{
            // The fetch is asynchronous, so this call still returns null, and the caller gets no
            // signal when data arrives.
            obtainNetData(userId);
        }
        return userInfoPO;
    }

    /**
     * Results are only persisted. On a failed request or a non-success state the table is left as
     * it was, and no one is told.
     */
    public static void obtainNetData(String userId){
        UserDetailReq userDetailReq=new UserDetailReq(userId,UserDetailReq.QueryType.ID);
        HttpLoader.getInstance().obtainUserDetail(userDetailReq, new Parameter(), new HttpHandler() {
            @Override
            public void success(MAResponse response) {
                if(response.getState()==Constants.Status.SUCCESS){
                    List<UserInfoPO> userInfoPOs= JSONArray.parseArray(response.getResult(),UserInfoPO.class);
                    UserInfoPO.saveInTx(userInfoPOs);
                }
            }

            @Override
            public void fail(MAException ex) {

            }
        });
    }



    /**
     * 获取用户信息
     * @param userId
     * @param callBack
     */
    public void getUserInfo(final String userId,final CallBack<UserInfoPO> callBack){

        UserDetailReq userDetailReq=new UserDetailReq(userId,UserDetailReq.QueryType.ID);
        HttpLoader.getInstance().obtainUserDetail(userDetailReq, new Parameter(), new HttpHandler() {
            @Override
            public void success(MAResponse response) {
                if(response.getState()==Constants.Status.SUCCESS){
                    List<UserInfoPO> userInfoPOs= JSONArray.parseArray(response.getResult(),UserInfoPO.class);

                    // The reply may hold several users, so the loop returns the first whose userId
                    // equals the requested one. No match, a null parse or a non-success state all
                    // end in onFail with the response message.
                    if(userInfoPOs!=null){
                        for(UserInfoPO po:userInfoPOs){
                            if(StringUtils.equals(userId,po.getUserId())){
                                callBack.onSuccess(po);
                                return;
                            }
                        }
                    }
                }
                callBack.onFail(new MAException(response.getMessage()));
            }

            @Override
            public void fail(MAException ex) {
                callBack.onFail(ex);
            }
        });
    }


    /**
     * userIds is sent unchanged in one request. An empty or null parsed list counts as a failure
     * here, whereas getMemberList reports an empty list as success.
     */
    public void getUsersInfo(final String userIds,final CallBack<List<UserInfoPO>> callBack){

        UserDetailReq userDetailReq=new UserDetailReq(userIds,UserDetailReq.QueryType.ID);
        HttpLoader.getInstance().obtainUserDetail(userDetailReq, new Parameter(), new HttpHandler() {
            @Override
            public void success(MAResponse response) {
                if(response.getState()==Constants.Status.SUCCESS){
                    List<UserInfoPO> userInfoPOs= JSONArray.parseArray(response.getResult(),UserInfoPO.class);
                    if(userInfoPOs!=null&&userInfoPOs.size()>0){
                        callBack.onSuccess(userInfoPOs);
                        return;
                    }
                }
                callBack.onFail(new MAException(response.getMessage()));
            }

            @Override
            public void fail(MAException ex) {
                callBack.onFail(ex);
            }
        });
    }

    /**
     * 获取任务成员的用户信息列表
     * @param taskId
     * @param callBack
     */
    public void getMemberList(String taskId,final CallBack<List<UserInfoPO>> callBack){

        TaskMemberReq req=new TaskMemberReq();
        req.setTaskIds(taskId);
        HttpLoader.getInstance().obtainTaskMemberList(req, new Parameter(), new HttpHandler() {
            @Override
            public void success(MAResponse response) {
                if(response.getState()==Constants.Status.SUCCESS){
                    List<TaskMemberResp> memberResps= JSONArray.parseArray(response.getResult(),TaskMemberResp.class);
                    if(memberResps!=null&&memberResps.size()>0) {
                        List<TaskMemberPO> memberPOs= JSONArray.parseArray(memberResps.get(0).getMemberList(),TaskMemberPO.class);
                        // No members, or an empty first response entry, gives an empty list
                        // without the second request. A non-zero first state goes to onFail.
                        if(memberPOs!=null&&memberPOs.size()>0){
                            int index=0;
                            // The capacity of 20 characters per member only pre-sizes the buffer;
                            // longer ids just make it grow.
                            StringBuilder sb=new StringBuilder(memberPOs.size()*20);
                            for(TaskMemberPO po:memberPOs){
                                // The separator goes before every id except the first, so members
                                // "a", "b" and "c" give "a|b|c" with no trailing "|".
                                if(index>0){
                                    sb.append("|");
                                }
                                sb.append(po.getUserId());
                                index++;
                            }

                            UserDetailReq detailReq=new UserDetailReq(sb.toString(),UserDetailReq.QueryType.ID);
                            HttpLoader.getInstance().obtainUserDetail(detailReq, new Parameter(), new HttpHandler() {
                                @Override
                                public void success(MAResponse response) {
                                    if(response.getState()==Constants.Status.SUCCESS){
                                        List<UserInfoPO> userInfoPOs= JSONArray.parseArray(response.getResult(),UserInfoPO.class);
                                        // A null parse becomes an empty list, so every success
                                        // path of this method hands the callback a non-null list.
                                        if(userInfoPOs==null){
                                            userInfoPOs=new ArrayList<>();
                                        }
                                        callBack.onSuccess(userInfoPOs);
                                    }else {
                                        callBack.onFail(new MAException(response.getMessage()));
                                    }
                                }

                                @Override
                                public void fail(MAException ex) {
                                    // Both requests fail into the same onFail, so the caller
                                    // cannot tell which of the two failed.
                                    callBack.onFail(ex);
                                }
                            });

                        }else {
                            callBack.onSuccess(new ArrayList<UserInfoPO>());
                        }
                    }else {
                        callBack.onSuccess(new ArrayList<UserInfoPO>());
                    }
                }else {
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
