/*
 * Room database implementation with a single "purchase" table. Room calls createOpenHelper and
 * createInvalidationTracker while building the database. App code then reaches the table through
 * purchaseDao, which creates one PurchaseDao_Impl per database instance on first use.
 * clearAllTables empties the table and compacts the file.
 */
package com.renrinex.android.asdk.core.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.renrinex.android.asdk.core.database.dao.PurchaseDao;
import com.renrinex.android.asdk.core.database.dao.PurchaseDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SDKDatabase_Impl extends SDKDatabase {
    /**
     * Volatile so that a DAO published inside the synchronized block in purchaseDao is fully
     * visible to threads that read it without taking the lock.
     */
    public volatile PurchaseDao_Impl purchaseDaoImpl;

    @Override
    @NonNull
    public final SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration config) {
        // The two strings are the schema identity values RoomOpenHelper checks on open; the
        // delegate supplies the create, open and validation hooks.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new SDKDatabaseOpenDelegate(this), "e2d3b124c34dccf4692e93f553213d40", "6079727f0ca6447ea4de725c57c43acd");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
        // The factory carried in the configuration decides which SQLite helper implementation
        // actually opens the file.
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    @NonNull
    public final InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because there are no shadow tables or views, so "purchase" is the
        // only tracked table.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "purchase");
    }

    @Override
    public final void clearAllTables() {
        // Deleting and vacuuming block on disk I/O, so Room's main-thread check runs first.
        assertNotMainThread();
        final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            _db.execSQL("DELETE FROM `purchase`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
            // Runs in finally, so it happens even if the delete threw. The checkpoint folds the
            // write-ahead log into the main file before VACUUM rebuilds it. VACUUM cannot run
            // inside a transaction, so it is skipped when a caller still holds an outer one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    @NonNull
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Declares the converter classes the purchase DAO needs so Room can check they were
        // supplied.
        _typeConvertersMap.put(PurchaseDao.class, PurchaseDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    @NonNull
    public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // Empty: there are no auto-migration specs and, below, no auto-migrations.
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    @NonNull
    public final List<Migration> getAutoMigrations(
            @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        final List<Migration> _autoMigrations = Arrays.<Migration>asList();
        return _autoMigrations;
    }

    @Override
    public final PurchaseDao purchaseDao() {
        // Double-checked locking: the unlocked read serves the common case, and the second check
        // under the lock keeps two racing first calls from each building a DAO.
        if (purchaseDaoImpl != null) {
            return purchaseDaoImpl;
        } else {
            synchronized(this) {
                if(purchaseDaoImpl == null) {
                    purchaseDaoImpl = new PurchaseDao_Impl(this);
                }
                return purchaseDaoImpl;
            }
        }
    }
}
