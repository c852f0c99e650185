/*
 * Rebuilds Payment objects from a Parcel for Android's Parcelable machinery.
 */
package com.renrinex.android.asdk.base

import android.os.Parcel
import android.os.Parcelable

/**
 * Reads a Payment back in the order Payment.writeToParcel writes it.
 */
class PaymentCreator : Parcelable.Creator<Payment> {
    /**
     * Reads a long, then five required strings (a null one throws NullPointerException), then two
     * nullable strings.
     */
    override fun createFromParcel(source: Parcel): Payment = Payment(
        source.readLong(),
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readString(),
        source.readString()
    )

    override fun newArray(size: Int): Array<Payment?> = arrayOfNulls(size)
}
