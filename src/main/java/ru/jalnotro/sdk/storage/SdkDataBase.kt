package ru.jalnotro.sdk.storage

import androidx.room.Dao
import androidx.room.Database
import androidx.room.Entity
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.PrimaryKey
import androidx.room.Query
import androidx.room.RoomDatabase

/**
 * The SDK's database; Room's generated code for it is written by hand in SdkDataBase_Impl and
 * AcknowledgedPurchaseDao_Impl.
 */
@Database(entities = [AcknowledgedPurchase::class], version = 1, exportSchema = false)
abstract class SdkDataBase : RoomDatabase() {
    abstract fun acknowledgedPurchaseDao(): AcknowledgedPurchaseDao
}

/** A purchase already reported to the app, by its token. */
@Entity(tableName = "acknowledged_purchase")
data class AcknowledgedPurchase(@PrimaryKey val token: String)

@Dao
interface AcknowledgedPurchaseDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(purchase: AcknowledgedPurchase)

    @Query("SELECT token FROM acknowledged_purchase")
    fun getTokens(): List<String>
}
