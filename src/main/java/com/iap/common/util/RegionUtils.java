package com.iap.common.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Arrays;
import java.util.List;

public final class RegionUtils {

    /** Brands of the store's own family, lowercase. */
    public static final List<String> brandList = Arrays.asList("xiaomi", "redmi", "poco");

    /** The device brand; null until first read. */
    public static String brand;

    private RegionUtils() {
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
