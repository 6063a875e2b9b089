// Stand-in for Qiniu Android SDK 7.x (com.qiniu.android.storage.UpCompletionHandler): called on the
// main thread when an upload ends.
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

/** 上传结束回调；response 为服务器回复的 JSON 对象，回复不是 JSON 对象时为 null。 */
public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject response);
}
