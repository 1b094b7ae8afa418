/*
 * Converts dp to pixels with the application's display density; adding 0.5 before the int cast
 * rounds half up for positive values.
 */
package com.lanrabex.tradeapp.utils;

import com.lanrabex.tradeapp.main.MyApplication;

public final class DensityUtils {

    private DensityUtils() {
    }

    /**
     * dp to px at the app's display density, rounded: 45dp at density 3 gives 135.
     */
    public static int dp2px(float dp) {
        return (int) (dp * MyApplication.getInstance().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }
}
