// Stand-in for EaseUI 2.x EaseUI: init (initialises EMChat) and the notifier hook; every EventNewMessage
// the chat manager delivers is handed to the installed notifier's onNewMsg.
package com.easemob.easeui.controller;

import android.content.Context;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.model.EaseNotifier;

public class EaseUI {
    private static final EaseUI instance = new EaseUI();
    private volatile EaseNotifier notifier;

    private final EMEventListener notifyListener = new EMEventListener() {
        @Override
        public void onEvent(EMNotifierEvent event) {
            EaseNotifier current = notifier;
            if (current != null && event.getEvent() == EMNotifierEvent.Event.EventNewMessage) {
                current.onNewMsg((EMMessage) event.getData());
            }
        }
    };

    private EaseUI() {
    }

    public static EaseUI getInstance() {
        return instance;
    }

    public synchronized boolean init(Context context) {
        EMChat.getInstance().init(context);
        return true;
    }

    /** 之后每条新消息都交给 notifier.onNewMsg（在投递消息的线程）；null 取消 */
    public void setNotifier(EaseNotifier notifier) {
        this.notifier = notifier;
        EMChatManager.getInstance().registerEventListener(notifyListener);
    }
}
