// Stand-in for the Easemob IM SDK 2.x: SDK entry; init keeps the application context (used by EaseUI's notifier).
package com.easemob.chat;

import android.content.Context;

public class EMChat {
    private static final EMChat instance = new EMChat();
    private volatile Context appContext;

    private EMChat() {
    }

    public static EMChat getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** init 之前为 null */
    public Context getAppContext() {
        return appContext;
    }
}
