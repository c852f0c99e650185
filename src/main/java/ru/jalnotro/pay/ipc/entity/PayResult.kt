package ru.jalnotro.pay.ipc.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The store app's answer for an order: code 0 paid, 1 cancelled, 2 start error, 3 purchase error,
 * 4 a permission is needed.
 */
@Parcelize
data class PayResult(
    val sdkOrderId: String,
    val code: Int,
    val sessionId: String?,
    val paymentId: String?
) : Parcelable {
    companion object {
        const val EXTRA = "pay_result"
    }
}
