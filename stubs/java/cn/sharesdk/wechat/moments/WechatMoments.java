// Stand-in for ShareSDK 2.x (cn.sharesdk.wechat.moments.WechatMoments): the WeChat Moments platform; a share is recorded, not sent
// (see cn.sharesdk.framework.Platform).
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

/** 微信朋友圈，客户端应用包名 com.tencent.mm。 */
public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    public WechatMoments() {
        super("com.tencent.mm");
    }
}
