// Stand-in for EaseUI 2.x EaseCustomChatRowProvider: the app only returns null for it, so it has no members here.
package com.easemob.easeui.widget.chatrow;

public interface EaseCustomChatRowProvider {
}
