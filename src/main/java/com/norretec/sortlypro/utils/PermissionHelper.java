/*
 * Singleton that checks and requests Android runtime permissions for storage, the camera and phone
 * calls. Each request method returns true when it makes no request and false after starting one.
 * The user's answer arrives later through the activity's permission-result callback, tagged with
 * the request code from AlphaValues.viewTypeCodes. Below API 23 each request method returns true
 * without checking, because permissions there are granted at install time.
 */
package com.norretec.sortlypro.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public final class PermissionHelper {
    public static final PermissionHelper instance = new PermissionHelper();

    private PermissionHelper() {
    }

    // Requests storage access only when neither read nor write permission is granted.
    @TargetApi(23)
    public final boolean requestStoragePermissions(Activity activity) {
        // Stays true when either storage permission is already granted. For example, read granted
        // and write denied returns true with no request made.
        boolean granted = true;
        if (Build.VERSION.SDK_INT >= 23) {
            Context context = activity;
            if (ActivityCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE") != 0) {
                if (ActivityCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                    granted = false;
                    activity.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, AlphaValues.viewTypeCodes.getStorageRequestCode());
                }
            }
        }
        return granted;
    }

    public final boolean hasPermission(Activity activity, String permissionStr) {
        // Works on every API level, unlike the request methods. 0 is
        // PackageManager.PERMISSION_GRANTED.
        if (ContextCompat.checkSelfPermission(activity, permissionStr) == 0) {
            return true;
        }
        return false;
    }

    @TargetApi(23)
    public final boolean requestCameraPermission(Activity activity) {
        boolean granted = true;
        if (Build.VERSION.SDK_INT >= 23) {
            Context context = activity;
            if (ActivityCompat.checkSelfPermission(context, "android.permission.CAMERA") != 0) {
                // false means a prompt is pending, not that the user refused it.
                granted = false;
                activity.requestPermissions(new String[]{"android.permission.CAMERA"}, AlphaValues.viewTypeCodes.getCameraRequestCode());
            }
        }
        return granted;
    }

    @TargetApi(23)
    public final boolean requestCallPermission(Activity activity) {
        boolean granted = true;
        if (Build.VERSION.SDK_INT >= 23) {
            Context context = activity;
            if (ActivityCompat.checkSelfPermission(context, "android.permission.CALL_PHONE") != 0) {
                granted = false;
                activity.requestPermissions(new String[]{"android.permission.CALL_PHONE"}, AlphaValues.viewTypeCodes.getCallRequestCode());
            }
        }
        return granted;
    }
}
