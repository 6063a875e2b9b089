// Stand-in for EaseUI 2.x EaseChatInputMenu: only the app's nested listener of the input menu's extend button
// (the input row itself is built by EaseChatFragment).
package com.easemob.easeui.widget;

public class EaseChatInputMenu {

    public interface ExtendInputMenuClickListener {
        void extendClick();
    }
}
