/*
 * Price with its currency that can be passed through an Android Parcel. writeToParcel and
 * Creator.createFromParcel must handle the fields in the same order: the Float value, then the
 * BigDecimal as a Serializable, then the currency string. CREATOR exposes a Creator instance as a
 * static field.
 */
package ru.jalnotro.sdk.model

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

/**
 * Product price including currency designation.
 */
data class Cost(

    /**
     * Goods value.
     */
    @Deprecated(
        message = "Do not use, because Float value has not enough precision",
        replaceWith = ReplaceWith("this.valueExact", "import java.math.BigDecimal")
    )
    val value: Float,

    /** Product value as [BigDecimal]. */
    val valueExact: BigDecimal,

    /**
     * The currency of the goods.
     */
    val currencySign: String
) : Parcelable {

    /**
     * Zero means no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The order here must match the reads in createFromParcel; changing one side alone shifts
        // every later field.
        out.writeFloat(value)
        // The BigDecimal travels through Java serialization, so it keeps the exact amount that the
        // Float cannot hold.
        out.writeSerializable(valueExact)
        out.writeString(currencySign)
    }

    class Creator : Parcelable.Creator<Cost> {
        override fun createFromParcel(parcel: Parcel): Cost {
            // The !! on readString throws if the currency was written as null.
            return Cost(
                value = parcel.readFloat(),
                valueExact = parcel.readSerializable() as BigDecimal,
                currencySign = parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Cost?> = arrayOfNulls(size)
    }

    companion object {
        /**
         * JvmField makes CREATOR a plain static field, which the Android Parcelable mechanism
         * looks up by that exact name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Cost> = Creator()
    }
}
