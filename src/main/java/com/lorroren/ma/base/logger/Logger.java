/*
 * Static logging facade over one shared LoggerPrinter. Before each call, printer() resets the
 * level from the app's debug flag, so a change in that flag takes effect on the next log call.
 * Logging is off while the application instance is null.
 */
package com.lorroren.ma.base.logger;

import com.lorroren.ma.MAApplication;

/**
 * 日志工具：静态方法委托给Printer；输出级别由MAApplication.isDebug()（meta-data MA_LOG_DEBUG）决定
 */
public final class Logger {

    private static final Printer printer = new LoggerPrinter();

    private Logger() {
    }

    public static Settings init(String tag) {
        // Sets the tag on the field directly; the following printer() call then refreshes the
        // level before the Settings are returned.
        printer.init(tag);
        return printer().getSettings();
    }

    public static void d(String message, Object... args) {
        printer().d(message, args);
    }

    public static void e(String message, Object... args) {
        printer().e(message, args);
    }

    public static void e(Throwable throwable, String message, Object... args) {
        printer().e(throwable, message, args);
    }

    /**
     * 当前是否输出日志
     */
    public static boolean isDebugEnabled() {
        // Goes through printer(), so it reflects the debug flag at the moment of the call.
        return printer().getSettings().getLogLevel() == LogLevel.FULL;
    }

    /**
     * 每次输出前按当前是否调试模式设置输出级别
     */
    private static Printer printer() {
        MAApplication app = MAApplication.getInstance();
        printer.getSettings().logLevel(app != null && app.isDebug() ? LogLevel.FULL : LogLevel.NONE);
        return printer;
    }
}
