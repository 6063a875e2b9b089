package com.lorroren.ma.base.logger;

/**
 * 日志输出级别
 *
 */
public enum LogLevel {
    /**
     * Log all json, http request&response
     */
    FULL,

    /**
     * Log nothing
     */
    NONE
}
