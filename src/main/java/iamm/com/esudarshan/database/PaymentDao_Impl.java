/*
 * Carries out the payment_transactions queries against the RoomDatabase given to the constructor,
 * mapping each row to and from PaymentModel. Inserts and the delete run inside a transaction that
 * rolls back on any exception. Reads acquire a pooled query, walk a cursor and release both in
 * finally. The single shared delete statement is acquired per call and released only after its
 * transaction ends.
 */
package iamm.com.esudarshan.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PaymentDao_Impl implements PaymentDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PaymentModel> __insertionAdapterOfPaymentModel;

  private final SharedSQLiteStatement __preparedStmtOfEmptyTable;

  public PaymentDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPaymentModel = new EntityInsertionAdapter<PaymentModel>(__db) {
      @Override
      public String createQuery() {
        // A pay_id of 0 becomes NULL through nullif so SQLite generates a key; a nonzero pay_id is
        // inserted as is, and a duplicate aborts the insert.
        return "INSERT OR ABORT INTO `payment_transactions` (`pay_id`,`pay_user_id`,`response`,`transaction_id`,`last_update`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PaymentModel value) {
        stmt.bindLong(1, value.getPay_id());
        // pay_user_id is an int, so it is always bound, and 0 is stored as 0, not NULL.
        stmt.bindLong(2, value.getPay_user_id());
        if (value.getResponse() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getResponse());
        }
        if (value.getTransaction_id() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTransaction_id());
        }
        if (value.getLast_update() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLast_update());
        }
      }
    };
    this.__preparedStmtOfEmptyTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM payment_transactions where transaction_id LIKE  ? ";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final PaymentModel... payment_transactions) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An exception from any row leaves the transaction unmarked, so endTransaction discards
      // every row of the batch.
      __insertionAdapterOfPaymentModel.insert(payment_transactions);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void emptyTable(final String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfEmptyTable.acquire();
    int _argIndex = 1;
    // A null id binds SQL NULL, and LIKE NULL is never true, so no row is deleted.
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      // LIKE matches ASCII letters without regard to case and treats % and _ in the id as
      // wildcards, e.g. an id of "ab" also deletes "AB".
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfEmptyTable.release(_stmt);
    }
  }

  @Override
  public List<PaymentModel> getAll() {
    // Rows return by descending pay_id; e.g. ids 4, 9, 2 come back as 9, 4, 2.
    final String _sql = "SELECT * FROM payment_transactions ORDER BY pay_id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is resolved once and throws if the column is missing from the result.
      final int _cursorIndexOfPayId = CursorUtil.getColumnIndexOrThrow(_cursor, "pay_id");
      final int _cursorIndexOfPayUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "pay_user_id");
      final int _cursorIndexOfResponse = CursorUtil.getColumnIndexOrThrow(_cursor, "response");
      final int _cursorIndexOfTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "transaction_id");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
      // The list is presized to the cursor count; an empty table gives an empty list.
      final List<PaymentModel> _result = new ArrayList<PaymentModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PaymentModel _item;
        _item = new PaymentModel();
        final int _tmpPay_id;
        _tmpPay_id = _cursor.getInt(_cursorIndexOfPayId);
        _item.setPay_id(_tmpPay_id);
        final int _tmpPay_user_id;
        _tmpPay_user_id = _cursor.getInt(_cursorIndexOfPayUserId);
        _item.setPay_user_id(_tmpPay_user_id);
        final String _tmpResponse;
        _tmpResponse = _cursor.getString(_cursorIndexOfResponse);
        _item.setResponse(_tmpResponse);
        final String _tmpTransaction_id;
        _tmpTransaction_id = _cursor.getString(_cursorIndexOfTransactionId);
        _item.setTransaction_id(_tmpTransaction_id);
        final String _tmpLast_update;
        _tmpLast_update = _cursor.getString(_cursorIndexOfLastUpdate);
        _item.setLast_update(_tmpLast_update);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query happen even when row mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCount() {
    final String _sql = "SELECT COUNT(*) FROM payment_transactions";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) yields one row even for an empty table; the 0 fallback only applies to a cursor
      // without rows.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
