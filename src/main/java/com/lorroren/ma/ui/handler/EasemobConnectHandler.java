/*
 * Handler that turns chat-server connection messages, what 0 or 1, into calls on MessageFragment,
 * and drops them once the fragment is gone.
 */
package com.lorroren.ma.ui.handler;

import android.os.Handler;
import android.os.Message;

import com.lorroren.ma.ui.main.MessageFragment;

import java.lang.ref.WeakReference;

/**
 * 类包名：com.lorroren.ma.ui.handler
 * 文件名：EasemobConnectHandler
 * 描   述：聊天服务器连接状态变化的处理
 */
public class EasemobConnectHandler extends Handler{

    public static final int EASE_DISCONNECT = 0;//表示未连接到聊天服务器
    public static final int EASE_CONNECT = 1;//表示已连接到聊天服务器
    /**
     * The reference is weak so that queued messages do not keep the fragment reachable; once the
     * fragment is collected, handleMessage does nothing.
     */
    private WeakReference<MessageFragment> fragmentReference;

    /**
     * The no-argument Handler constructor binds to the calling thread's Looper, so callbacks run
     * on the thread that created this handler.
     */
    public EasemobConnectHandler(MessageFragment msgFragment) {
        fragmentReference = new WeakReference<>(msgFragment);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageFragment msgFragment = fragmentReference.get();
        if (msgFragment == null) {
            return;
        }

        switch (msg.what) {
            case EASE_DISCONNECT:
                msgFragment.onConnectionDisconnected();
                break;
            case EASE_CONNECT:
                msgFragment.onConnectionConnected();
                break;
            default:
                break;
        }
    }

}
