/*
 * Loads task data from the server, and in one case from the local store, and hands it to callers
 * through CallBack. Most fetch methods build a TaskReq, pick an HttpLoader endpoint, parse the
 * result with fastjson and run formatData before calling onSuccess. formatData rewrites each task
 * in place from WGS-84 to GCJ-02 coordinates and display-formatted dates. Paging follows one rule:
 * a non-blank last task id is sent with OLD_DATA. getMyJoinTask is synchronous and only searches
 * tasks already held in AppCache.
 */
package com.lorroren.ma.domain.db;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.amap.api.maps.model.LatLng;
import com.lorroren.ma.AppCache;
import com.lorroren.ma.base.MAException;
import com.lorroren.ma.base.http.HttpHandler;
import com.lorroren.ma.base.http.HttpLoader;
import com.lorroren.ma.base.http.MAResponse;
import com.lorroren.ma.base.http.Parameter;
import com.lorroren.ma.domain.JoinGroupInfoVO;
import com.lorroren.ma.domain.TaskInfoPO;
import com.lorroren.ma.domain.param.TaskReq;
import com.lorroren.ma.utils.Constants;
import com.lorroren.ma.utils.DateTimeUtils;
import com.lorroren.ma.utils.LatLngUtils;
import com.lorroren.ma.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TaskInfoDao {

    private static final int NEW_DATA = 1;
    private static final int OLD_DATA = 2;

    /**
     * taskType selects the endpoint. A value other than PLATE, POLICE or GENER sends no request,
     * and the callback is never called.
     */
    public void getTaskList(int taskType, String lastTaskId, final CallBack<List<TaskInfoPO>> callBack) {

        TaskReq taskReq = new TaskReq();
        if(StringUtils.isNotBlank(lastTaskId)) {
            taskReq.setLastTaskId(lastTaskId);
            taskReq.setPageType(OLD_DATA);
        }

        // One handler serves all three endpoints, so their replies are parsed and formatted the
        // same way.
        HttpHandler handler = new HttpHandler() {

            @Override
            public void success(MAResponse response) {

                if (response.getState() == Constants.Status.SUCCESS) {
                    List<TaskInfoPO> tasks = JSONArray.parseArray(response.getResult(), TaskInfoPO.class);
                    // Unlike getMyTaskList and getNearTaskList, this method reports an empty page
                    // as onSuccess with a new empty list, so an empty page is not an error here.
                    if (tasks != null && tasks.size() > 0) {
                        // formatData changes the parsed objects in place before they reach the
                        // caller.
                        formatData(tasks);
                        callBack.onSuccess(tasks);
                        return;
                    } else {
                        callBack.onSuccess(new ArrayList<TaskInfoPO>());
                        return;
                    }
                }
                callBack.onFail(new MAException(response.getMessage()));
            }

            @Override
            public void fail(MAException ex) {
                callBack.onFail(ex);
            }
        };

        if(taskType == Constants.TaskType.PLATE){
            HttpLoader.getInstance().obtainPlatformList(taskReq,new Parameter(),handler);
        } else if(taskType == Constants.TaskType.POLICE) {
            HttpLoader.getInstance().obtainPoliceList(taskReq,new Parameter(),handler);
        } else if(taskType == Constants.TaskType.GENER) {
            HttpLoader.getInstance().obtainTaskList(taskReq,new Parameter(),handler);
        }
    }


    public void getTaskDetailInfo(final String taskId, final CallBack<TaskInfoPO> callBack) {

        // A locally stored task is returned as stored, without formatData, and onSuccess runs
        // before this method returns.
        List<TaskInfoPO> taskInfoPOs = TaskInfoPO.find(TaskInfoPO.class, "task_id=?", taskId);
        if(taskInfoPOs != null && taskInfoPOs.size() > 0) {
            callBack.onSuccess(taskInfoPOs.get(0));
        }
        else
        {
            TaskReq taskReq = new TaskReq();
            // Only the single id is sent. A null or empty reply fails, and any tasks after the
            // first are ignored.
            taskReq.setTaskIds(taskId);

            HttpLoader.getInstance().obtainTaskDetailInfo(taskReq, new Parameter(), new HttpHandler() {

                @Override
                public void success(MAResponse response) {
                    TaskInfoPO task;
                    if (response.getState() == Constants.Status.SUCCESS) {
                        List<TaskInfoPO> tasks = JSONArray.parseArray(response.getResult(),
                                TaskInfoPO.class);
                        if (tasks != null && tasks.size() > 0) {
                            formatData(tasks);
                            task = tasks.get(0);
                            callBack.onSuccess(task);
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

    }

    /**
     * Requests a page of tasks in the given state via obtainMyTaskList, the same endpoint
     * obtainMyJoinAllOfGoing uses with a fixed state.
     */
    public void getMyTaskList(int taskState, final String lastTaskId, final CallBack<List<TaskInfoPO>> callBack) {

        TaskReq taskReq = new TaskReq();
        //设置任务的状态
        taskReq.setTaskState(taskState);
        //设置起始的TaskId
        if(StringUtils.isNotBlank(lastTaskId)){
            taskReq.setLastTaskId(lastTaskId);
            taskReq.setPageType(OLD_DATA);
        }

        HttpLoader.getInstance().obtainMyTaskList(taskReq, new Parameter(), new HttpHandler() {

            @Override
            public void success(MAResponse response) {

                if (response.getState() == Constants.Status.SUCCESS) {
                    // An empty list here ends in onFail with the server's message, not an empty
                    // success.
                    List<TaskInfoPO> tasks = JSON.parseObject(response.getResult(),
                            new TypeReference<List<TaskInfoPO>>() {
                            });
                    if (tasks != null && tasks.size() > 0) {
                        formatData(tasks);
                        callBack.onSuccess(tasks);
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
     * 获取所有在我进行中的所有任务
     * @param callBack 回调
     */
    public void obtainMyJoinAllOfGoing(final CallBack<List<TaskInfoPO>> callBack) {

        TaskReq taskReq = new TaskReq();
        // No last task id is set, so this request never takes the OLD_DATA paging path.
        taskReq.setTaskState(Constants.TaskState.GOING);
        taskReq.setPageSize(-1);

        HttpLoader.getInstance().obtainMyTaskList(taskReq, new Parameter(), new HttpHandler() {

            @Override
            public void success(MAResponse response) {

                if (response.getState() == Constants.Status.SUCCESS) {
                    List<TaskInfoPO> tasks = JSON.parseObject(response.getResult(), new TypeReference<List<TaskInfoPO>>() {});
                    if (tasks != null && tasks.size() > 0) {
                        // These tasks skip formatData, so their coordinates and dates arrive in
                        // the server's form, unlike the other network fetches in this class.
                        callBack.onSuccess(tasks);
                    } else {
                        // An empty result is a success with an empty list; only a failed state
                        // goes to onFail.
                        callBack.onSuccess(new ArrayList<TaskInfoPO>());
                    }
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
     * Runs over the list by index and overwrites fields on each element. The list itself keeps its
     * size and order.
     */
    private void formatData(List<TaskInfoPO> datas) {

        //设置格式化的时间
        for(int i = 0; i < datas.size(); i++){
            //format latlon
            LatLng wgs_84 = new LatLng(datas.get(i).getLat(),datas.get(i).getLon());
            // LatLng is built as (latitude, longitude) from the task's lat and lon, converted, and
            // written back into the same two fields.
            LatLng gcj_02 = LatLngUtils.wgs84ToGcj02(wgs_84);
            datas.get(i).setLat(gcj_02.latitude);
            datas.get(i).setLon(gcj_02.longitude);

            // Each of the three date fields is replaced with the string DateTimeUtils.FormatShow
            // produces for the yyyynMMyddr_HHh pattern.
            datas.get(i).setLostDate(DateTimeUtils.FormatShow(datas.get(i).getLostDate(),DateTimeUtils.yyyynMMyddr_HHh) );
            datas.get(i).setBeginTime(DateTimeUtils.FormatShow(datas.get(i).getBeginTime(),DateTimeUtils.yyyynMMyddr_HHh) );
            datas.get(i).setEndTime(DateTimeUtils.FormatShow(datas.get(i).getEndTime(), DateTimeUtils.yyyynMMyddr_HHh));
        }
    }

    /**
     * 根据邮编或者GPS位置获取相应最近位置的的任务
     * @param lastTaskId 上次请求最后一条任务的TaskId
     * @param postcode 邮编
     * @param lat   GPS 纬度
     * @param lon   GPS 经度
     * @param callBack 回调
     */
    public void getNearTaskList(String lastTaskId, String postcode, double lat, double lon,
                                final CallBack<List<TaskInfoPO>> callBack) {

        // Paging, postcode and location are each optional; any that are left out are not set on
        // the TaskReq.
        TaskReq taskReq = new TaskReq();
        //设置起始的TaskId
        if(StringUtils.isNotBlank(lastTaskId)){
            taskReq.setLastTaskId(lastTaskId);
            taskReq.setPageType(OLD_DATA);
        }

        //设置请求的邮编
        if(StringUtils.isNotBlank(postcode)) {
            taskReq.setCode(postcode);
        }

        //设置请求的经度纬度
        if(lat != 0.0 && lon !=0.0) {
            taskReq.setLat(lat);
            taskReq.setLon(lon);
        }

        HttpLoader.getInstance().obtainNearbyTaskList(taskReq, new Parameter(), new HttpHandler() {
            @Override
            public void success(MAResponse response) {
                if (response.getState() == Constants.Status.SUCCESS) {
                    List<TaskInfoPO> tasks = JSONArray.parseArray(response.getResult(),
                            TaskInfoPO.class);
                    // An empty nearby page is a failure, passed to onFail with the server's
                    // message.
                    if (tasks != null && tasks.size() > 0) {
                        formatData(tasks);
                        callBack.onSuccess(tasks);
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
     * Overload that sends a task state instead of a postcode or location. Parsing, formatData and
     * the rule that an empty page fails match the other overload.
     */
    public void getNearTaskList(String lastTaskId, int taskState, final CallBack<List<TaskInfoPO>> callBack) {

        TaskReq taskReq = new TaskReq();
        //设置起始的TaskId
        if(StringUtils.isNotBlank(lastTaskId)){
            taskReq.setLastTaskId(lastTaskId);
            taskReq.setPageType(OLD_DATA);
        }

        taskReq.setTaskState(taskState);

        HttpLoader.getInstance().obtainNearbyTaskList(taskReq, new Parameter(), new HttpHandler() {
            @Override
            public void success(MAResponse response) {
                if (response.getState() == Constants.Status.SUCCESS) {
                    List<TaskInfoPO> tasks = JSONArray.parseArray(response.getResult(),
                            TaskInfoPO.class);
                    if (tasks != null && tasks.size() > 0) {
                        formatData(tasks);
                        callBack.onSuccess(tasks);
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
     * Searches only the going tasks AppCache already holds, with no request. Returns the first
     * entry whose getEasemobId() equals the argument, or null when the cache is null, empty or has
     * no match.
     */
    public JoinGroupInfoVO getMyJoinTask(String easemobGroupId) {

        Collection<JoinGroupInfoVO> tasks = AppCache.getInstance().getMyGoingTask();

        if(tasks == null || tasks.size() == 0){
            return null;
        }

        for(JoinGroupInfoVO vo : tasks) {
            if(StringUtils.equals(vo.getEasemobId(), easemobGroupId)) {
                return vo;
            }
        }

        return null;
    }
}
