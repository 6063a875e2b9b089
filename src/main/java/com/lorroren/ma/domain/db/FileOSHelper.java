/*
 * Uploads a local file to Qiniu cloud storage under a generated name and reports that name on
 * success. An upload token is fetched from the app server and cached in the static QN_TOKEN, and
 * uploads reuse it. When Qiniu answers with status -5 the token is cleared, and one refresh and
 * one retry follow. The haveObtainToken flag, reset at the start of each UploadFileToQiniu call,
 * limits that to a single retry. All of this state is static, so concurrent uploads share the
 * token and the flag.
 */
package com.lorroren.ma.domain.db;

import android.net.Uri;

import com.lorroren.ma.base.MAException;
import com.lorroren.ma.base.http.HttpHandler;
import com.lorroren.ma.base.http.HttpLoader;
import com.lorroren.ma.base.http.MAResponse;
import com.lorroren.ma.base.http.Parameter;
import com.lorroren.ma.base.logger.Logger;
import com.lorroren.ma.utils.DateTimeUtils;
import com.lorroren.ma.utils.StringUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import org.json.JSONObject;

/**
 * 私有云存储助手
 */
public class FileOSHelper {

    /**
     * A blank value means no token is cached, which makes UploadFileToQiniu fetch one first.
     */
    private static String QN_TOKEN = "";
    private static UploadManager uploadManager = new UploadManager();
    /**
     * Shared Parameter for token requests, set to 3 retries in the static block.
     */
    private static Parameter params = new Parameter();
    /**
     * Becomes true once a token refresh has run after a -5 upload status, so a second -5 ends in
     * failure instead of looping.
     */
    private static boolean haveObtainToken = false;

    static {
        params.setRetryTime(3);
        Logger.init("FileOSHelper");
    }

    private static String getAndroidFileName() {
        // The key is "anz" plus a date-based random string, and it is also the value handed to the
        // caller on success.
        return "anz" + DateTimeUtils.getCurrentDateRandomStr();
    }

    private static void obtainQnToken(final CallBack<String> callBack) {
        HttpLoader.getInstance().getQiniuToken(params, new HttpHandler() {
            @Override
            public void success(MAResponse response) {
                // A token is accepted only when the state equals 2 and the body is non-blank; the
                // trimmed body is cached before the callback runs, so later uploads skip this
                // request.
                if (response.getState() == 2 && StringUtils.isNotBlank(response.getResult())) {
                    QN_TOKEN = StringUtils.trim(response.getResult());
                    callBack.onSuccess(QN_TOKEN);
                    Logger.d("obtain qiniu token success");
                } else {
                    callBack.onFail(new MAException(response.getMessage()));
                }
            }

            @Override
            public void fail(MAException ex) {
                Logger.d("obtain qiniu token fail!");
                callBack.onFail(ex);
            }
        });
    }

    public static void UploadFileToQiniu(final Uri fileUri, final CallBack<String> callBack) {
        // The key is chosen once per call, so the retry after a refresh uploads under the same
        // name.
        final String fileKey = getAndroidFileName();
        // Reset per upload, so each new upload gets its own single refresh.
        haveObtainToken = false;
        if (StringUtils.isBlank(QN_TOKEN)) {
            //reobtain token
            obtainQnToken(new CallBack<String>() {
                @Override
                public void onSuccess(String object) {
                    // Uses the token just returned, which QN_TOKEN already holds.
                    uploadFile(object, fileUri.getPath(), fileKey, callBack);
                }

                @Override
                public void onFail(MAException e) {
                    callBack.onFail(e);
                }
            });
        } else {
            uploadFile(QN_TOKEN, fileUri.getPath(), fileKey, callBack);
        }
    }

    private static void uploadFile(final String token, final String filePath, final String fileName, final CallBack<String> callBack) {
        try {
            // The final null passes no upload options to the Qiniu UploadManager.
            uploadManager.put(filePath, fileName, token,
                    new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info,
                                             JSONObject response) {
                            if (info.isOK()) {
                                // Reports the generated key rather than the key Qiniu passes back.
                                callBack.onSuccess(fileName);
                            } else if(info.statusCode == -5) {
                                //token 过期
                                QN_TOKEN="";
                                if(haveObtainToken){
                                    callBack.onFail(new MAException("upload fileto qiniu server fail"));
                                }else {
                                    //重新申请Token 上传一次
                                    obtainQnToken(new CallBack<String>() {
                                        @Override
                                        public void onSuccess(String object) {
                                            // Set before retrying, so a -5 on the retried upload
                                            // fails instead of fetching again.
                                            haveObtainToken = true;
                                            uploadFile(object, filePath, fileName, callBack);
                                        }

                                        @Override
                                        public void onFail(MAException e) {
                                            haveObtainToken = true;
                                            callBack.onFail(e);
                                        }
                                    });
                                }

                            } else {
                                callBack.onFail(new MAException("upload file to qiniu server fail"));
                                Logger.d("upload file to qiniu server fail, Msg:%s", String.valueOf(response));
                            }
                        }
                    }, null);
        } catch (Exception e) {
            // Exceptions thrown by put are reported through onFail with their message and cause.
            callBack.onFail(new MAException(e.getMessage(),e.getCause()));
            Logger.e(e, "upload file to qiniu error! filePath:%s<<<<fileName:%s>>>>", filePath, fileName);
        }
    }

}
