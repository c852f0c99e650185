/*
 * Lets an order's id, token and test flag travel through an Android Parcel. writeToParcel and
 * Creator must use the same field order, and CREATOR is the static field Android looks up.
 */
package ru.jalnotro.sdk.model

import android.os.Parcel
import android.os.Parcelable

data class OrderInfo(val orderId: String, val token: String, val isTest: Boolean) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(orderId)
        out.writeString(token)
        // The flag is stored as an int: 1 for true, 0 for false.
        out.writeInt(if (isTest) 1 else 0)
    }

    class Creator : Parcelable.Creator<OrderInfo> {
        override fun createFromParcel(parcel: Parcel): OrderInfo {
            return OrderInfo(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt()!=0
            )
        }

        override fun newArray(size: Int): Array<OrderInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<OrderInfo> = Creator()
    }
}
