/*
 * Thin presenter that fetches one page of tasks for the task list screen, filtered by type and
 * starting after a task-id cursor.
 */
package com.lorroren.ma.ui.task;

import com.lorroren.ma.domain.TaskInfoPO;
import com.lorroren.ma.domain.db.CallBack;
import com.lorroren.ma.domain.db.TaskInfoDao;
import com.lorroren.ma.ui.base.BasePresenter;

import java.util.List;

public class TaskListPresenter extends BasePresenter {
    private TaskInfoDao taskInfoDao;

    public TaskListPresenter(){
        this.taskInfoDao = new TaskInfoDao();
    }

    public void getFilterTasks(int filterType, String lastTaskId, CallBack<List<TaskInfoPO>> callback) {
        // The DAO takes the cursor first and the filter type second.
        this.taskInfoDao.getNearTaskList(lastTaskId, filterType, callback);
    }
}
