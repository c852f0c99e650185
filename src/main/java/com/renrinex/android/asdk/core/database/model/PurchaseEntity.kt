/*
 * Room row for the "purchase" table, one per order, keyed by order_id; toPurchase turns a stored
 * row into the base Purchase model.
 */
package com.renrinex.android.asdk.core.database.model

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity

import com.renrinex.android.asdk.base.Purchase

/**
 * channelId is stored in the payment_id column and channelExtraData is the only nullable column;
 * status, confirmStatus and updateTime are var so a row can be updated in place.
 */
@Entity(
    tableName = "purchase",
    primaryKeys = ["order_id"]
)
/**
 * Keeps the class and its members from being removed or renamed by code shrinking.
 */
@Keep
class PurchaseEntity (
    @ColumnInfo(name = "order_id")
    val orderId: String,
    @ColumnInfo(name = "product_id")
    val productId: String,
    @ColumnInfo(name = "user_id")
    val userId: String,
    @ColumnInfo(name = "price")
    val price: String,
    @ColumnInfo(name = "token")
    val token: String,
    @ColumnInfo(name = "payment_id")
    val channelId: Long,
    @ColumnInfo(name = "channel_order_id")
    val channelOrderId: String,
    @ColumnInfo(name = "payment_extra_data")
    val channelExtraData: String?,
    @ColumnInfo(name = "purchase_status")
    var status: Int,
    @ColumnInfo(name = "confirm_status")
    var confirmStatus: Int,
    @ColumnInfo(name = "create_time")
    val createTime: Long,
    @ColumnInfo(name = "update_time")
    var updateTime: Long
){
    /**
     * Maps 11 of the 12 fields by name; updateTime is not carried into Purchase.
     */
    fun toPurchase(): Purchase {
        return Purchase(
            orderId = orderId,
            productId = productId,
            userId = userId,
            price = price,
            token = token,
            channelId = channelId,
            channelOrderId = channelOrderId,
            status = status,
            confirmStatus = confirmStatus,
            channelExtraData=channelExtraData,
            createTime = createTime
        )
    }
}
