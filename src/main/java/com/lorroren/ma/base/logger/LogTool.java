/*
 * Declares a logging back end that takes a tag and a message at six severities, from verbose
 * through assert; each implementation decides where a message goes.
 */
package com.lorroren.ma.base.logger;

public interface LogTool {
    /**
     * Log.VERBOSE
     */
    void v(String tag, String msg);

    /**
     * Log.DEBUG
     */
    void d(String tag, String msg);

    /**
     * Log.INFO
     */
    void i(String tag, String msg);

    /**
     * Log.WARN
     */
    void w(String tag, String msg);

    /**
     * Log.ERROR
     */
    void e(String tag, String msg);

    /**
     * Log.ASSERT
     */
    void wtf(String tag, String msg);
}
