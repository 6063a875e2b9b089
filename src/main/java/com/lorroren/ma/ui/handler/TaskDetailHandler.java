/*
 * Handler that forwards map messages to TaskDetailActivity, where code 1 refreshes the map and
 * code 2 resets its marker. The activity is held weakly, so messages that arrive after it is
 * collected change nothing.
 */
package com.lorroren.ma.ui.handler;

import android.os.Handler;
import android.os.Message;

import com.lorroren.ma.ui.task.TaskDetailActivity;

import java.lang.ref.WeakReference;

/**
  * 类包名：com.lorroren.ma.ui.handler
  * 文件名：TaskDetailHandler
  * 描   述：任务详情界面地图消息的处理
  */

public class TaskDetailHandler extends Handler {

    public static final int MSG_REFRESH_MAP = 1;

    public static final int MSG_RESET_MAP_MARKER = 2;

    private WeakReference<TaskDetailActivity> handlerActivity;

    public TaskDetailHandler(TaskDetailActivity activity) {
        handlerActivity = new WeakReference<>(activity);
    }


    @Override
    public void handleMessage(final Message msg) {
        // When the activity has been collected, the message only reaches the base handler, which
        // does nothing.
        if(handlerActivity.get() == null){
            super.handleMessage(msg);
        }else{
            switch (msg.what){
                case MSG_REFRESH_MAP :
                    handlerActivity.get().onClickMapRefresh();
                    break;
                case MSG_RESET_MAP_MARKER :
                    handlerActivity.get().resetRefreshMapMarker();
                    break;
                // Other codes are ignored, and the base handler is still called afterwards.
                default: break;

            }
            super.handleMessage(msg);
        }
    }

}
