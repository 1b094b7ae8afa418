/*
 * Thin BigDecimal helpers: scale does the work and the other two-argument methods call it, while
 * format and the one-argument formatAmount print without exponent.
 */
package com.lanrabex.tradeapp.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Every two-argument form sets the scale to exactly n digits and cuts the rest (RoundingMode.DOWN):
 * the same amount is shown through scale ("截取交易精度") and formatAmount, and the same price through
 * formatAmount and round, so all forms are one operation. Trailing zeros are kept ("0.0", "6.50").
 */
public final class NumberUtils {

    private NumberUtils() {
    }

    public static BigDecimal scale(BigDecimal value, int digits) {
        // DOWN cuts toward zero: 6.509 at 2 digits gives 6.50 and -6.509 gives -6.50; a larger
        // scale pads zeros, so 6.5 at 3 digits gives 6.500.
        return value.setScale(digits, RoundingMode.DOWN);
    }

    public static BigDecimal round(BigDecimal value, int digits) {
        return scale(value, digits);
    }

    public static BigDecimal roundDecimal(BigDecimal value, int digits) {
        return scale(value, digits);
    }

    public static BigDecimal setScale(BigDecimal value, int digits) {
        return scale(value, digits);
    }

    public static BigDecimal toScale(BigDecimal value, int digits) {
        return scale(value, digits);
    }

    public static BigDecimal formatScale(BigDecimal value, int digits) {
        return scale(value, digits);
    }

    public static BigDecimal formatAmount(BigDecimal value, int digits) {
        return scale(value, digits);
    }

    /**
     * Volume text, without exponent.
     */
    public static String format(BigDecimal value) {
        // toPlainString avoids the exponent form that toString can use: 1E+3 prints as 1000, and
        // trailing zeros stay.
        return value.toPlainString();
    }

    public static String formatAmount(BigDecimal value) {
        return format(value);
    }
}
