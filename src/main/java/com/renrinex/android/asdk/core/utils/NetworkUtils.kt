/*
 * Reads network facts for the SDK: it sorts the active connection into the numeric codes listed on
 * getNetworkType, and it reads the wlan0 MAC address. Above Android P it uses NetworkCapabilities
 * and TelephonyManager.networkType, and below that the NetworkInfo type and subtype. Both paths
 * map radio types to generations with the same table, and the older path also checks the subtype
 * name. A missing permission, no active network or a caught exception yields 0.
 */
package com.renrinex.android.asdk.core.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import com.renrinex.android.asdk.core.log.LogHelper
import java.net.NetworkInterface
import java.util.Collections

object NetworkUtils {

    /**
     * 网络类型
     * 0为空 暂时不区分
     * 1为wifi网络
     * 2为2G,
     * 3为3G
     * 4为4G
     * 5为5G
     */
    @JvmStatic
    fun getNetworkType(context: Context): Int {
        // Only the pre-Q path writes result; the newer path returns directly, or falls through to
        // 0 after an exception.
        var result = 0
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_NETWORK_STATE
            ) != PackageManager.PERMISSION_GRANTED
        )
            return 0
        // Greater than P means API 29 and above.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            try {
                val connectivityManager =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val network = connectivityManager.activeNetwork ?: return 0
                val capabilities: NetworkCapabilities =
                    connectivityManager.getNetworkCapabilities(network)!!

                return when {
                    // Wi-Fi is tested first, so a network that also has a cellular transport
                    // reports 1.
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> 1
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                        // Any exception from here on, such as a SecurityException from the
                        // telephony call, is caught below and gives 0.
                        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                        when (telephonyManager.networkType) {
                            TelephonyManager.NETWORK_TYPE_GPRS,
                            TelephonyManager.NETWORK_TYPE_EDGE,
                            TelephonyManager.NETWORK_TYPE_CDMA,
                            TelephonyManager.NETWORK_TYPE_1xRTT,
                            TelephonyManager.NETWORK_TYPE_IDEN,
                            TelephonyManager.NETWORK_TYPE_GSM,
                                -> 2

                            TelephonyManager.NETWORK_TYPE_UMTS,
                            TelephonyManager.NETWORK_TYPE_HSPA,
                            TelephonyManager.NETWORK_TYPE_EVDO_0,
                            TelephonyManager.NETWORK_TYPE_EVDO_A,
                            TelephonyManager.NETWORK_TYPE_EVDO_B,
                            TelephonyManager.NETWORK_TYPE_HSDPA,
                            TelephonyManager.NETWORK_TYPE_HSUPA,
                            TelephonyManager.NETWORK_TYPE_EHRPD,
                            TelephonyManager.NETWORK_TYPE_HSPAP,
                            TelephonyManager.NETWORK_TYPE_TD_SCDMA,
                                -> 3

                            TelephonyManager.NETWORK_TYPE_LTE,
                            TelephonyManager.NETWORK_TYPE_IWLAN,
                            19, // LTE_CA（隐藏常量）
                                -> 4

                            TelephonyManager.NETWORK_TYPE_NR -> 5
                            else -> 0
                        }
                    }
                    else -> 0

                }
            } catch (e: Exception) {
                // After logging, control reaches the final return with result still 0.
                LogHelper.logger.error("tag:{Oo}, msg:{${e.message.orEmpty()}}")
            }
        } else {
            val networkInfo: NetworkInfo? = try {
                (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
            } catch (e: Exception) {
                LogHelper.logger.error("tag:{Oo}, msg:{${e.message.orEmpty()}}")
                null
            }
            // An existing but unavailable network counts as no network.
            if (networkInfo == null || !networkInfo.isAvailable) {
                return 0
            }
            // Types other than mobile and Wi-Fi, such as Ethernet, leave result at 0.
            when (networkInfo.type) {
                ConnectivityManager.TYPE_MOBILE -> {
                    result = when (networkInfo.subtype) {
                        TelephonyManager.NETWORK_TYPE_GPRS,
                        TelephonyManager.NETWORK_TYPE_EDGE,
                        TelephonyManager.NETWORK_TYPE_CDMA,
                        TelephonyManager.NETWORK_TYPE_1xRTT,
                        TelephonyManager.NETWORK_TYPE_IDEN,
                        TelephonyManager.NETWORK_TYPE_GSM,
                            -> 2

                        TelephonyManager.NETWORK_TYPE_UMTS,
                        TelephonyManager.NETWORK_TYPE_HSPA,
                        TelephonyManager.NETWORK_TYPE_EVDO_0,
                        TelephonyManager.NETWORK_TYPE_EVDO_A,
                        TelephonyManager.NETWORK_TYPE_EVDO_B,
                        TelephonyManager.NETWORK_TYPE_HSDPA,
                        TelephonyManager.NETWORK_TYPE_HSUPA,
                        TelephonyManager.NETWORK_TYPE_EHRPD,
                        TelephonyManager.NETWORK_TYPE_HSPAP,
                        TelephonyManager.NETWORK_TYPE_TD_SCDMA,
                            -> 3

                        TelephonyManager.NETWORK_TYPE_LTE,
                        TelephonyManager.NETWORK_TYPE_IWLAN,
                        19, // LTE_CA（隐藏常量）
                            -> 4

                        TelephonyManager.NETWORK_TYPE_NR -> 5
                        else -> try {
                            val subtypeName: String? = networkInfo.subtypeName
                            if (subtypeName.equals("TD-SCDMA", ignoreCase = true) || subtypeName.equals(
                                    "WCDMA",
                                    ignoreCase = true
                                ) || subtypeName.equals("CDMA2000", ignoreCase = true)
                            ) {
                                3
                            } else {
                                0 // 获取移动网络类型失败
                            }
                        } catch (e: Exception) {
                            0 // 获取移动网络类型失败
                        }
                    }
                }

                ConnectivityManager.TYPE_WIFI -> result = 1
            }
        }
        return result
    }

    /**
     * 获取mac地址
     */
    @JvmStatic
    fun getMacAddress(): String {
        try {
            val all = Collections.list(NetworkInterface.getNetworkInterfaces())
            for (nif in all) {
                // Only the interface named wlan0 is read, in any letter case.
                if (!nif.name.equals("wlan0", ignoreCase = true)) continue

                val macBytes = nif.hardwareAddress ?: return ""

                val res = StringBuilder()
                for (b in macBytes) {
                    // %X formats a negative byte as its unsigned value, so bytes 0x02 and 0xAB
                    // give "02:AB:" before the trailing colon is removed.
                    res.append(String.format("%02X:", b))
                }
                // An empty hardware address skips the deletion and returns "".
                if (res.isNotEmpty()) {
                    res.deleteCharAt(res.length - 1)
                }
                return res.toString()
            }
        } catch (ex: Exception) {
            LogHelper.logger
                .error("tag:{Oo}, msg:{" + "Get mac address exception. " + ex.message + "}")
        }
        // Reached when no wlan0 interface exists or an exception was logged.
        return ""
    }
}
