// Stand-in for ShareSDK 2.x (cn.sharesdk.framework.ShareSDK): no share service can be had here; the
// platforms record what they are asked to share (see Platform).
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Map;

/** 分享入口：按名称取平台，每个名称一个实例，stopSDK 后重建。 */
public class ShareSDK {
    private static Context context;
    private static final Map<String, Platform> platforms = new HashMap<>();

    public static synchronized void initSDK(Context ctx) {
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
    }

    public static synchronized void stopSDK(Context ctx) {
        platforms.clear();
        context = null;
    }

    /** 未知名称返回 null。 */
    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            if (Wechat.NAME.equals(name)) platform = new Wechat();
            else if (WechatMoments.NAME.equals(name)) platform = new WechatMoments();
            else if (SinaWeibo.NAME.equals(name)) platform = new SinaWeibo();
            else if (QQ.NAME.equals(name)) platform = new QQ();
            else return null;
            platforms.put(name, platform);
        }
        return platform;
    }

    static synchronized Context getContext() {
        return context;
    }
}
