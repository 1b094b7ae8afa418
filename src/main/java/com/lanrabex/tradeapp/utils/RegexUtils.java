/*
 * Checks strings against regular expressions, and always answers false for null input instead of
 * throwing.
 */
package com.lanrabex.tradeapp.utils;

import java.util.regex.Pattern;

public final class RegexUtils {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    private RegexUtils() {
    }

    public static boolean isEmail(String input) {
        return input != null && EMAIL.matcher(input).matches();
    }

    /**
     * The whole input must match the regex.
     */
    public static boolean matches(String regex, String input) {
        return input != null && Pattern.matches(regex, input);
    }

    public static boolean isMatch(String regex, String input) {
        return matches(regex, input);
    }
}
