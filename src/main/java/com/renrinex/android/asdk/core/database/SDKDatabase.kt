package com.renrinex.android.asdk.core.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.renrinex.android.asdk.core.database.dao.PurchaseDao
import com.renrinex.android.asdk.core.database.model.PurchaseEntity

/**
 * The purchase database ("purchase.db"). SDKDatabase_Impl is its hand-kept implementation; the
 * open delegate reaches the database's open state through the members below.
 */
@Database(entities = [PurchaseEntity::class], version = SDKDatabase.VERSION, exportSchema = false)
abstract class SDKDatabase : RoomDatabase() {
    abstract fun purchaseDao(): PurchaseDao

    fun onDatabaseCreated(db: SupportSQLiteDatabase) {
        mCallbacks?.forEach { it.onCreate(db) }
    }

    fun onDatabaseOpened(db: SupportSQLiteDatabase) {
        mDatabase = db
        internalInitInvalidationTracker(db)
        mCallbacks?.forEach { it.onOpen(db) }
    }

    fun onDatabaseDropped(db: SupportSQLiteDatabase) {
        mCallbacks?.forEach { it.onDestructiveMigration(db) }
    }

    companion object {
        const val VERSION = 1
    }
}
