package com.lorroren.ma.base.logger;

/**
 * 打印接口
 *
 */
public interface Printer {
    /**
     * Provide the {@link Settings} for logger instance.
     */
    Settings init(String tag);

    /**
     * This method allows to change settings for each print. e.g. you can change methodCount, methodOffset here
     * otherwise would return settings that initialized in {@link #init(String)}},
     *
     * @param tag the tag can be null, in this case you can set the tag in {@link #init(String)}
     */
    Printer t(String tag, int methodCount);

    /**
     * Returns the settings currently in effect, which may be the per-print ones set by t(String,
     * int) until clear() is called.
     */
    Settings getSettings();

    /**
     * Log.VERBOSE
     */
    void v(String message, Object... args);

    /**
     * Log.DEBUG
     */
    void d(String message, Object... args);

    /**
     * Log.INFO
     */
    void i(String message, Object... args);

    /**
     * Log.WARN
     */
    void w(String message, Object... args);

    /**
     * Log.ERROR
     */
    void e(String message, Object... args);

    /**
     * Log.ERROR
     */
    void e(Throwable throwable, String message, Object... args);

    /**
     * Log.ASSERT
     */
    void wtf(String message, Object... args);

    /**
     * Formats the json content and print it
     *
     * @param json the json content
     */
    void json(String json);

    /**
     * Formats the xml content and print it
     *
     * @param xml the xml content
     */
    void xml(String xml);

    /**
     * Clear log format settings, for {@link #t(String, int)}
     */
    void clear();
}
