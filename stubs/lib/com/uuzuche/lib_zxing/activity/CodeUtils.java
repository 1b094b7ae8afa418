/*
 * Stand-in for the camera QR scanner library com.uuzuche.lib_zxing (served by no registry):
 * replaces its code utility class CodeUtils, which holds the analyze callback
 * CodeUtils.AnalyzeCallback that CaptureFragment reports to.
 */
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;

/**
 * Only the callback interface; the library's class also has result constants and bitmap helpers.
 */
public final class CodeUtils {

    private CodeUtils() {
    }

    /**
     * 解析结果回调：onAnalyzeSuccess(bitmap, text) 解析成功，onAnalyzeFailed() 解析失败
     */
    public interface AnalyzeCallback {
        void onAnalyzeSuccess(Bitmap bitmap, String text);

        void onAnalyzeFailed();
    }
}
