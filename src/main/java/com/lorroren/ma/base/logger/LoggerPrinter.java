/*
 * Printer that formats a message with its arguments, appends any throwable's stack trace, and
 * hands the text to the Settings' LogTool in pieces of at most CHUNK_SIZE characters. A tag set
 * through t() applies only to the next log call on the same thread; otherwise the tag from init is
 * used, "MA" by default. json and xml pretty-print their input and log it at debug level, or log
 * an error when parsing fails. log is synchronized, so the chunks of one message are not
 * interleaved with chunks from another call on this printer.
 */
package com.lorroren.ma.base.logger;

import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Printer的实现：格式化消息后按级别交给LogTool输出，超长的消息分段输出
 */
class LoggerPrinter implements Printer {

    private static final String DEFAULT_TAG = "MA";
    /**
     * Android单条日志的最大长度
     */
    private static final int CHUNK_SIZE = 4000;

    /**
     * Changed only by init, and only to a non-blank value.
     */
    private String tag = DEFAULT_TAG;
    private final Settings settings = new Settings();
    /**
     * 只对下一次输出有效的tag
     */
    private final ThreadLocal<String> localTag = new ThreadLocal<>();

    @Override
    public Settings init(String tag) {
        // A null, empty or whitespace-only tag keeps the current one; settings is returned either
        // way so calls can be chained.
        if (tag != null && tag.trim().length() > 0) {
            this.tag = tag;
        }
        return settings;
    }

    @Override
    public Printer t(String tag, int methodCount) {
        // A null tag leaves any pending one-shot tag unchanged.
        if (tag != null) {
            localTag.set(tag);
        }
        return this;
    }

    @Override
    public Settings getSettings() {
        return settings;
    }

    @Override
    public void v(String message, Object... args) {
        log(Log.VERBOSE, null, message, args);
    }

    @Override
    public void d(String message, Object... args) {
        log(Log.DEBUG, null, message, args);
    }

    @Override
    public void i(String message, Object... args) {
        log(Log.INFO, null, message, args);
    }

    @Override
    public void w(String message, Object... args) {
        log(Log.WARN, null, message, args);
    }

    @Override
    public void e(String message, Object... args) {
        log(Log.ERROR, null, message, args);
    }

    @Override
    public void e(Throwable throwable, String message, Object... args) {
        log(Log.ERROR, throwable, message, args);
    }

    @Override
    public void wtf(String message, Object... args) {
        log(Log.ASSERT, null, message, args);
    }

    @Override
    public void json(String json) {
        try {
            // Parses the text and re-serializes it with pretty format on, so fastjson supplies the
            // indentation; the output goes through d and is chunked like any message.
            d(JSON.toJSONString(JSON.parse(json), true));
        } catch (Exception e) {
            e(e, "Invalid Json");
        }
    }

    @Override
    public void xml(String xml) {
        try {
            Source xmlInput = new StreamSource(new StringReader(xml));
            StreamResult xmlOutput = new StreamResult(new StringWriter());
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // Namespaced key that Apache-based transformers read to set a 2-space indent.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            transformer.transform(xmlInput, xmlOutput);
            // Inserts a line break after the first '>', which normally ends the XML declaration,
            // so the document body starts on its own line.
            d(xmlOutput.getWriter().toString().replaceFirst(">", ">\n"));
        } catch (Exception e) {
            e(e, "Invalid xml");
        }
    }

    @Override
    public void clear() {
        // Drops any pending one-shot tag for the calling thread.
        localTag.remove();
    }

    private synchronized void log(int priority, Throwable throwable, String msg, Object... args) {
        // The tag is read and removed before the level check, so a tag set by t() is used up even
        // when logging is off and never carries into a later call.
        String curTag = localTag.get();
        localTag.remove();
        if (settings.getLogLevel() == LogLevel.NONE) {
            return;
        }
        String message = msg == null ? "" : msg;
        if (args != null && args.length > 0) {
            try {
                // When the format and the args do not match, for example "%d" with a String,
                // format throws and the unformatted text is logged.
                message = String.format(message, args);
            } catch (Exception e) {
                // 格式不匹配时原样输出
            }
        }
        if (throwable != null) {
            // Appends the full stack trace to the message, so long traces are usually split into
            // several chunks.
            message = message + " : " + Log.getStackTraceString(throwable);
        }
        if (curTag == null) {
            curTag = tag;
        }
        // The i == 0 clause makes an empty message still produce one empty chunk. Example: 9000
        // characters give the chunks 0–4000, 4000–8000 and 8000–9000.
        for (int i = 0; i < message.length() || i == 0; i += CHUNK_SIZE) {
            logChunk(priority, curTag, message.substring(i, Math.min(message.length(), i + CHUNK_SIZE)));
        }
    }

    private void logChunk(int priority, String tag, String chunk) {
        // Fetched for each chunk; Settings creates the Android tool on first use.
        LogTool logTool = settings.getLogTool();
        switch (priority) {
            case Log.VERBOSE:
                logTool.v(tag, chunk);
                break;
            case Log.INFO:
                logTool.i(tag, chunk);
                break;
            case Log.WARN:
                logTool.w(tag, chunk);
                break;
            case Log.ERROR:
                logTool.e(tag, chunk);
                break;
            case Log.ASSERT:
                logTool.wtf(tag, chunk);
                break;
            // Log.DEBUG and any unknown priority are logged at debug level.
            default:
                logTool.d(tag, chunk);
                break;
        }
    }
}
