/*
 * Stores and reads rows of the teacher_class table as TeacherClass objects through Room. The
 * constructor prepares two reusable statements tied to the database: an insert adapter that maps
 * each object's eight fields to columns, and a shared delete-all statement. insertAll and
 * emptyTable run their statement inside a transaction that commits only if no exception escapes.
 * getAll runs a one-off query and copies each row back into a new TeacherClass.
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

import iamm.com.esudarshan.url.teacher.TeacherClass;

import java.util.ArrayList;
import java.util.List;

public final class TClassDao_Impl implements TClassDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TeacherClass> __insertionAdapterOfTeacherClass;

  private final SharedSQLiteStatement __preparedStmtOfEmptyTable;

  public TClassDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTeacherClass = new EntityInsertionAdapter<TeacherClass>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a uid of 0 into NULL, so an object whose uid is still 0 is inserted without
        // an explicit key value, while any other uid, say 12, is written as 12. OR ABORT makes a
        // constraint conflict throw instead of replacing the existing row.
        return "INSERT OR ABORT INTO `teacher_class` (`class_uid`,`className`,`sectionName`,`idClass`,`idSection`,`idTeacherClass`,`idSchool`,`idTeacher`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TeacherClass value) {
        // Placeholders are numbered from 1 in the column order of the insert text. Each string
        // field binds NULL when its getter returns null, because bindString does not accept null.
        stmt.bindLong(1, value.getClass_uid());
        if (value.getClassName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getClassName());
        }
        if (value.getSectionName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSectionName());
        }
        if (value.getIdClass() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIdClass());
        }
        if (value.getIdSection() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getIdSection());
        }
        if (value.getIdTeacherClass() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getIdTeacherClass());
        }
        if (value.getIdSchool() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getIdSchool());
        }
        if (value.getIdTeacher() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getIdTeacher());
        }
      }
    };
    // Compiled once and reused across emptyTable calls through acquire and release.
    this.__preparedStmtOfEmptyTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM teacher_class";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final TeacherClass... teacherClasses) {
    __db.assertNotSuspendingTransaction();
    // Every object in the array goes in within one transaction. If any insert throws,
    // setTransactionSuccessful is skipped and endTransaction rolls back the rows already inserted
    // by this call.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTeacherClass.insert(teacherClasses);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void emptyTable() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally, so the shared statement is handed
    // back even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfEmptyTable.acquire();
    __db.beginTransaction();
    try {
      // Deletes every row; the affected-row count it returns is not used.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfEmptyTable.release(_stmt);
    }
  }

  @Override
  public List<TeacherClass> getAll() {
    final String _sql = "SELECT * FROM teacher_class";
    // Pooled query with no bind arguments, released in finally together with the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each index is looked up by column name once, before the loop. A column missing from the
      // result throws rather than being read from the wrong slot.
      final int _cursorIndexOfClassUid = CursorUtil.getColumnIndexOrThrow(_cursor, "class_uid");
      final int _cursorIndexOfClassName = CursorUtil.getColumnIndexOrThrow(_cursor, "className");
      final int _cursorIndexOfSectionName = CursorUtil.getColumnIndexOrThrow(_cursor, "sectionName");
      final int _cursorIndexOfIdClass = CursorUtil.getColumnIndexOrThrow(_cursor, "idClass");
      final int _cursorIndexOfIdSection = CursorUtil.getColumnIndexOrThrow(_cursor, "idSection");
      final int _cursorIndexOfIdTeacherClass = CursorUtil.getColumnIndexOrThrow(_cursor, "idTeacherClass");
      final int _cursorIndexOfIdSchool = CursorUtil.getColumnIndexOrThrow(_cursor, "idSchool");
      final int _cursorIndexOfIdTeacher = CursorUtil.getColumnIndexOrThrow(_cursor, "idTeacher");
      // Sized to the row count, so an empty table gives an empty list, never null.
      final List<TeacherClass> _result = new ArrayList<TeacherClass>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TeacherClass _item;
        _item = new TeacherClass();
        // The uid is read as an int. The string columns below come back as null wherever the
        // column holds NULL.
        _item.setClass_uid(_cursor.getInt(_cursorIndexOfClassUid));
        final String _tmpClassName;
        _tmpClassName = _cursor.getString(_cursorIndexOfClassName);
        _item.setClassName(_tmpClassName);
        final String _tmpSectionName;
        _tmpSectionName = _cursor.getString(_cursorIndexOfSectionName);
        _item.setSectionName(_tmpSectionName);
        final String _tmpIdClass;
        _tmpIdClass = _cursor.getString(_cursorIndexOfIdClass);
        _item.setIdClass(_tmpIdClass);
        final String _tmpIdSection;
        _tmpIdSection = _cursor.getString(_cursorIndexOfIdSection);
        _item.setIdSection(_tmpIdSection);
        final String _tmpIdTeacherClass;
        _tmpIdTeacherClass = _cursor.getString(_cursorIndexOfIdTeacherClass);
        _item.setIdTeacherClass(_tmpIdTeacherClass);
        final String _tmpIdSchool;
        _tmpIdSchool = _cursor.getString(_cursorIndexOfIdSchool);
        _item.setIdSchool(_tmpIdSchool);
        final String _tmpIdTeacher;
        _tmpIdTeacher = _cursor.getString(_cursorIndexOfIdTeacher);
        _item.setIdTeacher(_tmpIdTeacher);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
