/*
 * Wraps the task-member list request and a task-switch request into asynchronous operations that
 * report through a CallBack. getMemberList and isJoin send a TaskMemberReq for one task id and
 * read only the first entry of the parsed response array. That entry's memberList string is parsed
 * a second time into TaskMemberPO objects. isJoin reduces the list to a yes/no for one user,
 * reporting a bad or empty reply as false rather than as an error. turnoverTask sends a
 * TaskMemberOptReq and, on a success state, posts a LoadJoinTaskEvent to the default EventBus
 * before it notifies the optional callback.
 */
package com.lorroren.ma.domain.db;

import com.alibaba.fastjson.JSONArray;
import com.lorroren.ma.base.MAException;
import com.lorroren.ma.base.http.HttpHandler;
import com.lorroren.ma.base.http.HttpLoader;
import com.lorroren.ma.base.http.MAResponse;
import com.lorroren.ma.base.http.Parameter;
import com.lorroren.ma.domain.TaskMemberPO;
import com.lorroren.ma.domain.param.TaskMemberOptReq;
import com.lorroren.ma.domain.param.TaskMemberReq;
import com.lorroren.ma.domain.param.TaskMemberResp;
import com.lorroren.ma.msg.LoadJoinTaskEvent;
import com.lorroren.ma.utils.Constants;
import com.lorroren.ma.utils.StringUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TaskMemberDao {

    /**
     * 获取任务成员列表
     * @param taskId
     * @param callBack
     */
    public void getMemberList(String taskId,final CallBack<List<TaskMemberPO>> callBack){

        TaskMemberReq req=new TaskMemberReq();
        req.setTaskIds(taskId);
        HttpLoader.getInstance().obtainTaskMemberList(req, new Parameter(), new HttpHandler() {
            @Override
            public void success(MAResponse response) {
                // Success needs three things: a success state, a non-empty response array and a
                // non-null list parsed from the first entry. Any other outcome falls through to
                // onFail below with the response message, even when the state itself was a
                // success.
                if(response.getState()==Constants.Status.SUCCESS){
                    List<TaskMemberResp> memberResps= JSONArray.parseArray(response.getResult(),TaskMemberResp.class);
                    if(memberResps!=null&&memberResps.size()>0) {
                        // The members come as a JSON string inside the first response entry, so
                        // they are parsed again here; later response entries are ignored.
                        List<TaskMemberPO> memberPOs= JSONArray.parseArray(memberResps.get(0).getMemberList(),TaskMemberPO.class);
                        if(memberPOs!=null){
                            callBack.onSuccess(memberPOs);
                            return;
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
     * Network failures go to onFail. A non-success state, an empty reply or a null member list
     * gives onSuccess(false). A match is tested with StringUtils.equals on the member's userId.
     */
    public void isJoin(final String taskId, final String userId, final CallBack<Boolean> callBack){

        TaskMemberReq req=new TaskMemberReq();
        req.setTaskIds(taskId);
        HttpLoader.getInstance().obtainTaskMemberList(req, new Parameter(), new HttpHandler() {
            @Override
            public void success(MAResponse response) {
                if(response.getState()==Constants.Status.SUCCESS){
                    List<TaskMemberResp> memberResps= JSONArray.parseArray(response.getResult(),TaskMemberResp.class);
                    if(memberResps!=null&&memberResps.size()>0) {
                        List<TaskMemberPO> memberPOs= JSONArray.parseArray(memberResps.get(0).getMemberList(),TaskMemberPO.class);
                        if(memberPOs!=null){
                            boolean joined=false;
                            // The loop does not stop at a match, so every parsed member gets
                            // taskId set; the joined flag only skips further comparisons.
                            for(int i=0;i<memberPOs.size();i++){
                                memberPOs.get(i).setTaskId(taskId);
                                if(!joined){
                                    TaskMemberPO po= memberPOs.get(i);

                                    if(StringUtils.equals(userId, po.getUserId())){
                                        joined=true;
                                    }
                                }
                            }
                            callBack.onSuccess(joined);
                            return;
                        }
                    }
                }
                callBack.onSuccess(false);

            }

            @Override
            public void fail(MAException ex) {
                callBack.onFail(ex);
            }
        });
    }

    /**
     * 切换活动
     * @param taskId
     */
    public void turnoverTask(String userId, final String taskId, final int type, final CallBack<String> callBack){
        // Only taskId and type go into the request. callBack may be null, and each use of it is
        // guarded.
        TaskMemberOptReq req=new TaskMemberOptReq();
        req.setTaskId(taskId);
        req.setType(type);
        HttpLoader.getInstance().turnoverTask(req, new Parameter(), new HttpHandler() {
            @Override
            public void success(MAResponse response) {
                if(response.getState()==Constants.Status.SUCCESS){
                    // The event carries the same type and taskId that were sent, and it is posted
                    // only on a success state.
                    EventBus.getDefault().post(new LoadJoinTaskEvent(type,taskId));
                    if(callBack!=null)callBack.onSuccess("");
                }else {
                    if(callBack!=null)callBack.onFail(new MAException(response.getMessage()));
                }
            }

            @Override
            public void fail(MAException ex) {
                if(callBack!=null)callBack.onFail(ex);
            }
        });
    }
}
