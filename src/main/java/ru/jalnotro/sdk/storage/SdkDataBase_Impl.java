/*
 * Backs SdkDataBase with SQLite. createOpenHelper gives Room a callback that creates, drops and
 * validates the single acknowledged_purchase table. createInvalidationTracker watches that table.
 * acknowledgedPurchaseDao creates the DAO on first use and returns that same instance afterwards.
 * Room calls the open helper and tracker factories while building the database, and clearAllTables
 * and the DAO then run through that helper. When the schema on disk differs from the expected one,
 * validation reports the expected and found layouts side by side.
 */
package ru.jalnotro.sdk.storage;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database implementation with a single table, acknowledged_purchase.
 */
public final class SdkDataBase_Impl extends SdkDataBase {
    /**
     * volatile so that the unlocked read in acknowledgedPurchaseDao sees a fully built DAO once
     * another thread has stored it.
     */
    private volatile AcknowledgedPurchaseDao acknowledgedPurchaseDao;

    @Override
    @NonNull
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration config) {
        // The 1 given to the delegate is the schema version and matches version = 1 on
        // SdkDataBase.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(@NonNull SupportSQLiteDatabase db) {
                // token is a non-null TEXT primary key, so each token is stored at most once; with
                // INSERT OR REPLACE in the DAO, a repeated token overwrites its row.
                db.execSQL("CREATE TABLE IF NOT EXISTS `acknowledged_purchase` (`token` TEXT NOT NULL, PRIMARY KEY(`token`))");
            }

            @Override
            public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
                // Drops the only table, leaving an empty database for createAllTables to fill
                // again.
                db.execSQL("DROP TABLE IF EXISTS `acknowledged_purchase`");
            }

            // Nothing is needed after the table is created, so this stays empty.
            @Override
            public void onCreate(@NonNull SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(@NonNull SupportSQLiteDatabase db) {
                // The opened database is stored first because the invalidation tracker is
                // initialized on it right after.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            @NonNull
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase db) {
                // The expected layout has one column: token, TEXT, not null (true), first primary
                // key column (1), with no default value.
                final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(1);
                _columns.put("token", new TableInfo.Column("token", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                final TableInfo _info = new TableInfo("acknowledged_purchase", _columns,
                        new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                // TableInfo.read builds the same description from the file on disk. For example, a
                // file with an extra column makes the two differ, and the result then carries
                // false with both layouts.
                final TableInfo _existing = TableInfo.read(db, "acknowledged_purchase");
                if (!_info.equals(_existing)) {
                    return new RoomOpenHelper.ValidationResult(false, "acknowledged_purchase(ru.jalnotro.sdk.storage.AcknowledgedPurchase).\n"
                            + " Expected:\n" + _info + "\n" + " Found:\n" + _existing);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "317197022e6e81eb6a325cd8e128cda6", "317197022e6e81eb6a325cd8e128cda6");
        // The helper gets the database name from the configuration and the callback above, and the
        // configured factory creates it.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    @NonNull
    protected InvalidationTracker createInvalidationTracker() {
        // No shadow tables or views exist, so both maps are empty and only acknowledged_purchase
        // is tracked.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "acknowledged_purchase");
    }

    @Override
    public void clearAllTables() {
        // Clearing blocks on disk I/O, so it is refused on the main thread.
        assertNotMainThread();
        final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            // Deleting rows inside a transaction keeps the clear all-or-nothing.
            _db.execSQL("DELETE FROM `acknowledged_purchase`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
            // After the transaction, the WAL is checkpointed. VACUUM runs only when no outer
            // transaction is still open, since SQLite does not allow VACUUM inside a transaction.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    @NonNull
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // The DAO uses no type converters, so its list is empty.
        _typeConvertersMap.put(AcknowledgedPurchaseDao.class, Collections.<Class<?>>emptyList());
        return _typeConvertersMap;
    }

    @Override
    @NonNull
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // No auto-migration specs exist, so the set is empty.
        return new HashSet<Class<? extends AutoMigrationSpec>>();
    }

    @Override
    @NonNull
    public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No auto-migrations are declared, so the list is empty.
        return Arrays.<Migration>asList();
    }

    @Override
    public AcknowledgedPurchaseDao acknowledgedPurchaseDao() {
        // Fast path without a lock once the DAO exists.
        if (acknowledgedPurchaseDao != null) {
            return acknowledgedPurchaseDao;
        }
        synchronized (this) {
            // Checked again under the lock so that two threads racing past the first check still
            // create only one DAO.
            if (acknowledgedPurchaseDao == null) {
                acknowledgedPurchaseDao = new AcknowledgedPurchaseDao_Impl(this);
            }
            return acknowledgedPurchaseDao;
        }
    }
}
