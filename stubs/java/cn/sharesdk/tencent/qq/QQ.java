// Stand-in for ShareSDK 2.x (cn.sharesdk.tencent.qq.QQ): the QQ platform; a share is recorded, not sent
// (see cn.sharesdk.framework.Platform).
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

/** QQ，客户端应用包名 com.tencent.mobileqq。 */
public class QQ extends Platform {
    public static final String NAME = "QQ";

    public QQ() {
        super("com.tencent.mobileqq");
    }
}
