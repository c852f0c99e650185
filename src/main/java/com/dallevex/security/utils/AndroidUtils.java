package com.dallevex.security.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class AndroidUtils {

    private static volatile Context sContext;

    private AndroidUtils() {
    }

    public static void setContext(Context context) {
        sContext = context.getApplicationContext();
    }

    /** The application context, or null before one is set. */
    public static Context getContext() {
        return sContext;
    }

    /** The application's meta-data value under key as text, or "" when there is none. */
    public static String getMetaData(Context context, String key) {
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
