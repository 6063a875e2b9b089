// Stand-in for ShareSDK 2.x (cn.sharesdk.sina.weibo.SinaWeibo): the Sina Weibo platform; a share is recorded, not sent
// (see cn.sharesdk.framework.Platform).
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

/** 新浪微博，客户端应用包名 com.sina.weibo。 */
public class SinaWeibo extends Platform {
    public static final String NAME = "SinaWeibo";

    public SinaWeibo() {
        super("com.sina.weibo");
    }
}
