/*
 * Forwards task-list requests to TaskInfoDao. The filter type and the last loaded task id, which
 * is null for a first page, pass through unchanged with the caller's callback.
 */
package com.lorroren.ma.ui.mytask;

import com.lorroren.ma.domain.TaskInfoPO;
import com.lorroren.ma.domain.db.CallBack;
import com.lorroren.ma.domain.db.TaskInfoDao;
import com.lorroren.ma.ui.base.BasePresenter;

import java.util.List;

public class MyTaskPresenter extends BasePresenter{

    private TaskInfoDao taskInfoDao = new TaskInfoDao();

    /**
     * 获取过滤后的任务列表
     * @param filter
     * @param lastTaskId
     * @param callBack
     */
    public void getFilterTasks(int filter, String lastTaskId, CallBack<List<TaskInfoPO>> callBack) {
        taskInfoDao.getMyTaskList(filter, lastTaskId, callBack);
    }
}
