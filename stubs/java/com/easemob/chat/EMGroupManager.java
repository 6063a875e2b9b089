// Stand-in for the Easemob IM SDK 2.x: the groups the current user joined, kept in memory per user, and group listeners.
package com.easemob.chat;

import android.text.TextUtils;

import com.easemob.exceptions.EaseMobException;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMGroupManager {
    private static final EMGroupManager instance = new EMGroupManager();
    private final Map<String, Set<String>> groupsOfUser = new HashMap<String, Set<String>>();
    private final List<GroupChangeListener> listeners = new CopyOnWriteArrayList<GroupChangeListener>();

    private EMGroupManager() {
    }

    public static EMGroupManager getInstance() {
        return instance;
    }

    /** 群组都在内存里，没有要从本地库载入的 */
    public void loadAllGroups() {
    }

    /** 阻塞调用；未登录或群组id为空时抛出 */
    public void joinGroup(String groupId) throws EaseMobException {
        if (TextUtils.isEmpty(groupId)) throw new EaseMobException("群组id为空");
        groupsOf().add(groupId);
    }

    public void addGroupChangeListener(GroupChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    private synchronized Set<String> groupsOf() throws EaseMobException {
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user == null) throw new EaseMobException("未登录");
        Set<String> groups = groupsOfUser.get(user);
        if (groups == null) {
            groups = Collections.synchronizedSet(new HashSet<String>());
            groupsOfUser.put(user, groups);
        }
        return groups;
    }
}
