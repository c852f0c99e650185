/*
 * Room DAO for the purchase table. insert writes whole rows, each update changes one status column
 * plus update_time for one order, and the two list helpers return orders still waiting on verify
 * or confirm.
 */
package com.renrinex.android.asdk.core.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.renrinex.android.asdk.core.database.model.PurchaseEntity

/**
 * purchase_status: 1 = waits for the backend's verify, 2 = verified (or needs no verify).
 * confirm_status: 0 = not yet confirmed by its channel, 1 = confirmed.
 */
@Dao
interface PurchaseDao {
    /**
     * REPLACE means that inserting an existing order_id overwrites the whole row, statuses
     * included.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(purchase: PurchaseEntity)

    /**
     * Returns the number of rows changed, which is 0 when no row has that order id.
     */
    @Query("UPDATE purchase SET purchase_status = :status, update_time = :updateTime WHERE order_id = :orderId")
    fun updateStatus(orderId: String, status: Int, updateTime: Long): Int

    @Query("UPDATE purchase SET confirm_status = :confirmStatus, update_time = :updateTime WHERE order_id = :orderId")
    fun updateConfirmStatus(orderId: String, confirmStatus: Int, updateTime: Long): Int

    /**
     * Rows come oldest first by create_time; no match gives an empty list.
     */
    @Query("SELECT * FROM purchase WHERE confirm_status = :confirmStatus ORDER BY create_time")
    fun listByConfirmStatus(confirmStatus: Int): List<PurchaseEntity>

    @Query("SELECT * FROM purchase WHERE purchase_status = :status ORDER BY create_time")
    fun listByStatus(status: Int): List<PurchaseEntity>

    fun listPurchasesNeedConfirm(): List<PurchaseEntity> = listByConfirmStatus(CONFIRM_NONE)

    fun listPurchasesNeedVerify(): List<PurchaseEntity> = listByStatus(STATUS_NEED_VERIFY)

    companion object {
        const val STATUS_NEED_VERIFY = 1
        const val STATUS_VERIFIED = 2
        const val CONFIRM_NONE = 0
        const val CONFIRM_DONE = 1
    }
}
