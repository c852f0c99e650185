package ru.jalnotro.pay.ipc.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * An order the SDK hands to the store app's payment screen.
 */
@Parcelize
data class SdkOrder(
    val applicationId: String,
    val sdkOrderId: String,
    val productGuid: String,
    val productType: String,
    val productVer: Int,
    val obfuscatedAccountId: String?,
    val obfuscatedProfileId: String?
) : Parcelable {
    companion object {
        /** The store app's payment screen: takes the order under [EXTRA], answers with a PayResult. */
        const val ACTION_PAY = "ru.jalnotro.pay.ipc.PAY"
        const val EXTRA = "sdk_order"
        const val EXTRA_DEBUG = "is_debug"
    }
}
