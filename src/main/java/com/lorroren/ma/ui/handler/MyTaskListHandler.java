package com.lorroren.ma.ui.handler;

import android.os.Handler;
import android.os.Message;

import com.lorroren.ma.ui.mytask.MyTaskActivity;

import java.lang.ref.WeakReference;

/**
 * 类包名：com.lorroren.ma.ui.handler
 * 文件名：MyTaskListHandler
 * 描   述：我的任务列表刷新消息的处理
 */
public class MyTaskListHandler extends Handler {

    private WeakReference<MyTaskActivity> activityReference;

    public MyTaskListHandler(MyTaskActivity activity) {
        activityReference = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        MyTaskActivity activity = activityReference.get();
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
