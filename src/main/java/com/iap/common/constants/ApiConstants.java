/*
 * Chooses the service base host once, when the class is first loaded, from the device manufacturer
 * and brand. It then derives the message and coupon-pop URLs from that host, so none of these
 * values change for the life of the process.
 */
package com.iap.common.constants;

import android.os.Build;
import android.text.TextUtils;

import com.iap.common.util.RegionUtils;

import java.util.List;

public abstract class ApiConstants {
    public static final String BASE_URL;
    public static final String PACKAGE_NAME = "com.xiaomi.mipicks";
    public static final String MESSAGE_URL;
    public static final String COUPON_POP_URL;
    public static final String LOAD_CONFIG_PATH = "sdk/v1/loadConfig";

    static {
        // Non-xiaomi devices use the alternate host unless their brand is in the brand list
        String manufacturer = RegionUtils.getManufacturer();
        String baseUrl;
        if (manufacturer != null && !"xiaomi".equalsIgnoreCase(manufacturer)) {
            List<?> brands = RegionUtils.brandList;
            // Fills the shared RegionUtils.brand from Build.BRAND when it is unset, so other
            // readers of that field see the value too.
            if (RegionUtils.brand == null) {
                RegionUtils.brand = Build.BRAND;
            }
            String brand = RegionUtils.brand;
            // The brand is lowercased before lookup, so brandList entries must be lowercase to
            // match. A null or empty list, or an empty brand, selects the first host.
            if (brands == null || brands.isEmpty() || TextUtils.isEmpty(brand) || !brands.contains(brand.toLowerCase())) {
                baseUrl = "https://store-host.example";
            } else {
                baseUrl = "https://billing-host.example";
            }
        } else {
            baseUrl = "https://billing-host.example";
        }
        BASE_URL = baseUrl;
        MESSAGE_URL = BASE_URL + "/message";
        COUPON_POP_URL = BASE_URL + "/iappop/couponpop";
    }
}
