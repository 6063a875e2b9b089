// Stand-in for Qiniu Android SDK 7.x (com.qiniu.android.storage.UploadOptions): the app passes only
// null, so the stand-in has no options.
package com.qiniu.android.storage;

/** 上传选项（替身无可选项）。 */
public final class UploadOptions {
}
