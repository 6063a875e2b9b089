package com.lorroren.ma.ui.handler;

import android.os.Handler;
import android.os.Message;

import com.lorroren.ma.ui.task.TaskListActivity;

import java.lang.ref.WeakReference;

/**
 * 类包名：com.lorroren.ma.ui.handler
 * 文件名：TaskListHandler
 * 描   述：任务列表刷新消息的处理
 */
public class TaskListHandler extends Handler {

    private WeakReference<TaskListActivity> activityReference;

    public TaskListHandler(TaskListActivity activity) {
        activityReference = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        TaskListActivity activity = activityReference.get();
        if (activity == null) {
            return;
        }
        switch (msg.what) {
            case 1://刷新任务列表
                activity.refreshDataList();
                break;
            default:
                break;
        }
    }
}
