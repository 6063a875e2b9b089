// Stand-in for the Easemob IM SDK 2.x: listener of group changes registered with EMGroupManager.
package com.easemob.chat;

public interface GroupChangeListener {
    /** 当前用户被移出群组 */
    void onUserRemoved(String groupId, String groupName);
}
