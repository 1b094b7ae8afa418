/*
 * All public methods funnel into the private print. It builds one line and sends it to logcat.
 * When init has enabled it, it also appends the line with a timestamp to log.txt in logDir. The
 * two flags are static and shared by every caller in the process.
 */
package com.lanrabex.tradeapp.utils;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Logcat output; log / d / debug are the debug level, i / info the info level. The second tag is a
 * free sub-tag and may be empty. Null tags and messages are printed as "null".
 */
public final class LogUtils {

    private static volatile boolean writeToFile = false;
    private static volatile String logDir;

    private LogUtils() {
    }

    /**
     * @param toFile 是否同时写入 logDir 下的 log.txt
     * @param dir    日志目录（以 / 结尾）
     */
    public static void init(boolean toFile, String dir) {
        // File output needs a directory; a null dir keeps logging to logcat only.
        writeToFile = toFile && dir != null;
        logDir = dir;
    }

    public static void log(String tag, String subTag, String msg) {
        print(Log.DEBUG, tag, subTag, msg);
    }

    public static void d(String tag, String subTag, String msg) {
        print(Log.DEBUG, tag, subTag, msg);
    }

    public static void debug(String tag, String subTag, String msg) {
        print(Log.DEBUG, tag, subTag, msg);
    }

    public static void i(String tag, String subTag, String msg) {
        print(Log.INFO, tag, subTag, msg);
    }

    public static void info(String tag, String subTag, String msg) {
        print(Log.INFO, tag, subTag, msg);
    }

    public static void error(String tag, String subTag, String msg) {
        print(Log.ERROR, tag, subTag, msg);
    }

    public static void print(String tag, String msg) {
        print(Log.DEBUG, tag, null, msg);
    }

    private static void print(int priority, String tag, String subTag, String msg) {
        // The sub-tag is dropped when null, empty or equal to the tag: tag Foo, sub-tag Foo and
        // message hi log just hi, while sub-tag bar gives bar: hi.
        String text = (subTag == null || subTag.isEmpty() || subTag.equals(tag))
                ? String.valueOf(msg) : subTag + ": " + msg;
        Log.println(priority, String.valueOf(tag), text);
        if (writeToFile) {
            writeFile(tag + " " + text);
        }
    }

    /**
     * Synchronized so lines from different threads are appended one at a time; the writer opens in
     * append mode and closes after each line.
     */
    private static synchronized void writeFile(String line) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(logDir + "log.txt", true)) {
            writer.write(time + " " + line + "\n");
        } catch (IOException e) {
            Log.w("LogUtils", e);
        }
    }
}
