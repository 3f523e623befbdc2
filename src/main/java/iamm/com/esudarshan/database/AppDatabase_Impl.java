/*
 * Supplies what Room needs to open the database file: an open helper whose delegate creates the
 * six entity tables and Room's master table, an invalidation tracker over those tables, a method
 * that empties them all, and one lazily created Dao_Impl per accessor. Room calls createOpenHelper
 * and createInvalidationTracker while the database is built. On each open, the delegate's onOpen
 * stores the connection and starts the tracker before any builder callbacks run. Each Dao_Impl
 * receives this instance, so all of them work through the same helper and tracker.
 */
package iamm.com.esudarshan.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.Set;

/**
 * AppDatabase's implementation, written by hand in the form Room 2.2.5 generates: it creates the
 * tables the *Dao_Impl classes read and write, and hands out one instance of each Dao_Impl.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Marks the schema of version 1; Room compares it with the one stored in room_master_table.
  private static final String IDENTITY_HASH = "esudarshan-schema-1";

  // Each DAO field is volatile and is set at most once, under the instance lock in its accessor,
  // so reads outside the lock see a fully built object.
  private volatile ProfileDao _profileDao;

  private volatile TProfileDao _tProfileDao;

  private volatile TClassDao _tClassDao;

  private volatile NotificationDao _notificationDao;

  private volatile PaymentDao _paymentDao;

  private volatile StorageDao _storageDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's version 1 matches @Database(version = 1), and the same hash is passed as both
    // the identity and the legacy hash, so a file written by createAllTables passes either check
    // on later opens.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Apart from the autoincrement key, every column is nullable TEXT, so a profile can be
        // stored with any of its fields absent.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_profile` (`profile_uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `schoolName` TEXT, `telephone` TEXT, `email` TEXT, `className` TEXT, `sectionName` TEXT, `firstName` TEXT, `middleName` TEXT, `lastName` TEXT, `studentDob` TEXT, `studentPob` TEXT, `gender` TEXT, `aadhaarNo` TEXT, `bloodGroup` TEXT, `resAddress` TEXT, `resCity` TEXT, `resPincode` TEXT, `resTelephone` TEXT, `idStudent` TEXT, `idSchool` TEXT, `idFinancialYear` TEXT, `admissionNo` TEXT, `idClass` TEXT, `idSection` TEXT, `ecNo` TEXT, `photo` TEXT, `financialYearName` TEXT, `motherTounge` TEXT, `contactPerson` TEXT, `father_fname` TEXT, `father_lname` TEXT, `father_dob` TEXT, `father_qualification` TEXT, `father_occupation` TEXT, `father_designation` TEXT, `father_company` TEXT, `father_workloc` TEXT, `father_telephone` TEXT, `father_mobile` TEXT, `father_email` TEXT, `mother_fname` TEXT, `mother_lname` TEXT, `mother_dob` TEXT, `mother_qualification` TEXT, `mother_occupation` TEXT, `mother_designation` TEXT, `mother_company` TEXT, `mother_workloc` TEXT, `mother_telephone` TEXT, `mother_mobile` TEXT, `mother_email` TEXT, `isEditable` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `teacher_profile` (`tprofile_uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `idTeacher` INTEGER, `idSchool` TEXT, `idType` TEXT, `enrollmentNo` TEXT, `firstName` TEXT, `middleName` TEXT, `lastName` TEXT, `guardianName` TEXT, `photo` TEXT, `address` TEXT, `mobile` TEXT, `email` TEXT, `dob` TEXT, `doj` TEXT, `schoolName` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `teacher_class` (`class_uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `className` TEXT, `sectionName` TEXT, `idClass` TEXT, `idSection` TEXT, `idTeacherClass` TEXT, `idSchool` TEXT, `idTeacher` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `notification` (`notification_uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `dateNotification` TEXT, `msgNotification` TEXT)");
        // pay_user_id is NOT NULL because PaymentModel holds it as a primitive int, while its
        // String fields map to nullable TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `payment_transactions` (`pay_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `pay_user_id` INTEGER NOT NULL, `response` TEXT, `transaction_id` TEXT, `last_update` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `storage_attachment` (`store_uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `idFile` TEXT, `storageLocation` TEXT, `storageType` TEXT, `fileType` TEXT, `fileDate` TEXT)");
        // Room's bookkeeping table: INSERT OR REPLACE keeps it at a single row, id 42, which holds
        // the hash that later opens are checked against.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the six entity tables and leaves room_master_table; Room calls this before
        // createAllTables when it rebuilds the schema destructively.
        _db.execSQL("DROP TABLE IF EXISTS `user_profile`");
        _db.execSQL("DROP TABLE IF EXISTS `teacher_profile`");
        _db.execSQL("DROP TABLE IF EXISTS `teacher_class`");
        _db.execSQL("DROP TABLE IF EXISTS `notification`");
        _db.execSQL("DROP TABLE IF EXISTS `payment_transactions`");
        _db.execSQL("DROP TABLE IF EXISTS `storage_attachment`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds the callbacks given to Room's builder and is null when none were added,
        // as in getInstance.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored first so RoomDatabase can use it, and the tracker is set up on
        // it before builder callbacks see the database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    // The file name comes from the builder ("esudarshan.db" in getInstance); the factory is the
    // framework SQLite helper unless the builder set another.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // With no shadow tables or views, both maps are empty; the varargs name the six tables whose
    // changes the tracker reports to observers.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "user_profile","teacher_profile","teacher_class","notification","payment_transactions","storage_attachment");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All six deletes share one transaction, so a failure partway leaves every table as it was.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `user_profile`");
      _db.execSQL("DELETE FROM `teacher_profile`");
      _db.execSQL("DELETE FROM `teacher_class`");
      _db.execSQL("DELETE FROM `notification`");
      _db.execSQL("DELETE FROM `payment_transactions`");
      _db.execSQL("DELETE FROM `storage_attachment`");
      super.setTransactionSuccessful();
    } finally {
      // Once the transaction ends, the checkpoint moves the deletions from the WAL into the main
      // file and VACUUM shrinks that file; SQLite refuses VACUUM inside a transaction, so it is
      // skipped while an outer one is still open.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ProfileDao profileDao() {
    // The volatile read returns without locking once the DAO exists; the accessors below repeat
    // this pattern.
    if (_profileDao != null) {
      return _profileDao;
    } else {
      synchronized(this) {
        if(_profileDao == null) {
          _profileDao = new ProfileDao_Impl(this);
        }
        return _profileDao;
      }
    }
  }

  @Override
  public TProfileDao TprofileDao() {
    if (_tProfileDao != null) {
      return _tProfileDao;
    } else {
      synchronized(this) {
        if(_tProfileDao == null) {
          _tProfileDao = new TProfileDao_Impl(this);
        }
        return _tProfileDao;
      }
    }
  }

  @Override
  public TClassDao classDao() {
    if (_tClassDao != null) {
      return _tClassDao;
    } else {
      synchronized(this) {
        if(_tClassDao == null) {
          _tClassDao = new TClassDao_Impl(this);
        }
        return _tClassDao;
      }
    }
  }

  @Override
  public NotificationDao notificationDao() {
    if (_notificationDao != null) {
      return _notificationDao;
    } else {
      synchronized(this) {
        if(_notificationDao == null) {
          _notificationDao = new NotificationDao_Impl(this);
        }
        return _notificationDao;
      }
    }
  }

  @Override
  public PaymentDao paymentDao() {
    if (_paymentDao != null) {
      return _paymentDao;
    } else {
      synchronized(this) {
        if(_paymentDao == null) {
          _paymentDao = new PaymentDao_Impl(this);
        }
        return _paymentDao;
      }
    }
  }

  @Override
  public StorageDao storageDao() {
    if (_storageDao != null) {
      return _storageDao;
    } else {
      synchronized(this) {
        if(_storageDao == null) {
          _storageDao = new StorageDao_Impl(this);
        }
        return _storageDao;
      }
    }
  }
}
