/*
 * Stand-in for the camera QR scanner library com.uuzuche.lib_zxing (served by no registry):
 * replaces its code utility class under the shrunk name a, which holds the analyze callback
 * a.a_2 that CaptureFragment reports to.
 */
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;

public final class a {

    private a() {
    }

    /**
     * 解析结果回调：a(bitmap, text) 解析成功，a() 解析失败
     */
    public interface a_2 {
        void a(Bitmap bitmap, String text);

        void a();
    }
}
