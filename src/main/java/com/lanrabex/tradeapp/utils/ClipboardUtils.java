/*
 * Puts plain text on the system clipboard as the primary clip labelled "text", replacing what was
 * there; without a clipboard service it does nothing.
 */
package com.lanrabex.tradeapp.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public final class ClipboardUtils {

    private ClipboardUtils() {
    }

    /**
     * Copies the text only; callers show their own toast.
     */
    public static void copyText(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            manager.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }
}
