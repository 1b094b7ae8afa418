/*
 * Shows toasts from a string resource or from text, with at most one on screen. Every variant
 * funnels into make, which first cancels the toast held in lastToast and then creates and shows
 * the new one. cancel() can also be called alone.
 */
package com.lanrabex.tradeapp.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * show / showToast / showRes (string resource) and show / showToast / showText (text) are one
 * operation. duration Toast.LENGTH_LONG shows a long toast, any other value (500, 0) a short one.
 * The last toast is kept so that a new one replaces it and cancel() can hide it.
 */
public final class ToastUtils {

    /**
     * Read and written without locking. The Toast calls themselves must run on a thread with a
     * Looper, normally the main thread.
     */
    private static Toast lastToast;

    private ToastUtils() {
    }

    public static void show(Context context, int resId, int duration) {
        // getText keeps styled text from the resource. An unknown resId throws
        // Resources.NotFoundException before the current toast is cancelled.
        make(context, context.getText(resId), duration);
    }

    public static void show(Context context, String text, int duration) {
        make(context, text, duration);
    }

    public static void showToast(Context context, int resId, int duration) {
        show(context, resId, duration);
    }

    public static void showToast(Context context, String text, int duration) {
        show(context, text, duration);
    }

    public static void showRes(Context context, int resId, int duration) {
        show(context, resId, duration);
    }

    public static void showText(Context context, String text, int duration) {
        show(context, text, duration);
    }

    public static void cancel() {
        if (lastToast != null) {
            lastToast.cancel();
            // Cleared, so a second cancel() does nothing.
            lastToast = null;
        }
    }

    private static void make(Context context, CharSequence text, int duration) {
        cancel();
        // getMsg() may be null: an empty toast instead of a crash
        lastToast = Toast.makeText(context, text == null ? "" : text,
                duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        lastToast.show();
    }
}
