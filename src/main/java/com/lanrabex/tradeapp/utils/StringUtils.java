/*
 * Holds an emptiness check that accepts null and any CharSequence, such as a String.
 */
package com.lanrabex.tradeapp.utils;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * null or length 0; whitespace is not empty.
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
