// Stand-in for ShareSDK 2.x (cn.sharesdk.framework.Platform): a share platform. A share service
// can't be had here: share(params) records the params as this platform's last share
// (getLastShareParams), and isClientValid() tells whether the platform's client app is installed.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.pm.PackageManager;

/** 分享平台。 */
public abstract class Platform {
    private final String clientPackage;
    private ShareParams lastShareParams;

    protected Platform(String clientPackage) {
        this.clientPackage = clientPackage;
    }

    /** 客户端应用（如微信 com.tencent.mm）已安装时为 true；未 initSDK 时为 false。 */
    public boolean isClientValid() {
        Context context = ShareSDK.getContext();
        if (context == null) return false;
        try {
            context.getPackageManager().getPackageInfo(clientPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** 记下这次分享的内容，作为本平台最近一次分享。 */
    public void share(ShareParams params) {
        lastShareParams = params;
    }

    /** 最近一次分享的内容；没有分享过时为 null。 */
    public ShareParams getLastShareParams() {
        return lastShareParams;
    }

    /** 分享内容。 */
    public static class ShareParams {
        private String title;
        private String text;
        private String url;
        private String titleUrl;
        private String imageUrl;

        /**
         * The share type is dropped here, unlike ShareSDK's ShareParams, which keeps it with the
         * other fields.
         */
        public void setShareType(int shareType) {
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }

        public String getUrl() {
            return url;
        }

        public String getTitleUrl() {
            return titleUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
