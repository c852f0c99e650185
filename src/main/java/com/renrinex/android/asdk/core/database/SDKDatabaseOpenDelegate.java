/*
 * Room calls this delegate to build or drop the purchase table and to announce create and open.
 * Each event is forwarded to SDKDatabase, which on open keeps the database and starts its
 * invalidation tracker.
 */
package com.renrinex.android.asdk.core.database;

import androidx.annotation.NonNull;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Creates, drops and opens the schema of SDKDatabase: the one table, purchase (PurchaseEntity).
 */
final class SDKDatabaseOpenDelegate extends RoomOpenHelper.Delegate {
    private final SDKDatabase database;

    SDKDatabaseOpenDelegate(SDKDatabase database) {
        // Schema version 1 comes from the same constant the @Database annotation uses.
        super(SDKDatabase.VERSION);
        this.database = database;
    }

    @Override
    public void createAllTables(@NonNull SupportSQLiteDatabase db) {
        // order_id is the primary key, so there is one row per order. payment_id and
        // payment_extra_data hold the channel id and the channel extra data, and
        // payment_extra_data is the only nullable column.
        db.execSQL("CREATE TABLE IF NOT EXISTS `purchase` (`order_id` TEXT NOT NULL, `product_id` TEXT NOT NULL, "
                + "`user_id` TEXT NOT NULL, `price` TEXT NOT NULL, `token` TEXT NOT NULL, `payment_id` INTEGER NOT NULL, "
                + "`channel_order_id` TEXT NOT NULL, `payment_extra_data` TEXT, `purchase_status` INTEGER NOT NULL, "
                + "`confirm_status` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, "
                + "PRIMARY KEY(`order_id`))");
    }

    @Override
    public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `purchase`");
        database.onDatabaseDropped(db);
    }

    @Override
    public void onCreate(@NonNull SupportSQLiteDatabase db) {
        database.onDatabaseCreated(db);
    }

    @Override
    public void onOpen(@NonNull SupportSQLiteDatabase db) {
        database.onDatabaseOpened(db);
    }
}
