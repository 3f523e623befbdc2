/*
 * Maps TProfile objects to and from the sixteen columns of the teacher_profile table through Room.
 * The constructor prepares an insert adapter and a reusable delete-all statement, and insertAll
 * and emptyTable each run inside a transaction that commits only when no exception escapes. getAll
 * and findByID run pooled read queries and copy each column back into fresh TProfile objects with
 * the same column-by-column mapping. They differ only in that getAll turns all rows into a list
 * while findByID returns just the first row. idTeacher is the one nullable numeric column: it is
 * stored as an integer and read back with an explicit NULL check.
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

import iamm.com.esudarshan.url.teacher.TProfile;

import java.util.ArrayList;
import java.util.List;

public final class TProfileDao_Impl implements TProfileDao {
  /**
   * Database that every method runs against; the adapter and shared statement are bound to it at
   * construction.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TProfile> __insertionAdapterOfTProfile;

  private final SharedSQLiteStatement __preparedStmtOfEmptyTable;

  public TProfileDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTProfile = new EntityInsertionAdapter<TProfile>(__db) {
      @Override
      public String createQuery() {
        // nullif maps a uid of 0 to NULL, so an unsaved profile gets no explicit key, while a uid
        // such as 5 is written as 5. OR ABORT makes a constraint conflict throw rather than
        // overwrite the row.
        return "INSERT OR ABORT INTO `teacher_profile` (`tprofile_uid`,`idTeacher`,`idSchool`,`idType`,`enrollmentNo`,`firstName`,`middleName`,`lastName`,`guardianName`,`photo`,`address`,`mobile`,`email`,`dob`,`doj`,`schoolName`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TProfile value) {
        // Binding order follows the column list in the insert text, starting at 1. Any null getter
        // result is bound as NULL, because the typed bind calls take no null.
        stmt.bindLong(1, value.getTprofile_uid());
        if (value.getIdTeacher() == null) {
          stmt.bindNull(2);
        } else {
          // idTeacher is an Integer, so it is unboxed and bound as a number, unlike the text
          // columns that follow.
          stmt.bindLong(2, value.getIdTeacher());
        }
        if (value.getIdSchool() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIdSchool());
        }
        if (value.getIdType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIdType());
        }
        if (value.getEnrollmentNo() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getEnrollmentNo());
        }
        if (value.getFirstName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFirstName());
        }
        if (value.getMiddleName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getMiddleName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLastName());
        }
        if (value.getGuardianName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getGuardianName());
        }
        if (value.getPhoto() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPhoto());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAddress());
        }
        if (value.getMobile() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getMobile());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getEmail());
        }
        if (value.getDob() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getDob());
        }
        if (value.getDoj() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getDoj());
        }
        if (value.getSchoolName() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getSchoolName());
        }
      }
    };
    // Compiled once and reused by each emptyTable call through acquire and release.
    this.__preparedStmtOfEmptyTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM teacher_profile";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final TProfile... tProfiles) {
    // Room check that throws if this blocking call is made from inside a suspending transaction;
    // the other methods make the same check.
    __db.assertNotSuspendingTransaction();
    // All profiles in the array share one transaction. For example, a key conflict on the third of
    // five profiles throws before setTransactionSuccessful, so endTransaction rolls back the first
    // two as well.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTProfile.insert(tProfiles);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void emptyTable() {
    __db.assertNotSuspendingTransaction();
    // Taken before the transaction starts and returned in finally, so the shared statement is
    // released even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfEmptyTable.acquire();
    __db.beginTransaction();
    try {
      // Removes every row; the returned count of deleted rows is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfEmptyTable.release(_stmt);
    }
  }

  @Override
  public List<TProfile> getAll() {
    final String _sql = "SELECT * FROM teacher_profile";
    // Pooled query object with zero arguments, given back to the pool in finally after the cursor
    // is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Reads straight from the cursor without copying it first and without a cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each index is resolved by column name once. A column missing from the result throws
      // instead of being read from a wrong position.
      final int _cursorIndexOfTprofileUid = CursorUtil.getColumnIndexOrThrow(_cursor, "tprofile_uid");
      final int _cursorIndexOfIdTeacher = CursorUtil.getColumnIndexOrThrow(_cursor, "idTeacher");
      final int _cursorIndexOfIdSchool = CursorUtil.getColumnIndexOrThrow(_cursor, "idSchool");
      final int _cursorIndexOfIdType = CursorUtil.getColumnIndexOrThrow(_cursor, "idType");
      final int _cursorIndexOfEnrollmentNo = CursorUtil.getColumnIndexOrThrow(_cursor, "enrollmentNo");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
      final int _cursorIndexOfMiddleName = CursorUtil.getColumnIndexOrThrow(_cursor, "middleName");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
      final int _cursorIndexOfGuardianName = CursorUtil.getColumnIndexOrThrow(_cursor, "guardianName");
      final int _cursorIndexOfPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "photo");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfDob = CursorUtil.getColumnIndexOrThrow(_cursor, "dob");
      final int _cursorIndexOfDoj = CursorUtil.getColumnIndexOrThrow(_cursor, "doj");
      final int _cursorIndexOfSchoolName = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolName");
      // Capacity comes from the row count, so no rows yields an empty list rather than null.
      final List<TProfile> _result = new ArrayList<TProfile>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TProfile _item;
        _item = new TProfile();
        _item.setTprofile_uid(_cursor.getInt(_cursorIndexOfTprofileUid));
        final Integer _tmpIdTeacher;
        // Checked first because getInt would turn a NULL into 0, which could not be told apart
        // from a real id of 0.
        if (_cursor.isNull(_cursorIndexOfIdTeacher)) {
          _tmpIdTeacher = null;
        } else {
          _tmpIdTeacher = _cursor.getInt(_cursorIndexOfIdTeacher);
        }
        _item.setIdTeacher(_tmpIdTeacher);
        final String _tmpIdSchool;
        // getString returns null for a NULL column, so the text fields need no separate check.
        _tmpIdSchool = _cursor.getString(_cursorIndexOfIdSchool);
        _item.setIdSchool(_tmpIdSchool);
        final String _tmpIdType;
        _tmpIdType = _cursor.getString(_cursorIndexOfIdType);
        _item.setIdType(_tmpIdType);
        final String _tmpEnrollmentNo;
        _tmpEnrollmentNo = _cursor.getString(_cursorIndexOfEnrollmentNo);
        _item.setEnrollmentNo(_tmpEnrollmentNo);
        final String _tmpFirstName;
        _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
        _item.setFirstName(_tmpFirstName);
        final String _tmpMiddleName;
        _tmpMiddleName = _cursor.getString(_cursorIndexOfMiddleName);
        _item.setMiddleName(_tmpMiddleName);
        final String _tmpLastName;
        _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
        _item.setLastName(_tmpLastName);
        final String _tmpGuardianName;
        _tmpGuardianName = _cursor.getString(_cursorIndexOfGuardianName);
        _item.setGuardianName(_tmpGuardianName);
        final String _tmpPhoto;
        _tmpPhoto = _cursor.getString(_cursorIndexOfPhoto);
        _item.setPhoto(_tmpPhoto);
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        _item.setAddress(_tmpAddress);
        final String _tmpMobile;
        _tmpMobile = _cursor.getString(_cursorIndexOfMobile);
        _item.setMobile(_tmpMobile);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        _item.setEmail(_tmpEmail);
        final String _tmpDob;
        _tmpDob = _cursor.getString(_cursorIndexOfDob);
        _item.setDob(_tmpDob);
        final String _tmpDoj;
        _tmpDoj = _cursor.getString(_cursorIndexOfDoj);
        _item.setDoj(_tmpDoj);
        final String _tmpSchoolName;
        _tmpSchoolName = _cursor.getString(_cursorIndexOfSchoolName);
        _item.setSchoolName(_tmpSchoolName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TProfile findByID(final String id) {
    // LIKE compares the text forms of its operands, so a stored idTeacher of 42 matches the
    // argument "42". Any % or _ inside id are wildcards and can match several rows.
    final String _sql = "SELECT * FROM teacher_profile where idTeacher LIKE  ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL. LIKE against NULL is never true, so the query finds no row and the
    // method returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTprofileUid = CursorUtil.getColumnIndexOrThrow(_cursor, "tprofile_uid");
      final int _cursorIndexOfIdTeacher = CursorUtil.getColumnIndexOrThrow(_cursor, "idTeacher");
      final int _cursorIndexOfIdSchool = CursorUtil.getColumnIndexOrThrow(_cursor, "idSchool");
      final int _cursorIndexOfIdType = CursorUtil.getColumnIndexOrThrow(_cursor, "idType");
      final int _cursorIndexOfEnrollmentNo = CursorUtil.getColumnIndexOrThrow(_cursor, "enrollmentNo");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
      final int _cursorIndexOfMiddleName = CursorUtil.getColumnIndexOrThrow(_cursor, "middleName");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
      final int _cursorIndexOfGuardianName = CursorUtil.getColumnIndexOrThrow(_cursor, "guardianName");
      final int _cursorIndexOfPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "photo");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfDob = CursorUtil.getColumnIndexOrThrow(_cursor, "dob");
      final int _cursorIndexOfDoj = CursorUtil.getColumnIndexOrThrow(_cursor, "doj");
      final int _cursorIndexOfSchoolName = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolName");
      final TProfile _result;
      // Only the first matching row is read and any further matches are ignored. Without an ORDER
      // BY, which row comes first is not fixed by the query.
      if(_cursor.moveToFirst()) {
        _result = new TProfile();
        _result.setTprofile_uid(_cursor.getInt(_cursorIndexOfTprofileUid));
        final Integer _tmpIdTeacher;
        // Same NULL check as in getAll, keeping an absent idTeacher as null instead of 0.
        if (_cursor.isNull(_cursorIndexOfIdTeacher)) {
          _tmpIdTeacher = null;
        } else {
          _tmpIdTeacher = _cursor.getInt(_cursorIndexOfIdTeacher);
        }
        _result.setIdTeacher(_tmpIdTeacher);
        final String _tmpIdSchool;
        _tmpIdSchool = _cursor.getString(_cursorIndexOfIdSchool);
        _result.setIdSchool(_tmpIdSchool);
        final String _tmpIdType;
        _tmpIdType = _cursor.getString(_cursorIndexOfIdType);
        _result.setIdType(_tmpIdType);
        final String _tmpEnrollmentNo;
        _tmpEnrollmentNo = _cursor.getString(_cursorIndexOfEnrollmentNo);
        _result.setEnrollmentNo(_tmpEnrollmentNo);
        final String _tmpFirstName;
        _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
        _result.setFirstName(_tmpFirstName);
        final String _tmpMiddleName;
        _tmpMiddleName = _cursor.getString(_cursorIndexOfMiddleName);
        _result.setMiddleName(_tmpMiddleName);
        final String _tmpLastName;
        _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
        _result.setLastName(_tmpLastName);
        final String _tmpGuardianName;
        _tmpGuardianName = _cursor.getString(_cursorIndexOfGuardianName);
        _result.setGuardianName(_tmpGuardianName);
        final String _tmpPhoto;
        _tmpPhoto = _cursor.getString(_cursorIndexOfPhoto);
        _result.setPhoto(_tmpPhoto);
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        _result.setAddress(_tmpAddress);
        final String _tmpMobile;
        _tmpMobile = _cursor.getString(_cursorIndexOfMobile);
        _result.setMobile(_tmpMobile);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        _result.setEmail(_tmpEmail);
        final String _tmpDob;
        _tmpDob = _cursor.getString(_cursorIndexOfDob);
        _result.setDob(_tmpDob);
        final String _tmpDoj;
        _tmpDoj = _cursor.getString(_cursorIndexOfDoj);
        _result.setDoj(_tmpDoj);
        final String _tmpSchoolName;
        _tmpSchoolName = _cursor.getString(_cursorIndexOfSchoolName);
        _result.setSchoolName(_tmpSchoolName);
      } else {
        // No matching row gives null rather than an exception, so callers must check the result.
        _result = null;
      }
      return _result;
    } finally {
      // Runs on both the found and the not-found paths, so neither the cursor nor the pooled query
      // is left open.
      _cursor.close();
      _statement.release();
    }
  }
}
