/*
 * Makes a promotion (id, name, discount, discounted price, start and end dates) parcelable for
 * Android. writeToParcel and Creator.createFromParcel must keep the same field order, since a
 * Parcel stores values without names.
 */
package ru.jalnotro.sdk.model

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal
import java.util.Date

data class Promotion(val id: String,
                     val name: String,
                     val discount: Int,
                     val discountPrice: BigDecimal,
                     val startAt : Date,
                     val endAt : Date

) : Parcelable{

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(name)
        out.writeInt(discount)
        // Parcel has no writer of its own for BigDecimal or Date, so these three values go through
        // Java serialization.
        out.writeSerializable(discountPrice)
        out.writeSerializable(startAt)
        out.writeSerializable(endAt)
    }

    class Creator : Parcelable.Creator<Promotion> {
        override fun createFromParcel(parcel: Parcel): Promotion {
            return Promotion(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readSerializable() as BigDecimal,
                parcel.readSerializable() as Date,
                parcel.readSerializable() as Date
            )
        }

        override fun newArray(size: Int): Array<Promotion?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<Promotion> = Creator()
    }
}
