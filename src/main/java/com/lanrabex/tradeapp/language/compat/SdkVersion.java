/*
 * Static checks that compare Build.VERSION.SDK_INT with a fixed version code; the private
 * constructor keeps the class from being instantiated.
 */
package com.lanrabex.tradeapp.language.compat;

import android.os.Build;

/**
 * 系统版本判断
 */
public final class SdkVersion {

    private SdkVersion() {
    }

    // API 24 (N)
    public static boolean isNougatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    // API 17 (JELLY_BEAN_MR1)
    public static boolean isJellyBeanMr1OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }
}
