/*
 * Stores, lists, counts and deletes rows of the notification table through the RoomDatabase passed
 * to the constructor. The constructor builds one insert adapter and two reusable delete
 * statements, and each write method runs its statement inside a transaction. The read methods
 * acquire a pooled query, read the cursor, and release both in a finally block. A shared statement
 * must be released after its transaction ends so later calls can reuse it.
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
public final class NotificationDao_Impl implements NotificationDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<NotificationModel> __insertionAdapterOfNotificationModel;

  private final SharedSQLiteStatement __preparedStmtOfEmptyTable;

  // Deletes one row by uid; its query compares with LIKE, so the bound integer matches as text,
  // e.g. 5 matches uid 5 but not 15.
  private final SharedSQLiteStatement __preparedStmtOfEmptyTable_1;

  public NotificationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNotificationModel = new EntityInsertionAdapter<NotificationModel>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a uid of 0 into NULL so SQLite assigns a new key; any other uid is
        // inserted as given, and a clash with an existing key aborts the insert.
        return "INSERT OR ABORT INTO `notification` (`notification_uid`,`dateNotification`,`msgNotification`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotificationModel value) {
        stmt.bindLong(1, value.getNotification_uid());
        // Each nullable text field is bound as SQL NULL when unset, otherwise as a string.
        if (value.getDateNotification() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDateNotification());
        }
        if (value.getMsgNotification() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMsgNotification());
        }
      }
    };
    this.__preparedStmtOfEmptyTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM notification";
        return _query;
      }
    };
    this.__preparedStmtOfEmptyTable_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM notification where notification_uid LIKE  ? ";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final NotificationModel... messages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If any row fails, the exception skips setTransactionSuccessful, so endTransaction rolls
      // back the whole batch; e.g. inserting uids 0 and 7 when 7 already exists stores neither.
      __insertionAdapterOfNotificationModel.insert(messages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void emptyTable() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction and given back in finally after it
    // ends, whether or not the delete succeeded.
    final SupportSQLiteStatement _stmt = __preparedStmtOfEmptyTable.acquire();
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
  public void emptyTable(final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfEmptyTable_1.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfEmptyTable_1.release(_stmt);
    }
  }

  @Override
  public List<NotificationModel> getAll() {
    // Rows come back in descending uid order, e.g. uids 3, 1, 2 are returned as 3, 2, 1.
    final String _sql = "SELECT * FROM notification ORDER BY notification_uid DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once before the loop and throw if a column is absent from
      // the result.
      final int _cursorIndexOfNotificationUid = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_uid");
      final int _cursorIndexOfDateNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "dateNotification");
      final int _cursorIndexOfMsgNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "msgNotification");
      // The list is sized to the row count up front; an empty table yields an empty list, never
      // null.
      final List<NotificationModel> _result = new ArrayList<NotificationModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NotificationModel _item;
        _item = new NotificationModel();
        final int _tmpNotification_uid;
        _tmpNotification_uid = _cursor.getInt(_cursorIndexOfNotificationUid);
        _item.setNotification_uid(_tmpNotification_uid);
        final String _tmpDateNotification;
        _tmpDateNotification = _cursor.getString(_cursorIndexOfDateNotification);
        _item.setDateNotification(_tmpDateNotification);
        final String _tmpMsgNotification;
        _tmpMsgNotification = _cursor.getString(_cursorIndexOfMsgNotification);
        _item.setMsgNotification(_tmpMsgNotification);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCount() {
    final String _sql = "SELECT COUNT(*) FROM notification";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) returns one row even on an empty table, so the zero branch only covers a cursor
      // with no rows.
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
