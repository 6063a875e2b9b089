// Stand-in for the Easemob IM SDK 2.x: login/logout, in-memory conversations per user, sending, listeners.
// No chat server can be had: login checks the account with the backend stand-in (POST <MA_SERVER_ADDR>/chat/login,
// MA_SERVER_ADDR is the running application's manifest meta-data); deliverIncomingMessage is the "network" side
// that hands a received message in.
package com.easemob.chat;

import android.app.AppGlobals;
import android.app.Application;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private static final String TAG = "EMChatManager";
    /** 参数错误（用户名或密码为空、接收方为空） */
    private static final int ERROR_INVALID_PARAM = -1;
    /** 未登录 */
    private static final int ERROR_NOT_LOGIN = -2;
    /** 用户名或密码错误 */
    private static final int ERROR_WRONG_PASSWORD = -3;
    /** 连不上服务器 */
    private static final int ERROR_NETWORK = -4;
    private static final EMChatManager instance = new EMChatManager();

    private volatile String currentUser;
    /** 每个用户的会话，再次登录时还在（代替 SDK 的本地数据库） */
    private final Map<String, Hashtable<String, EMConversation>> conversationsOfUser = new HashMap<String, Hashtable<String, EMConversation>>();
    /** 删除时保留了聊天记录的会话，再次打开或 loadAllConversations 时恢复 */
    private final Map<String, Map<String, EMConversation>> keptOfUser = new HashMap<String, Map<String, EMConversation>>();
    private volatile Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();
    private volatile Map<String, EMConversation> kept = new HashMap<String, EMConversation>();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
    private final CopyOnWriteArrayList<EMEventListener> eventListeners = new CopyOnWriteArrayList<EMEventListener>();

    private EMChatManager() {
    }

    public static EMChatManager getInstance() {
        return instance;
    }

    /** 异步登录：向后端替身核对环信账号和密码，对上才成功，回调在工作线程 */
    public void login(final String username, final String password, final EMCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                    if (callback != null) callback.onError(ERROR_INVALID_PARAM, "用户名或密码为空");
                    return;
                }
                int code;
                try {
                    code = accountCheck(username, password);
                } catch (Exception e) {
                    if (callback != null) callback.onError(ERROR_NETWORK, "无法连接服务器");
                    return;
                }
                if (code != HttpURLConnection.HTTP_OK) {
                    if (callback != null) callback.onError(ERROR_WRONG_PASSWORD, "用户名或密码错误");
                    return;
                }
                synchronized (EMChatManager.this) {
                    Hashtable<String, EMConversation> table = conversationsOfUser.get(username);
                    if (table == null) {
                        table = new Hashtable<String, EMConversation>();
                        conversationsOfUser.put(username, table);
                        keptOfUser.put(username, new HashMap<String, EMConversation>());
                    }
                    conversations = table;
                    kept = keptOfUser.get(username);
                    currentUser = username;
                }
                if (callback != null) callback.onSuccess();
                for (EMConnectionListener listener : connectionListeners) {
                    listener.onConnected();
                }
            }
        }, "EMChatManager-login").start();
    }

    /** POST <MA_SERVER_ADDR>/chat/login?username=&password=，返回状态码：200 为账号密码相符 */
    private static int accountCheck(String username, String password) throws Exception {
        Application app = AppGlobals.getInitialApplication();
        String addr = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA)
                .metaData.getString("MA_SERVER_ADDR");
        HttpURLConnection conn = (HttpURLConnection) new URL(addr.replaceAll("/$", "") + "/chat/login?username="
                + URLEncoder.encode(username, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8")).openConnection();
        try {
            conn.setRequestMethod("POST");
            return conn.getResponseCode();
        } finally {
            conn.disconnect();
        }
    }

    public synchronized void logout() {
        currentUser = null;
        conversations = new Hashtable<String, EMConversation>();
        kept = new HashMap<String, EMConversation>();
    }

    /** 异步登出，回调在工作线程（callback 可为 null） */
    public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // unbindDeviceToken is ignored here, while the SDK can also unbind the device's
                // push token when logging out.
                logout();
                if (callback != null) callback.onSuccess();
            }
        }, "EMChatManager-logout").start();
    }

    /** 未登录时为 null */
    public String getCurrentUser() {
        return currentUser;
    }

    /** 未登录时为 false；替身不保存昵称 */
    public synchronized boolean updateCurrentUserNick(String nick) {
        return currentUser != null;
    }

    /** 会话都在内存里，这里把删除时保留了记录的会话重新载入 */
    public synchronized void loadAllConversations() {
        synchronized (conversations) {
            for (Map.Entry<String, EMConversation> entry : kept.entrySet()) {
                if (!conversations.containsKey(entry.getKey())) conversations.put(entry.getKey(), entry.getValue());
            }
            kept.clear();
        }
    }

    /** 当前用户的全部会话（同一个对象，修改时锁住它） */
    public Hashtable<String, EMConversation> getAllConversations() {
        return conversations;
    }

    /** 单聊会话，没有时新建 */
    public EMConversation getConversation(String username) {
        return getConversation(username, false);
    }

    /** 没有时新建；已有的会话保持原来的类型 */
    public synchronized EMConversation getConversation(String username, boolean isGroup) {
        synchronized (conversations) {
            EMConversation conversation = conversations.get(username);
            if (conversation == null) {
                conversation = kept.remove(username);
                if (conversation == null) conversation = new EMConversation(username, isGroup);
                conversations.put(username, conversation);
            }
            return conversation;
        }
    }

    /** deleteMessages 为 false 时保留聊天记录 */
    public synchronized boolean deleteConversation(String username, boolean deleteMessages) {
        synchronized (conversations) {
            EMConversation conversation = conversations.remove(username);
            if (conversation != null && !deleteMessages) kept.put(username, conversation);
            return conversation != null;
        }
    }

    public int getUnreadMsgsCount() {
        int count = 0;
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                count += conversation.getUnreadMsgCount();
            }
        }
        return count;
    }

    /**
     * 发送：消息存入接收方的会话（群聊按群组id），状态 SUCCESS；未登录时状态 FAIL。
     * 回调在调用线程，可为 null。
     */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        if (TextUtils.isEmpty(message.getTo())) {
            message.setStatus(EMMessage.Status.FAIL);
            if (callback != null) callback.onError(ERROR_INVALID_PARAM, "接收方为空");
            return;
        }
        String user = currentUser;
        if (message.getFrom() == null) message.setFrom(user);
        message.setStatus(EMMessage.Status.INPROGRESS);
        getConversation(message.getTo(), message.getChatType() == EMMessage.ChatType.GroupChat).addMessage(message);
        if (user == null) {
            message.setStatus(EMMessage.Status.FAIL);
            if (callback != null) callback.onError(ERROR_NOT_LOGIN, "未登录");
        } else {
            // The message counts as sent at once, with no server round trip, whereas the SDK
            // reports success only after the chat server has accepted it.
            message.setStatus(EMMessage.Status.SUCCESS);
            if (callback != null) callback.onSuccess();
        }
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) connectionListeners.add(listener);
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    /** 重复注册同一个监听只算一次 */
    public void registerEventListener(EMEventListener listener) {
        if (listener != null) eventListeners.addIfAbsent(listener);
    }

    public void unregisterEventListener(EMEventListener listener) {
        eventListeners.remove(listener);
    }

    /**
     * "网络"一侧：收到一条消息（createReceiveMessage 创建，设好 from、to、chatType 和消息体）。
     * 存入会话（单聊按发送方，群聊按群组id），记为未读，再在调用线程通知各事件监听 EventNewMessage。
     * 未登录时丢弃。
     */
    public void deliverIncomingMessage(EMMessage message) {
        if (message.getDirect() != EMMessage.Direct.RECEIVE) {
            throw new IllegalArgumentException("需为 createReceiveMessage 创建的消息");
        }
        if (currentUser == null) {
            Log.w(TAG, "未登录，丢弃消息 " + message.getMsgId());
            return;
        }
        boolean group = message.getChatType() == EMMessage.ChatType.GroupChat;
        message.setUnread(true);
        message.setStatus(EMMessage.Status.SUCCESS);
        getConversation(group ? message.getTo() : message.getFrom(), group).addMessage(message);
        EMNotifierEvent event = new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message);
        for (EMEventListener listener : eventListeners) {
            listener.onEvent(event);
        }
    }
}
