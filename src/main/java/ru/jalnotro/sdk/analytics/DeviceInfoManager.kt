package ru.jalnotro.sdk.analytics

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import ru.jalnotro.sdk.model.DeviceInfo

internal interface DeviceInfoManager {
    fun getDeviceInfo(): DeviceInfo
}

/**
 * The device id is Android's ANDROID_ID; no advertising-id service is bundled, so that id is empty.
 */
internal class DeviceInfoManagerImpl(private val context: Context) : DeviceInfoManager {
    @SuppressLint("HardwareIds")
    override fun getDeviceInfo() = DeviceInfo(
        deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty(),
        advertisingId = "",
    )
}
