/*
 * init only logs the package name at info level; it sets up nothing and returns at once.
 */
package com.lanrabex.tradeapp.utils;

import android.content.Context;

/**
 * Runs in Application.onCreate after the storage and log setup, before the locale is applied.
 */
public final class AppInitializer {

    private static final String TAG = AppInitializer.class.getSimpleName();

    private AppInitializer() {
    }

    public static void init(Context context) {
        // The helpers (PreferenceHelper, PermissionUtils ...) need no early setup; they read the
        // application on use.
        LogUtils.info(TAG, TAG, "init: " + context.getPackageName());
    }
}
