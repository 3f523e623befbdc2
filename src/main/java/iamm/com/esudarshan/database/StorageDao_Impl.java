/*
 * Carries out the storage_attachment queries against the RoomDatabase passed to the constructor,
 * converting rows to and from StorageModel. The constructor prepares one insert adapter and two
 * shared delete statements, one clearing the table and one matching a store_uid. Each write runs
 * in a transaction that rolls back if it throws. findByID binds both filters to a pooled query,
 * maps at most one row, and releases the cursor and query in finally.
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

@SuppressWarnings({"unchecked", "deprecation"})
public final class StorageDao_Impl implements StorageDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<StorageModel> __insertionAdapterOfStorageModel;

  private final SharedSQLiteStatement __preparedStmtOfEmptyTable;

  private final SharedSQLiteStatement __preparedStmtOfEmptyTable_1;

  public StorageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStorageModel = new EntityInsertionAdapter<StorageModel>(__db) {
      @Override
      public String createQuery() {
        // A store_uid of 0 becomes NULL via nullif so a key is generated; other values are
        // inserted as given, and an existing key aborts the insert.
        return "INSERT OR ABORT INTO `storage_attachment` (`store_uid`,`idFile`,`storageLocation`,`storageType`,`fileType`,`fileDate`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StorageModel value) {
        stmt.bindLong(1, value.getStore_uid());
        // The five text columns are each bound as SQL NULL when unset, in the same order as the
        // column list of the insert.
        if (value.getIdFile() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getIdFile());
        }
        if (value.getStorageLocation() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStorageLocation());
        }
        if (value.getStorageType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getStorageType());
        }
        if (value.getFileType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFileType());
        }
        if (value.getFileDate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFileDate());
        }
      }
    };
    this.__preparedStmtOfEmptyTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM storage_attachment";
        return _query;
      }
    };
    this.__preparedStmtOfEmptyTable_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM storage_attachment where store_uid LIKE ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final StorageModel... storage_attachment) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If any attachment fails, setTransactionSuccessful is skipped and endTransaction drops the
      // whole batch.
      __insertionAdapterOfStorageModel.insert(storage_attachment);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void emptyTable() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after it ends, so
    // it is returned for reuse even when the delete throws.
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
    // The integer is compared with LIKE, that is as text, so 3 matches store_uid 3 but not 13.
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
  public StorageModel findByID(final String id, final String type) {
    // Both filters use LIKE: ASCII case is ignored, and % or _ in an argument act as wildcards, so
    // one call can match several rows.
    final String _sql = "SELECT * FROM storage_attachment where idFile LIKE  ? AND storageType LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null argument binds SQL NULL, which makes the LIKE test never true and the method return
    // null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    _argIndex = 2;
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are found once and throw if a column is absent.
      final int _cursorIndexOfStoreUid = CursorUtil.getColumnIndexOrThrow(_cursor, "store_uid");
      final int _cursorIndexOfIdFile = CursorUtil.getColumnIndexOrThrow(_cursor, "idFile");
      final int _cursorIndexOfStorageLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "storageLocation");
      final int _cursorIndexOfStorageType = CursorUtil.getColumnIndexOrThrow(_cursor, "storageType");
      final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
      final int _cursorIndexOfFileDate = CursorUtil.getColumnIndexOrThrow(_cursor, "fileDate");
      final StorageModel _result;
      // Only the first row is mapped; with several matches and no ORDER BY, which one is returned
      // is not fixed.
      if(_cursor.moveToFirst()) {
        _result = new StorageModel();
        final int _tmpStore_uid;
        _tmpStore_uid = _cursor.getInt(_cursorIndexOfStoreUid);
        _result.setStore_uid(_tmpStore_uid);
        final String _tmpIdFile;
        _tmpIdFile = _cursor.getString(_cursorIndexOfIdFile);
        _result.setIdFile(_tmpIdFile);
        final String _tmpStorageLocation;
        _tmpStorageLocation = _cursor.getString(_cursorIndexOfStorageLocation);
        _result.setStorageLocation(_tmpStorageLocation);
        final String _tmpStorageType;
        _tmpStorageType = _cursor.getString(_cursorIndexOfStorageType);
        _result.setStorageType(_tmpStorageType);
        final String _tmpFileType;
        _tmpFileType = _cursor.getString(_cursorIndexOfFileType);
        _result.setFileType(_tmpFileType);
        final String _tmpFileDate;
        _tmpFileDate = _cursor.getString(_cursorIndexOfFileDate);
        _result.setFileDate(_tmpFileDate);
      } else {
        // No matching row yields null rather than an empty object, so callers must check.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and pooled query are released even if reading a column throws.
      _cursor.close();
      _statement.release();
    }
  }
}
