// Stand-in for the Easemob IM SDK 2.x: listener of the chat connection (told onConnected after a login).
package com.easemob;

public interface EMConnectionListener {
    void onConnected();

    /** error: SDK 2.x codes, e.g. -1023 账号被移除, -1014 账号在其他设备登录 */
    void onDisconnected(int error);
}
