/*
 * Singleton wrapper around the chat SDK. init sets up EaseUI with a custom notifier.
 * registerGroupAndContactListener deletes a group's conversation when the user is removed from
 * that group. logout clears the stored user name and then hands off to the chat manager. The
 * instance and its UserProfileManager are built lazily through a holder class on the first
 * getInstance call.
 */
package com.easemob.easeui;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.GroupChangeListener;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.model.MAEaseNotifier;
import com.lorroren.ma.domain.UserInfoPO;

/**
 * 环信帮助类：初始化聊天和EaseUI、安装本应用的消息通知、记录当前聊天用户、退出登录
 */
public class EasemobHelper {

    /**
     * Set by setCurrentUserName and reset to null in logout.
     */
    private String currentUserName;
    private GroupChangeListener groupChangeListener;
    private UserProfileManager userProfileManager = new UserProfileManager();

    private EasemobHelper() {
    }

    /**
     * Holder idiom: the JVM initializes this nested class, and so builds INSTANCE, only on the
     * first getInstance call, and class initialization runs once even under concurrent calls.
     */
    private static class EasemobHelperHolder {
        private static final EasemobHelper INSTANCE = new EasemobHelper();
    }

    public static EasemobHelper getInstance() {
        return EasemobHelperHolder.INSTANCE;
    }

    /**
     * 初始化EaseUI，新消息交给MAEaseNotifier处理（系统消息转为应用事件）
     */
    public void init(Context context) {
        EaseUI.getInstance().init(context);
        EaseUI.getInstance().setNotifier(new MAEaseNotifier());
    }

    public void setCurrentUserName(String username) {
        this.currentUserName = username;
    }

    /**
     * 被移出群组时删除该群的会话；只注册一次
     */
    public synchronized void registerGroupAndContactListener() {
        // The synchronized method and this null check keep the listener to a single registration,
        // so repeated calls add no second listener.
        if (groupChangeListener == null) {
            groupChangeListener = new GroupChangeListener() {
                @Override
                public void onUserRemoved(String groupId, String groupName) {
                    // The group id is passed as the conversation key, so the group's local
                    // conversation goes away with the membership.
                    EMChatManager.getInstance().deleteConversation(groupId, true);
                }
            };
            EMGroupManager.getInstance().addGroupChangeListener(groupChangeListener);
        }
    }

    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        // Cleared before the SDK call, so it is null even if the logout callback later reports an
        // error.
        currentUserName = null;
        EMChatManager.getInstance().logout(unbindDeviceToken, callback);
    }

    public UserProfileManager getUserProfileManager() {
        return userProfileManager;
    }

    /**
     * 把当前用户的昵称同步到聊天服务器
     */
    public static class UserProfileManager {
        public void asyncSaveCurrentUserInfo(final UserInfoPO po) {
            // A null profile does nothing and starts no thread.
            if (po == null) {
                return;
            }
            // The nickname update runs on a new plain thread so the caller, which may be the UI
            // thread, does not wait; no result reaches the caller.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    EMChatManager.getInstance().updateCurrentUserNick(po.getNickname());
                }
            }).start();
        }
    }
}
