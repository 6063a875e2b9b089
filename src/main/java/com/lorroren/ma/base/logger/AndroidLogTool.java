/*
 * LogTool that passes each tag and message straight to the matching android.util.Log method, with
 * no filtering or formatting. Settings supplies it as the default tool.
 */
package com.lorroren.ma.base.logger;

import android.util.Log;

/**
 * 使用android.util.Log输出日志
 */
class AndroidLogTool implements LogTool {

    @Override
    public void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    @Override
    public void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    @Override
    public void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    @Override
    public void wtf(String tag, String msg) {
        // Depending on system settings, Log.wtf may also report the event or end the process.
        Log.wtf(tag, msg);
    }
}
