/*
 * Mutable log settings shared with LoggerPrinter. The level defaults to FULL, and the output tool
 * is created as an AndroidLogTool the first time it is requested.
 */
package com.lorroren.ma.base.logger;

/**
 * 日志设置：输出级别和输出工具
 */
public class Settings {

    private LogLevel logLevel = LogLevel.FULL;

    private LogTool logTool;

    /**
     * Returns this so that calls can be chained.
     */
    public Settings logLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
        return this;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }

    public LogTool getLogTool() {
        if (logTool == null) {
            logTool = new AndroidLogTool();
        }
        return logTool;
    }
}
