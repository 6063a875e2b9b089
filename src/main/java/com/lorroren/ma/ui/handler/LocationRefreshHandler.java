package com.lorroren.ma.ui.handler;

import android.os.Handler;
import android.os.Message;

import com.lorroren.ma.ui.task.TaskDetailActivity;

import java.lang.ref.WeakReference;

/**
  * 类包名：com.lorroren.ma.ui.handler
  * 文件名：LocationRefreshHandler
  * 描   述：弱引用持有activity，activity销毁后不再处理消息
  */

public class LocationRefreshHandler extends Handler{

    public static final int REFRESH = 1;

    private int currentItem = 0;
    private WeakReference<TaskDetailActivity> weakReference;

    public LocationRefreshHandler(TaskDetailActivity detailActivity) {
        super();
        weakReference=new WeakReference<>(detailActivity);

    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        TaskDetailActivity activity= weakReference.get();
        if(activity!=null){
            // On a REFRESH, pending REFRESH messages are removed first, so only one 60 s cycle
            // stays queued even when refresh is triggered again early.
            if (msg.what == REFRESH && activity.getLocationRefreshHandler().hasMessages(REFRESH)) {
                activity.getLocationRefreshHandler().removeMessages(REFRESH);
            }

            switch (msg.what) {
                case REFRESH:
                    if (activity.getLocationRefreshHandler() != null) {
                        //每隔60s重新发送刷新消息
                        activity.getLocationRefreshHandler().sendEmptyMessageDelayed(REFRESH, 60000);
                    }
                    break;
                // A copy of the message is put back in the queue, so code 100 repeats every
                // second for as long as the activity is alive.
                case 100:
                    //消息延迟1s后重新发送
                    Message msgDelay = Message.obtain(msg);
                    sendMessageDelayed(msgDelay, 1000);
                    break;
                default:
                    break;
            }
        }

    }
}
