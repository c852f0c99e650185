/*
 * Holds one payment order and passes it between Android components as a Parcelable: writeToParcel
 * flattens the fields in declaration order and the PaymentCreator set as CREATOR rebuilds them.
 * payUrl is the only mutable field.
 */
package com.renrinex.android.asdk.base

import android.os.Parcel
import android.os.Parcelable

data class Payment(
    val channelId: Long,
    val orderId: String,
    val productId: String,
    val channelProductId: String,
    val userId: String,
    val price: String,
    var payUrl: String?,
    val customData: String?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Payment> = PaymentCreator()
    }

    override fun describeContents(): Int = 0

    /**
     * PaymentCreator must read the fields back in this exact order and with these types, or values
     * land in the wrong properties.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(channelId)
        dest.writeString(orderId)
        dest.writeString(productId)
        dest.writeString(channelProductId)
        dest.writeString(userId)
        dest.writeString(price)
        dest.writeString(payUrl)
        dest.writeString(customData)
    }

    fun setAdyenPayUrl() {
        payUrl = "https://open.gamesdk.example/adyen-pay"
    }
}
