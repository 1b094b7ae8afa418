/*
 * Number helpers for the chart labels. getUnitExponent picks a power of ten for a volume, getUnit
 * turns it into a localized unit string, and formatVolume divides by a given divisor and appends
 * that divisor's unit. getUnit reads its strings through MyApplication.getInstance().
 */
package com.lanrabex.tradeapp.k.format;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.main.MyApplication;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 数字格式化：精度、成交量单位（万、亿）
 */
public class DecimalFormatter {

    private static final String TAG = DecimalFormatter.class.getSimpleName();

    /**
     * Rounds half up to scale decimal places (a negative scale rounds to tens, hundreds, ...).
     */
    public static BigDecimal round(BigDecimal value, int scale) {
        // For example, 1.235 at scale 2 gives 1.24, and 1250 at scale −2 gives 1.3E+3.
        return value.setScale(scale, RoundingMode.HALF_UP);
    }

    /**
     * The unit for a volume: R.string.yi_unit from 10^8, R.string.wan_unit from 10^4, else "".
     */
    public static String getUnit(float vol) {
        int exponent = getUnitExponent(vol);
        if (exponent == 8) {
            return MyApplication.getInstance().getString(R.string.yi_unit);
        } else if (exponent == 4) {
            return MyApplication.getInstance().getString(R.string.wan_unit);
        }
        return "";
    }

    /**
     * 8 from 10^8, 4 from 10^4, else 0.
     */
    public static int getUnitExponent(float vol) {
        // Math.abs gives negative volumes the same unit as their magnitude.
        if (Math.abs(vol) >= 100000000f) {
            return 8;
        } else if (Math.abs(vol) >= 10000f) {
            return 4;
        }
        return 0;
    }

    /**
     * vol / divisor, rounded to 2 decimals (4 when divisor is 1) without trailing zeros, followed
     * by the unit of that divisor, e.g. (10000, 123456) gives "12.35万".
     */
    public static String formatVolume(int divisor, float vol) {
        // new BigDecimal(float) takes the exact binary value of vol; a divisor of 0 throws
        // ArithmeticException.
        BigDecimal value = new BigDecimal(vol).divide(new BigDecimal(divisor), divisor > 1 ? 2 : 4, RoundingMode.HALF_UP);
        // The unit follows the divisor, not vol: 10000 gives the wan unit and 1 gives none, so (1,
        // 12.5f) gives "12.5".
        return value.stripTrailingZeros().toPlainString() + getUnit((float) divisor);
    }
}
