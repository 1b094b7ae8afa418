/*
 * clearAll cancels the current toast, then empties the app's cache directory recursively, leaving
 * the directory itself in place.
 */
package com.lanrabex.tradeapp.utils;

import com.lanrabex.tradeapp.main.MyApplication;

import java.io.File;

/**
 * Clears passing state before the process is killed: the shown toast and the cache directory.
 * SharedPreferences (test_config, language, is_login) and the saved login stay.
 */
public final class AppCleaner {

    private AppCleaner() {
    }

    public static void clearAll() {
        ToastUtils.cancel();
        delete(MyApplication.getInstance().getCacheDir(), false);
    }

    /**
     * Depth first: children go before their parent, since File.delete fails on a non-empty
     * directory; listFiles returns null for a plain file, which ends the recursion.
     */
    private static void delete(File file, boolean self) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child, true);
            }
        }
        if (self) {
            file.delete();
        }
    }
}
