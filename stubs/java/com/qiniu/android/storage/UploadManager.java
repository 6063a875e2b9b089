// Stand-in for Qiniu Android SDK 7.x (com.qiniu.android.storage.UploadManager): Qiniu's cloud can't
// be had, so the file goes to the backend stand-in instead: on a background thread the file's bytes
// are POSTed to <MA_SERVER_ADDR>/upload?key=<key>&token=<token> (MA_SERVER_ADDR is the running
// application's manifest meta-data), and the handler is called on the main thread.
package com.qiniu.android.storage;

import android.app.AppGlobals;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** 上传管理：回复 200 为成功，其他状态码原样放进 ResponseInfo。 */
public final class UploadManager {
    private static final int NETWORK_ERROR = -1;
    private static final int FILE_ERROR = -3;
    private static final int INVALID_TOKEN = -5;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The options argument is never read here. In the Qiniu SDK, UploadOptions carries settings
     * such as extra parameters, a MIME type, a progress handler and a cancellation signal, and the
     * upload uses them.
     */
    public void put(final String filePath, final String key, final String token,
                    final UpCompletionHandler handler, UploadOptions options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResponseInfo info;
                JSONObject response = null;
                File file = filePath == null ? null : new File(filePath);
                // Only a blank token is rejected here, so any other string reaches the server. The
                // Qiniu SDK also rejects a token it cannot parse as an upload token.
                if (token == null || token.trim().isEmpty()) {
                    info = new ResponseInfo(INVALID_TOKEN);
                } else if (file == null || !file.isFile() || !file.canRead()) {
                    info = new ResponseInfo(FILE_ERROR);
                } else {
                    HttpURLConnection conn = null;
                    try {
                        conn = (HttpURLConnection) new URL(serverAddress() + "/upload?key="
                                + URLEncoder.encode(key, "UTF-8") + "&token=" + URLEncoder.encode(token, "UTF-8"))
                                .openConnection();
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/octet-stream");
                        conn.setFixedLengthStreamingMode(file.length());
                        try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
                            copy(in, out);
                        }
                        int code = conn.getResponseCode();
                        InputStream body = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                        String text = "";
                        if (body != null) {
                            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                            try (InputStream in = body) {
                                copy(in, bytes);
                            }
                            text = bytes.toString("UTF-8");
                        }
                        try {
                            response = new JSONObject(text);
                        } catch (Exception notJson) {
                            response = null;
                        }
                        info = new ResponseInfo(code);
                    } catch (Exception e) {
                        info = new ResponseInfo(NETWORK_ERROR);
                    } finally {
                        if (conn != null) conn.disconnect();
                    }
                }
                final ResponseInfo result = info;
                final JSONObject json = response;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.complete(key, result, json);
                    }
                });
            }
        }, "UploadManager").start();
    }

    /** 当前应用清单里 meta-data MA_SERVER_ADDR 的值，去掉结尾的斜杠。 */
    private static String serverAddress() throws PackageManager.NameNotFoundException {
        Application app = AppGlobals.getInitialApplication();
        ApplicationInfo ai = app.getPackageManager()
                .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
        String addr = ai.metaData == null ? null : ai.metaData.getString("MA_SERVER_ADDR");
        if (addr == null) throw new IllegalStateException("manifest meta-data MA_SERVER_ADDR missing");
        return addr.endsWith("/") ? addr.substring(0, addr.length() - 1) : addr;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
    }
}
