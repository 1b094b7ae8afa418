/*
 * Stateless singleton around the runtime permission flow: requestIfNeeded decides whether to ask,
 * and handlePermissionResult turns the later result into exactly one callback. Before API 23,
 * permissions are granted at install time, so requestIfNeeded never asks there.
 */
package com.lanrabex.tradeapp.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * The camera / storage checks request the permission when it is missing: they return false when
 * it is already granted (the caller goes on at once) and true when a request was made (the caller
 * goes on from PermissionCallback, fed by handlePermissionResult).
 */
public final class PermissionUtils {

    /**
     * handlePermissionResult accepts only these two codes; any other request in the same activity
     * that reuses either value would be handled here as well.
     */
    private static final int REQUEST_CAMERA = 0x7101;
    private static final int REQUEST_STORAGE = 0x7102;
    private static final PermissionUtils instance = new PermissionUtils();

    private PermissionUtils() {
    }

    public static PermissionUtils getInstance() {
        return instance;
    }

    public boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean lacksPermission(Context context, String permission) {
        // Tests for PERMISSION_DENIED exactly, so it is the negation of hasPermission for the two
        // values checkSelfPermission returns.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED;
    }

    public boolean isMarshmallowOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public boolean checkCameraPermission(Activity activity) {
        return requestIfNeeded(activity, Manifest.permission.CAMERA, REQUEST_CAMERA);
    }

    /**
     * Same call and result as checkCameraPermission: it may start a request, and true means one
     * was made.
     */
    public boolean hasCameraPermission(Activity activity) {
        return checkCameraPermission(activity);
    }

    public boolean requestStoragePermissionIfNeeded(Activity activity) {
        return requestIfNeeded(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_STORAGE);
    }

    private boolean requestIfNeeded(Activity activity, String permission, int requestCode) {
        if (!isMarshmallowOrAbove() || hasPermission(activity, permission)) {
            return false;
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return true;
    }

    /**
     * Results of requests made here only; other request codes and a null callback are ignored.
     */
    public void handlePermissionResult(int requestCode, int[] grantResults, PermissionCallback callback) {
        if ((requestCode != REQUEST_CAMERA && requestCode != REQUEST_STORAGE) || callback == null) {
            return;
        }
        // A null or empty result array, as when the request is interrupted, counts as denied;
        // otherwise every entry must be granted, so one denial among several gives onDenied.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
        }
        if (granted) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }

    /**
     * Another name for handlePermissionResult, with the same arguments and rules.
     */
    public void onRequestPermissionsResult(int requestCode, int[] grantResults, PermissionCallback callback) {
        handlePermissionResult(requestCode, grantResults, callback);
    }

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }
}
