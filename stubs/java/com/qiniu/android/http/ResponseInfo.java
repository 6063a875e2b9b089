// Stand-in for Qiniu Android SDK 7.x (com.qiniu.android.http.ResponseInfo): the outcome of an upload
// made by UploadManager to the backend stand-in.
package com.qiniu.android.http;

/**
 * 上传结果：statusCode 为服务器的 HTTP 状态码，200 为成功；负数为未发出或未收到回复：
 * -1 网络错误，-3 文件不可读，-5 上传凭证无效（为空）。
 */
public final class ResponseInfo {
    public final int statusCode;

    public ResponseInfo(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isOK() {
        return statusCode == 200;
    }
}
