/*
 * Writes and reads the tokens of the acknowledged_purchase table for SdkDataBase. A single
 * insertion adapter is built in the constructor and reused by each insert. Insert runs inside a
 * transaction. getTokens reads every row through a cursor. Both are blocking calls, and
 * assertNotSuspendingTransaction makes them fail inside a suspending transaction.
 */
package ru.jalnotro.sdk.storage;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO implementation for acknowledged_purchase.
 */
public final class AcknowledgedPurchaseDao_Impl implements AcknowledgedPurchaseDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<AcknowledgedPurchase> __insertionAdapterOfAcknowledgedPurchase;

    public AcknowledgedPurchaseDao_Impl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        // The adapter compiles its statement from createQuery and fills it through bind for each
        // entity.
        this.__insertionAdapterOfAcknowledgedPurchase = new EntityInsertionAdapter<AcknowledgedPurchase>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // OR REPLACE makes inserting an already stored token replace its row instead of
                // failing on the primary key.
                return "INSERT OR REPLACE INTO `acknowledged_purchase` (`token`) VALUES (?)";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final AcknowledgedPurchase entity) {
                // Index 1 is the statement's only placeholder, so the token fills the VALUES list.
                statement.bindString(1, entity.getToken());
            }
        };
    }

    @Override
    public void insert(final AcknowledgedPurchase purchase) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // setTransactionSuccessful must come after the insert; if the insert throws,
            // endTransaction rolls it back.
            __insertionAdapterOfAcknowledgedPurchase.insert(purchase);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<String> getTokens() {
        // The query has no placeholders, hence 0 arguments.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT token FROM acknowledged_purchase", 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // The list is sized to the row count; an empty table gives an empty list.
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // Column 0 is token, the only selected column.
                _result.add(_cursor.getString(0));
            }
            return _result;
        } finally {
            // The cursor is closed and the statement released back to Room even if reading throws.
            _cursor.close();
            _statement.release();
        }
    }
}
