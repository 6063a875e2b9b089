// Stand-in for EaseUI 2.x EaseNotifier: told of every new message (installed with EaseUI.setNotifier);
// shows one status-bar notification "sender: digest" for the latest message.
package com.easemob.easeui.model;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.utils.EaseCommonUtils;

public class EaseNotifier {
    private static final String TAG = "EaseNotifier";
    /** 新消息共用一个通知 */
    private static final int NOTIFY_ID = 341;

    public EaseNotifier() {
    }

    public synchronized void onNewMsg(EMMessage message) {
        String text = message.getFrom() + ": " + EaseCommonUtils.getMessageDigest(message);
        Context context = EMChat.getInstance().getAppContext();
        if (context == null) {
            Log.d(TAG, "EMChat 未初始化，不显示通知：" + text);
            return;
        }
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(text)
                .setTicker(text)
                .setAutoCancel(true);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, NOTIFY_ID, launch, PendingIntent.FLAG_UPDATE_CURRENT));
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFY_ID, builder.build());
    }
}
