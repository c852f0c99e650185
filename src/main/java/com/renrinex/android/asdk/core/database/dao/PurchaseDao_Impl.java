/*
 * Runs the PurchaseDao queries against the RoomDatabase. The insert adapter and two shared update
 * statements are built once in the constructor and reused, each write runs inside its own
 * transaction, and list reads rows through a cursor into PurchaseEntity objects. The SQL strings
 * repeat those on the PurchaseDao annotations and the columns of the table SDKDatabaseOpenDelegate
 * creates, so a change to one must be mirrored in the others.
 */
package com.renrinex.android.asdk.core.database.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.renrinex.android.asdk.core.database.model.PurchaseEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Hand-kept implementation of PurchaseDao, in the form Room generates for it.
 */
public final class PurchaseDao_Impl implements PurchaseDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<PurchaseEntity> __insertionAdapterOfPurchaseEntity;
    /**
     * A SharedSQLiteStatement compiles its query once and lends it out through acquire and
     * release.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateStatus;
    private final SharedSQLiteStatement __preparedStmtOfUpdateConfirmStatus;

    public PurchaseDao_Impl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPurchaseEntity = new EntityInsertionAdapter<PurchaseEntity>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // The column order here fixes the bind positions below: position 1 is order_id,
                // through position 12 for update_time.
                return "INSERT OR REPLACE INTO `purchase` (`order_id`,`product_id`,`user_id`,`price`,`token`,`payment_id`,"
                        + "`channel_order_id`,`payment_extra_data`,`purchase_status`,`confirm_status`,`create_time`,"
                        + "`update_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final PurchaseEntity entity) {
                statement.bindString(1, entity.getOrderId());
                statement.bindString(2, entity.getProductId());
                statement.bindString(3, entity.getUserId());
                statement.bindString(4, entity.getPrice());
                statement.bindString(5, entity.getToken());
                // The entity's channel id is stored in the payment_id column.
                statement.bindLong(6, entity.getChannelId());
                statement.bindString(7, entity.getChannelOrderId());
                // payment_extra_data is the only nullable column, so a null is bound as SQL NULL
                // instead of a string.
                if (entity.getChannelExtraData() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getChannelExtraData());
                }
                statement.bindLong(9, entity.getStatus());
                statement.bindLong(10, entity.getConfirmStatus());
                statement.bindLong(11, entity.getCreateTime());
                statement.bindLong(12, entity.getUpdateTime());
            }
        };
        this.__preparedStmtOfUpdateStatus = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                return "UPDATE purchase SET purchase_status = ?, update_time = ? WHERE order_id = ?";
            }
        };
        this.__preparedStmtOfUpdateConfirmStatus = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                return "UPDATE purchase SET confirm_status = ?, update_time = ? WHERE order_id = ?";
            }
        };
    }

    @Override
    public void insert(final PurchaseEntity purchase) {
        __db.assertNotSuspendingTransaction();
        // The transaction makes the insert all-or-nothing; endTransaction without
        // setTransactionSuccessful rolls it back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfPurchaseEntity.insert(purchase);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int updateStatus(final String orderId, final int status, final long updateTime) {
        // Both updates share one helper and differ only in the prepared statement, and so in the
        // column they set.
        return update(__preparedStmtOfUpdateStatus, orderId, status, updateTime);
    }

    @Override
    public int updateConfirmStatus(final String orderId, final int confirmStatus, final long updateTime) {
        return update(__preparedStmtOfUpdateConfirmStatus, orderId, confirmStatus, updateTime);
    }

    /**
     * Binds in the order of the ? placeholders: the new value at 1, update_time at 2, order_id at
     * 3. Example: update with the status statement, "A1", 2 and 1000 runs SET purchase_status = 2,
     * update_time = 1000 WHERE order_id = 'A1'.
     */
    private int update(final SharedSQLiteStatement shared, final String orderId, final int value, final long updateTime) {
        // Room's guard against this blocking call running inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = shared.acquire();
        _stmt.bindLong(1, value);
        _stmt.bindLong(2, updateTime);
        _stmt.bindString(3, orderId);
        // The outer finally returns the statement to its share even when executing it or the
        // transaction throws.
        try {
            __db.beginTransaction();
            try {
                // executeUpdateDelete yields the number of rows changed; an unknown order id gives
                // 0 and no error.
                final int _result = _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                // If setTransactionSuccessful has not run, endTransaction rolls the update back.
                __db.endTransaction();
            }
        } finally {
            shared.release(_stmt);
        }
    }

    @Override
    public List<PurchaseEntity> listByConfirmStatus(final int confirmStatus) {
        // Both list queries go through one helper that binds a single int argument.
        return list("SELECT * FROM purchase WHERE confirm_status = ? ORDER BY create_time", confirmStatus);
    }

    @Override
    public List<PurchaseEntity> listByStatus(final int status) {
        return list("SELECT * FROM purchase WHERE purchase_status = ? ORDER BY create_time", status);
    }

    private List<PurchaseEntity> list(final String sql, final int value) {
        // The second argument is the number of ? arguments, here 1; the query object comes from
        // Room's pool and goes back to it in finally.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 1);
        _statement.bindLong(1, value);
        __db.assertNotSuspendingTransaction();
        // The null argument means no cancellation signal is passed.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indexes are looked up by name once, before the loop; a missing column throws
            // at once instead of reading the wrong field.
            final int _orderId = CursorUtil.getColumnIndexOrThrow(_cursor, "order_id");
            final int _productId = CursorUtil.getColumnIndexOrThrow(_cursor, "product_id");
            final int _userId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            final int _price = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
            final int _token = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
            final int _channelId = CursorUtil.getColumnIndexOrThrow(_cursor, "payment_id");
            final int _channelOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_order_id");
            final int _extra = CursorUtil.getColumnIndexOrThrow(_cursor, "payment_extra_data");
            final int _status = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_status");
            final int _confirmStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "confirm_status");
            final int _createTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            final int _updateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            // The list is sized to the row count; with no rows the result is an empty list, never
            // null.
            final List<PurchaseEntity> _result = new ArrayList<PurchaseEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // Constructor arguments follow PurchaseEntity's order, and a NULL
                // payment_extra_data becomes a null field.
                _result.add(new PurchaseEntity(
                        _cursor.getString(_orderId),
                        _cursor.getString(_productId),
                        _cursor.getString(_userId),
                        _cursor.getString(_price),
                        _cursor.getString(_token),
                        _cursor.getLong(_channelId),
                        _cursor.getString(_channelOrderId),
                        _cursor.isNull(_extra) ? null : _cursor.getString(_extra),
                        _cursor.getInt(_status),
                        _cursor.getInt(_confirmStatus),
                        _cursor.getLong(_createTime),
                        _cursor.getLong(_updateTime)));
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the query happen even when reading a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        // The list is empty because every column is TEXT or INTEGER, so no type converter is
        // needed.
        return Collections.emptyList();
    }
}
