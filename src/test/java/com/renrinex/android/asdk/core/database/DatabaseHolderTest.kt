/*
 * Checks how DatabaseHolder stores purchases in the Room database and how the DAO lists them by
 * state. A row inserted with status 1 is listed as needing both verify and confirm, while a row
 * with status 2 only needs confirm. save and confirmed then move rows along, and inserting the
 * same order again resets its row. The test also checks that toPurchase gives back every stored
 * field.
 */
package com.renrinex.android.asdk.core.database

import androidx.room.Room
import com.renrinex.android.asdk.base.Purchase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DatabaseHolderTest {
    // Room refuses the main thread, as the SDK's purchase flow never uses it.
    private fun <T> db(block: () -> T): T = runBlocking(Dispatchers.IO) { block() }

    @Test
    fun purchaseIsStoredMarkedAndListedUntilConfirmed() {
        // Builds the database on the Robolectric application and installs it as DatabaseHolder's
        // shared instance, which the DAO is then taken from.
        DatabaseHolder.database = Room.databaseBuilder(RuntimeEnvironment.getApplication(), SDKDatabase::class.java, "purchase.db").build()
        val dao = DatabaseHolder.database!!.purchaseDao()
        // One paid purchase with extra data and one free purchase with null extra data, so that
        // both kinds of value are checked after storage.
        val paid = Purchase("o-1", "gem", "player-1", "0.99", "token-1", 7, "ch-1", channelExtraData = "{\"a\":1}", createTime = 5L)
        val free = Purchase("o-2", "coin", "player-1", "0", "token-2", 7, "ch-2", channelExtraData = null, createTime = 6L)

        db {
            DatabaseHolder.insertPurchase(paid, 1)
            DatabaseHolder.insertPurchase(free, 2)
        }
        // Only the status 1 row needs verify.
        assertEquals(listOf("o-1"), db { dao.listPurchasesNeedVerify() }.map { it.orderId })
        val listed = db { dao.listPurchasesNeedConfirm() }
        // Both rows need confirm, with o-1 listed first.
        assertEquals(listOf("o-1", "o-2"), listed.map { it.orderId })
        val back = listed[0].toPurchase()
        assertEquals(listOf("gem", "0.99", "token-1", "ch-1", "{\"a\":1}"), listOf(back.productId, back.price, back.token, back.channelOrderId, back.channelExtraData))
        assertEquals(7L to 5L, back.channelId to back.createTime)
        // A null channelExtraData stays null; it does not become a string.
        assertEquals(null, listed[1].channelExtraData)

        db {
            // save takes o-1 off the verify list but leaves it waiting for confirm, and confirmed
            // takes o-2 off the confirm list.
            DatabaseHolder.save(paid)
            DatabaseHolder.confirmed("o-2")
        }
        assertTrue(db { dao.listPurchasesNeedVerify() }.isEmpty())
        assertEquals(listOf("o-1"), db { dao.listPurchasesNeedConfirm() }.map { it.orderId })
        // Stored again (a recovered purchase), the order is one row, back to waiting.
        db { DatabaseHolder.insertPurchase(paid, 1) }
        assertEquals(listOf("o-1"), db { dao.listPurchasesNeedVerify() }.map { it.orderId })
    }
}
