/*
 * Keeps invite messages in a private SharedPreferences file keyed by peer user name, and offers
 * only removal by that key.
 */
package com.easemob.easeui.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 邀请消息：按对方的用户名保存在本地。删除会话时一并删除与该用户的邀请消息。
 * 本应用的群组都随任务加入，不产生好友或入群邀请，所以这里只有删除。
 */
public class InviteMessageDao {

    private static final String PREFS_NAME = "ma_invite_message";

    private SharedPreferences prefs;

    public InviteMessageDao(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 删除与某个用户的邀请消息
     */
    public void deleteMessage(String username) {
        // apply() writes in the background, and removing a key that is absent changes nothing.
        prefs.edit().remove(username).apply();
    }
}
