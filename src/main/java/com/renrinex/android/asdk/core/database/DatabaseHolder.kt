package com.renrinex.android.asdk.core.database

import com.renrinex.android.asdk.base.Purchase
import com.renrinex.android.asdk.core.database.dao.PurchaseDao
import com.renrinex.android.asdk.core.database.model.PurchaseEntity

/**
 * The open purchase database (ASDKManager builds it at init) and the writes the purchase flow
 * makes. Every call needs the database and runs off the main thread.
 */
object DatabaseHolder {
    @Volatile
    var database: SDKDatabase? = null

    private val dao: PurchaseDao
        get() = (database ?: throw IllegalStateException("purchase database not open")).purchaseDao()

    /**
     * Stores a paid purchase: isVerified 1 = waits for verify, 2 = needs none. Its channel has
     * not confirmed it yet.
     */
    fun insertPurchase(purchase: Purchase, isVerified: Int) {
        val now = System.currentTimeMillis()
        dao.insert(
            PurchaseEntity(
                purchase.orderId, purchase.productId, purchase.userId, purchase.price, purchase.token,
                purchase.channelId, purchase.channelOrderId, purchase.channelExtraData,
                isVerified, PurchaseDao.CONFIRM_NONE, purchase.createTime, now
            )
        )
    }

    /** Marks the purchase verified by the backend. */
    fun save(purchase: Purchase) {
        dao.updateStatus(purchase.orderId, PurchaseDao.STATUS_VERIFIED, System.currentTimeMillis())
    }

    /** Marks the order confirmed by its channel. */
    fun confirmed(orderId: String) {
        dao.updateConfirmStatus(orderId, PurchaseDao.CONFIRM_DONE, System.currentTimeMillis())
    }
}
