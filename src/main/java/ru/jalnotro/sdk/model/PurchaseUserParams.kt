/*
 * Parcels two optional user identifiers for a purchase. Parcel.writeString and readString carry
 * null through unchanged, so unlike OrderInfo, reading needs no non-null assertion.
 */
package ru.jalnotro.sdk.model

import android.os.Parcel
import android.os.Parcelable

data class PurchaseUserParams(val obfuscatedAccountId: String?, val obfuscatedProfileId: String?) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(obfuscatedAccountId)
        out.writeString(obfuscatedProfileId)
    }

    class Creator : Parcelable.Creator<PurchaseUserParams> {
        override fun createFromParcel(parcel: Parcel): PurchaseUserParams {
            // Reads in the same order that writeToParcel writes: the account value first, then the
            // profile value.
            return PurchaseUserParams(
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PurchaseUserParams?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<PurchaseUserParams> = Creator()
    }
}
