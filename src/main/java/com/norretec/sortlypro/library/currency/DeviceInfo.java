/*
 * Builds a JSONObject describing the running device and app from preferences, Build fields,
 * display metrics and system settings. The single INSTANCE is created in the static initializer,
 * and each buildDeviceJson call gathers fresh values under fixed keys. A JSONException is rethrown
 * unchecked through sneakyThrow, without being wrapped.
 */
package com.norretec.sortlypro.library.currency;

import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import kotlin.text.StringsKt;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfo {
    public static final DeviceInfo INSTANCE;

    public final JSONObject buildDeviceJson() {
        try {
            String deviceIdentifier = AppHelpersKt.getPreferencesStore().getDeviceIdentifier();
            String deviceType = AppHelpersKt.isTablet() ? "tablet" : "phone";
            StringBuilder sb1 = new StringBuilder();
            sb1.append(Build.VERSION.RELEASE);
            sb1.append(" (API ");
            sb1.append(Build.VERSION.SDK_INT);
            sb1.append(")");
            // Format is "<RELEASE> (API <SDK_INT>)".
            String osVersion = sb1.toString();
            DisplayMetrics displayMetrics = AppHelpersKt.getSystemDisplayMetrics();
            float density = displayMetrics.density;
            // Pixels are divided by density and rounded to get dp. For example, 1080×1920 at
            // density 3.0 gives "360x640".
            int width = Math.round(displayMetrics.widthPixels / density);
            StringBuilder sb2 = new StringBuilder();
            sb2.append(width);
            sb2.append("x");
            sb2.append(Math.round(displayMetrics.heightPixels / density));
            String screenResolution = sb2.toString();
            String appVersion = AppHelpersKt.getPreferencesStore().getCurrentAppVersion();
            // Only the first letter is upper-cased, e.g. "brand" → "Brand".
            String deviceBrandName = StringsKt.capitalize(Build.BRAND);
            StringBuilder sb3 = new StringBuilder();
            // If the "device_name" setting is absent, getString returns null and the builder
            // writes "null (<MODEL>)".
            sb3.append(Settings.Global.getString(AppHelpersKt.getApp().getContentResolver(), "device_name"));
            sb3.append(" (");
            sb3.append(Build.MODEL);
            sb3.append(")");
            String deviceName = sb3.toString();
            JSONObject deviceObj = new JSONObject();
            deviceObj.put("device_identifier", deviceIdentifier);
            deviceObj.put("device_type", deviceType);
            deviceObj.put("os_type", "Android");
            deviceObj.put("os_version", osVersion);
            deviceObj.put("screen_resolution", screenResolution);
            deviceObj.put("app_version", appVersion);
            deviceObj.put("device_brand_name", deviceBrandName);
            deviceObj.put("device_name", deviceName);
            return deviceObj;
        } catch (JSONException e) {
            // Writing throw here satisfies the compiler's return check, while sneakyThrow itself
            // throws the original JSONException.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it on the method
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Never returns normally. The RuntimeException return type only lets callers write throw
        // sneakyThrow(e).
        throw (T) thrown;
    }

    /**
     * Private, so INSTANCE is the only object.
     */
    private DeviceInfo() {
        super();
    }

    static {
        DeviceInfo localDeviceInfo = new DeviceInfo();
        INSTANCE = localDeviceInfo;
    }
}
