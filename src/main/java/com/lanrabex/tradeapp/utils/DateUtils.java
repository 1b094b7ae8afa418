/*
 * formatDate builds a new SimpleDateFormat on each call, so threads share no formatter; format
 * uses the caller's instance, which must not be shared between threads.
 */
package com.lanrabex.tradeapp.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {

    private DateUtils() {
    }

    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date);
    }

    /**
     * @param millis 毫秒时间戳
     */
    public static String format(long millis, SimpleDateFormat format) {
        return format.format(new Date(millis));
    }
}
