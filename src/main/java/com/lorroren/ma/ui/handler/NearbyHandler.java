package com.lorroren.ma.ui.handler;

import android.os.Handler;
import android.os.Message;

import com.lorroren.ma.ui.main.NearbyFragment;

import java.lang.ref.WeakReference;

/**
 * 类包名：com.lorroren.ma.ui.handler
 * 文件名：NearbyHandler
 * 描   述：附近任务列表刷新消息的处理
 */
public class NearbyHandler extends Handler {

    private WeakReference<NearbyFragment> fragmentReference;

    public NearbyHandler(NearbyFragment fragment) {
        fragmentReference = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        NearbyFragment fragment = fragmentReference.get();
        if (fragment == null) {
            return;
        }
        switch (msg.what) {
            case 1://刷新任务列表
                fragment.refreshDataList();
                break;
            default:
                break;
        }
    }
}
