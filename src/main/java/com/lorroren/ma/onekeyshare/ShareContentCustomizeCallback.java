/*
 * Callback that receives the target platform and its share parameters, which an implementation may
 * change in place.
 */
package com.lorroren.ma.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
