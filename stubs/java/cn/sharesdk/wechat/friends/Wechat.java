// Stand-in for ShareSDK 2.x (cn.sharesdk.wechat.friends.Wechat): the WeChat platform; a share is recorded, not sent
// (see cn.sharesdk.framework.Platform).
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

/** 微信好友，客户端应用包名 com.tencent.mm。 */
public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat() {
        super("com.tencent.mm");
    }
}
