/*
 * Y-axis label formatter that divides each value by a fixed power and rounds the result half up to
 * two decimals, dropping trailing zeros.
 */
package com.lanrabex.tradeapp.k.format;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * y轴标签：数值除以 power，保留两位小数
 */
public class PowerValueFormatter implements YAxisValueFormatter {

    private static final String TAG = PowerValueFormatter.class.getSimpleName();
    private int power;

    public PowerValueFormatter(int power) {
        // power must not be 0, because BigDecimal.divide by zero throws ArithmeticException.
        this.power = power;
    }

    @Override
    public String getFormattedValue(float value, YAxis yAxis) {
        // For example, a power of 10000 and a value of 1234567 give "123.46".
        return new BigDecimal(value).divide(new BigDecimal(power), 2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
