/*
 * Stores and reads student profile rows in the SQLite table user_profile of a Room database,
 * mapping each ProfileModel to fifty-two columns. The constructor builds three reusable statement
 * holders: an insert adapter, an update adapter keyed on profile_uid, and a shared delete-all
 * statement. insertAll, updateProfile and emptyTable each wrap their write in a transaction that
 * commits only if no exception escapes. getAll and findByID run a SELECT and copy each cursor row
 * into a new ProfileModel, one column at a time. Both SQL strings, both bind methods and both
 * readers list the columns in the same order, so they must change together.
 */
package iamm.com.esudarshan.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import iamm.com.esudarshan.url.student.ProfileModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ProfileDao against the one RoomDatabase given to the constructor. Every method calls
 * the suspending-transaction guard before it reads or writes. Each cursor and each statement this
 * class acquires directly is closed or released in a finally block, so a thrown exception cannot
 * leave it held.
 */
@SuppressWarnings("unchecked")
public final class ProfileDao_Impl implements ProfileDao {
  /**
   * The database that compiles all statements and runs all transactions. It is final and shared by
   * every method, so one instance serves one database.
   */
  private final RoomDatabase __db;

  /**
   * Holds the compiled INSERT for user_profile. Room's insertion adapter reuses one compiled
   * statement and calls bind once for each model before each execution.
   */
  private final EntityInsertionAdapter<ProfileModel> __insertionAdapterOfProfileModel;

  /**
   * Holds the compiled UPDATE keyed on profile_uid. Its handle method binds one model and returns
   * how many rows the statement changed.
   */
  private final EntityDeletionOrUpdateAdapter<ProfileModel> __updateAdapterOfProfileModel;

  /**
   * Holds the DELETE that clears user_profile. emptyTable borrows it with acquire and must give it
   * back with release, because the shared statement is reused across calls.
   */
  private final SharedSQLiteStatement __preparedStmtOfEmptyTable;

  /**
   * Stores the database and creates the three statement holders up front. Each holder compiles its
   * SQL later, when it is first acquired, not here.
   */
  public ProfileDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Inserts a ProfileModel by binding its getters, in column order, into the fifty-two
    // placeholders of createQuery. The slot numbers in bind are the only link between a field and
    // its column.
    this.__insertionAdapterOfProfileModel = new EntityInsertionAdapter<ProfileModel>(__db) {
      // Room asks createQuery for the SQL when it compiles the statement. The order of the column
      // list here fixes what each numbered slot in bind means.
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation throw and undo this statement. nullif(?, 0) turns
        // a profile_uid of 0 into NULL, so a model whose uid is 0 inserts NULL for that column. If
        // that column is an INTEGER PRIMARY KEY, SQLite then picks a fresh key. Any other uid,
        // such as 7, is written as given.
        return "INSERT OR ABORT INTO `user_profile` (`profile_uid`,`schoolName`,`telephone`,`email`,`className`,`sectionName`,`firstName`,`middleName`,`lastName`,`studentDob`,`studentPob`,`gender`,`aadhaarNo`,`bloodGroup`,`resAddress`,`resCity`,`resPincode`,`resTelephone`,`idStudent`,`idSchool`,`idFinancialYear`,`admissionNo`,`idClass`,`idSection`,`ecNo`,`photo`,`financialYearName`,`motherTounge`,`contactPerson`,`father_fname`,`father_lname`,`father_dob`,`father_qualification`,`father_occupation`,`father_designation`,`father_company`,`father_workloc`,`father_telephone`,`father_mobile`,`father_email`,`mother_fname`,`mother_lname`,`mother_dob`,`mother_qualification`,`mother_occupation`,`mother_designation`,`mother_company`,`mother_workloc`,`mother_telephone`,`mother_mobile`,`mother_email`,`isEditable`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills the insert statement from one model. The numbers 1 to 52 follow the column list of
      // createQuery exactly. Adding, removing or reordering a column means renumbering every later
      // slot here and in the update bind below.
      @Override
      public void bind(SupportSQLiteStatement stmt, ProfileModel value) {
        // Slot 1 takes the numeric uid through bindLong with no null branch; this is the value
        // that nullif compares with 0.
        stmt.bindLong(1, value.getProfile_uid());
        // Each text field uses this two-way form because bindString does not accept null. A null
        // field is stored as SQL NULL, and getAll and findByID later read that column back with
        // getString.
        if (value.getSchoolName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSchoolName());
        }
        if (value.getTelephone() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTelephone());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEmail());
        }
        if (value.getClassName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getClassName());
        }
        if (value.getSectionName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSectionName());
        }
        if (value.getFirstName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFirstName());
        }
        if (value.getMiddleName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMiddleName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLastName());
        }
        if (value.getStudentDob() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getStudentDob());
        }
        if (value.getStudentPob() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getStudentPob());
        }
        if (value.getGender() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getGender());
        }
        if (value.getAadhaarNo() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getAadhaarNo());
        }
        if (value.getBloodGroup() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getBloodGroup());
        }
        if (value.getResAddress() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getResAddress());
        }
        if (value.getResCity() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getResCity());
        }
        if (value.getResPincode() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getResPincode());
        }
        if (value.getResTelephone() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getResTelephone());
        }
        // Slots 19 to 24, idStudent through idSection, are bound as text, not numbers. findByID
        // matches idStudent against its argument with LIKE.
        if (value.getIdStudent() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getIdStudent());
        }
        if (value.getIdSchool() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getIdSchool());
        }
        if (value.getIdFinancialYear() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getIdFinancialYear());
        }
        if (value.getAdmissionNo() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getAdmissionNo());
        }
        if (value.getIdClass() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getIdClass());
        }
        if (value.getIdSection() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getIdSection());
        }
        if (value.getEcNo() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getEcNo());
        }
        if (value.getPhoto() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getPhoto());
        }
        if (value.getFinancialYearName() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getFinancialYearName());
        }
        if (value.getMotherTounge() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getMotherTounge());
        }
        if (value.getContactPerson() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getContactPerson());
        }
        // Slots 30 to 40 take the father_ columns in the order listed in the INSERT, from
        // father_fname to father_email. The getters use camel case and the columns use
        // underscores, so the Java names and SQL names differ.
        if (value.getFatherFname() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getFatherFname());
        }
        if (value.getFatherLname() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getFatherLname());
        }
        if (value.getFatherDob() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getFatherDob());
        }
        if (value.getFatherQualification() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getFatherQualification());
        }
        if (value.getFatherOccupation() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getFatherOccupation());
        }
        if (value.getFatherDesignation() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getFatherDesignation());
        }
        if (value.getFatherCompany() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getFatherCompany());
        }
        if (value.getFatherWorkloc() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getFatherWorkloc());
        }
        if (value.getFatherTelephone() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.getFatherTelephone());
        }
        if (value.getFatherMobile() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.getFatherMobile());
        }
        if (value.getFatherEmail() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getFatherEmail());
        }
        // Slots 41 to 51 mirror the father block for the mother_ columns, in the same field order,
        // ending with mother_email at 51.
        if (value.getMotherFname() == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindString(41, value.getMotherFname());
        }
        if (value.getMotherLname() == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, value.getMotherLname());
        }
        if (value.getMotherDob() == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, value.getMotherDob());
        }
        if (value.getMotherQualification() == null) {
          stmt.bindNull(44);
        } else {
          stmt.bindString(44, value.getMotherQualification());
        }
        if (value.getMotherOccupation() == null) {
          stmt.bindNull(45);
        } else {
          stmt.bindString(45, value.getMotherOccupation());
        }
        if (value.getMotherDesignation() == null) {
          stmt.bindNull(46);
        } else {
          stmt.bindString(46, value.getMotherDesignation());
        }
        if (value.getMotherCompany() == null) {
          stmt.bindNull(47);
        } else {
          stmt.bindString(47, value.getMotherCompany());
        }
        if (value.getMotherWorkloc() == null) {
          stmt.bindNull(48);
        } else {
          stmt.bindString(48, value.getMotherWorkloc());
        }
        if (value.getMotherTelephone() == null) {
          stmt.bindNull(49);
        } else {
          stmt.bindString(49, value.getMotherTelephone());
        }
        if (value.getMotherMobile() == null) {
          stmt.bindNull(50);
        } else {
          stmt.bindString(50, value.getMotherMobile());
        }
        if (value.getMotherEmail() == null) {
          stmt.bindNull(51);
        } else {
          stmt.bindString(51, value.getMotherEmail());
        }
        // isEditable is bound as text in slot 52, the last of the fifty-two placeholders. The
        // insert has no further slot; the update below adds a fifty-third for its WHERE clause.
        if (value.getIsEditable() == null) {
          stmt.bindNull(52);
        } else {
          stmt.bindString(52, value.getIsEditable());
        }
      }
    };
    // Updates an existing row: it rewrites all fifty-two columns from the model and finds the row
    // by profile_uid. It never inserts, so a model whose uid matches no row changes nothing.
    this.__updateAdapterOfProfileModel = new EntityDeletionOrUpdateAdapter<ProfileModel>(__db) {
      @Override
      public String createQuery() {
        // The WHERE placeholder is the fifty-third, and with OR ABORT a constraint failure throws
        // instead of skipping the row. For example, a model with uid 7 runs SET profile_uid = 7,
        // ... WHERE profile_uid = 7. The key is written back unchanged, and only the other columns
        // can differ.
        return "UPDATE OR ABORT `user_profile` SET `profile_uid` = ?,`schoolName` = ?,`telephone` = ?,`email` = ?,`className` = ?,`sectionName` = ?,`firstName` = ?,`middleName` = ?,`lastName` = ?,`studentDob` = ?,`studentPob` = ?,`gender` = ?,`aadhaarNo` = ?,`bloodGroup` = ?,`resAddress` = ?,`resCity` = ?,`resPincode` = ?,`resTelephone` = ?,`idStudent` = ?,`idSchool` = ?,`idFinancialYear` = ?,`admissionNo` = ?,`idClass` = ?,`idSection` = ?,`ecNo` = ?,`photo` = ?,`financialYearName` = ?,`motherTounge` = ?,`contactPerson` = ?,`father_fname` = ?,`father_lname` = ?,`father_dob` = ?,`father_qualification` = ?,`father_occupation` = ?,`father_designation` = ?,`father_company` = ?,`father_workloc` = ?,`father_telephone` = ?,`father_mobile` = ?,`father_email` = ?,`mother_fname` = ?,`mother_lname` = ?,`mother_dob` = ?,`mother_qualification` = ?,`mother_occupation` = ?,`mother_designation` = ?,`mother_company` = ?,`mother_workloc` = ?,`mother_telephone` = ?,`mother_mobile` = ?,`mother_email` = ?,`isEditable` = ? WHERE `profile_uid` = ?";
      }

      // Slots 1 to 52 are bound exactly as in the insert bind above, field for field. The two
      // bodies are separate copies, so a change to one column must be made in both, in both SQL
      // strings and in both cursor readers.
      @Override
      public void bind(SupportSQLiteStatement stmt, ProfileModel value) {
        // Unlike the insert, slot 1 has no nullif here. A uid of 0 is written as 0, and the row
        // searched for is the one whose profile_uid is 0.
        stmt.bindLong(1, value.getProfile_uid());
        if (value.getSchoolName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSchoolName());
        }
        if (value.getTelephone() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTelephone());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEmail());
        }
        if (value.getClassName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getClassName());
        }
        if (value.getSectionName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSectionName());
        }
        if (value.getFirstName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFirstName());
        }
        if (value.getMiddleName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMiddleName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLastName());
        }
        if (value.getStudentDob() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getStudentDob());
        }
        if (value.getStudentPob() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getStudentPob());
        }
        if (value.getGender() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getGender());
        }
        if (value.getAadhaarNo() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getAadhaarNo());
        }
        if (value.getBloodGroup() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getBloodGroup());
        }
        if (value.getResAddress() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getResAddress());
        }
        if (value.getResCity() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getResCity());
        }
        if (value.getResPincode() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getResPincode());
        }
        if (value.getResTelephone() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getResTelephone());
        }
        // idStudent goes into slot 19 here too, so an update can change the value that findByID
        // later matches.
        if (value.getIdStudent() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getIdStudent());
        }
        if (value.getIdSchool() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getIdSchool());
        }
        if (value.getIdFinancialYear() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getIdFinancialYear());
        }
        if (value.getAdmissionNo() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getAdmissionNo());
        }
        if (value.getIdClass() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getIdClass());
        }
        if (value.getIdSection() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getIdSection());
        }
        if (value.getEcNo() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getEcNo());
        }
        if (value.getPhoto() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getPhoto());
        }
        if (value.getFinancialYearName() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getFinancialYearName());
        }
        if (value.getMotherTounge() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getMotherTounge());
        }
        if (value.getContactPerson() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getContactPerson());
        }
        if (value.getFatherFname() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getFatherFname());
        }
        if (value.getFatherLname() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getFatherLname());
        }
        if (value.getFatherDob() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getFatherDob());
        }
        if (value.getFatherQualification() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getFatherQualification());
        }
        if (value.getFatherOccupation() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getFatherOccupation());
        }
        if (value.getFatherDesignation() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getFatherDesignation());
        }
        if (value.getFatherCompany() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getFatherCompany());
        }
        if (value.getFatherWorkloc() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getFatherWorkloc());
        }
        if (value.getFatherTelephone() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.getFatherTelephone());
        }
        if (value.getFatherMobile() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.getFatherMobile());
        }
        if (value.getFatherEmail() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getFatherEmail());
        }
        if (value.getMotherFname() == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindString(41, value.getMotherFname());
        }
        if (value.getMotherLname() == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, value.getMotherLname());
        }
        if (value.getMotherDob() == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, value.getMotherDob());
        }
        if (value.getMotherQualification() == null) {
          stmt.bindNull(44);
        } else {
          stmt.bindString(44, value.getMotherQualification());
        }
        if (value.getMotherOccupation() == null) {
          stmt.bindNull(45);
        } else {
          stmt.bindString(45, value.getMotherOccupation());
        }
        if (value.getMotherDesignation() == null) {
          stmt.bindNull(46);
        } else {
          stmt.bindString(46, value.getMotherDesignation());
        }
        if (value.getMotherCompany() == null) {
          stmt.bindNull(47);
        } else {
          stmt.bindString(47, value.getMotherCompany());
        }
        if (value.getMotherWorkloc() == null) {
          stmt.bindNull(48);
        } else {
          stmt.bindString(48, value.getMotherWorkloc());
        }
        if (value.getMotherTelephone() == null) {
          stmt.bindNull(49);
        } else {
          stmt.bindString(49, value.getMotherTelephone());
        }
        if (value.getMotherMobile() == null) {
          stmt.bindNull(50);
        } else {
          stmt.bindString(50, value.getMotherMobile());
        }
        if (value.getMotherEmail() == null) {
          stmt.bindNull(51);
        } else {
          stmt.bindString(51, value.getMotherEmail());
        }
        // isEditable closes the SET list at slot 52 again; the only slot after it belongs to the
        // WHERE clause.
        if (value.getIsEditable() == null) {
          stmt.bindNull(52);
        } else {
          stmt.bindString(52, value.getIsEditable());
        }
        // Slot 53 binds the same uid as slot 1, this time for the WHERE clause. Because the SET
        // value and the lookup value always match, this adapter cannot change a profile's uid.
        stmt.bindLong(53, value.getProfile_uid());
      }
    };
    // A single reusable statement that clears the table. Room's shared statement hands out the
    // compiled form on acquire and keeps it for the next caller after release.
    this.__preparedStmtOfEmptyTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row in user_profile is removed; an already empty
        // table deletes zero rows.
        final String _query = "DELETE FROM user_profile";
        return _query;
      }
    };
  }

  /**
   * Inserts every given model in one transaction: either all rows are stored or, if any insert
   * throws, none are. An empty argument list runs no insert and commits an empty transaction.
   */
  @Override
  public void insertAll(final ProfileModel... pm) {
    // Room throws here if this is called from inside a suspending coroutine transaction, where
    // this blocking call is not allowed. The same guard appears in every method of this class.
    __db.assertNotSuspendingTransaction();
    // The transaction must begin before the insert loop so that all rows share it. Without it,
    // each row would commit on its own, and a failure part-way through would leave the earlier
    // rows stored.
    __db.beginTransaction();
    try {
      // The adapter binds and executes the INSERT once per model, in array order. A constraint
      // failure from OR ABORT throws out of here and skips setTransactionSuccessful.
      __insertionAdapterOfProfileModel.insert(pm);
      // Marks the work for commit; this line is reached only when every insert succeeded.
      __db.setTransactionSuccessful();
    } finally {
      // Ending the transaction commits if it was marked successful and rolls back otherwise. It
      // runs even while an exception is propagating, so the transaction is never left open.
      __db.endTransaction();
    }
  }

  /**
   * Writes one model over its existing row and returns the number of rows the UPDATE changed,
   * which is 0 when no row has that uid.
   */
  @Override
  public int updateProfile(final ProfileModel pm) {
    __db.assertNotSuspendingTransaction();
    // Starts at 0 and receives the count from handle; with a single model, the total is just that
    // one count.
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle binds the model, executes the UPDATE and returns the changed-row count. If OR ABORT
      // trips a constraint, this throws and the transaction rolls back.
      _total +=__updateAdapterOfProfileModel.handle(pm);
      __db.setTransactionSuccessful();
      // Returning inside try still runs the finally block, so endTransaction commits before the
      // caller receives the count.
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes all rows in user_profile inside a transaction; it does not return the deleted count.
   */
  @Override
  public void emptyTable() {
    __db.assertNotSuspendingTransaction();
    // The statement is borrowed before the transaction starts and returned only after it ends, so
    // it is held for the whole write.
    final SupportSQLiteStatement _stmt = __preparedStmtOfEmptyTable.acquire();
    __db.beginTransaction();
    try {
      // Runs the DELETE. executeUpdateDelete returns how many rows were removed, and that number
      // is dropped here.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // Commits when the delete finished and rolls back otherwise, including when
      // executeUpdateDelete threw.
      __db.endTransaction();
      // Release comes after endTransaction, so the statement goes back only once no work on it
      // remains. Skipping release would stop later calls from reusing the cached compiled
      // statement.
      __preparedStmtOfEmptyTable.release(_stmt);
    }
  }

  /**
   * Reads every row of user_profile into a new list of ProfileModel objects. The query has no
   * ORDER BY, so the order is whatever SQLite returns. An empty table gives an empty list, never
   * null.
   */
  @Override
  public List<ProfileModel> getAll() {
    // Selects every column with *. The result's columns are then found by name through the index
    // lookups below, not by their position in the table.
    final String _sql = "SELECT * FROM user_profile";
    // A pooled query object with 0 bind arguments, since this SQL has no placeholders. It must be
    // released after use so the pool can hand it out again.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the SELECT. false asks Room not to copy the cursor first, and null passes no
    // cancellation signal, so the returned cursor stays open against the database until it is
    // closed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up by name once, before the loop, so the loop reads by
      // position. A column missing from the result throws IllegalArgumentException, which would
      // happen if the table's columns and these names drift apart.
      final int _cursorIndexOfProfileUid = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_uid");
      final int _cursorIndexOfSchoolName = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolName");
      final int _cursorIndexOfTelephone = CursorUtil.getColumnIndexOrThrow(_cursor, "telephone");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfClassName = CursorUtil.getColumnIndexOrThrow(_cursor, "className");
      final int _cursorIndexOfSectionName = CursorUtil.getColumnIndexOrThrow(_cursor, "sectionName");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
      final int _cursorIndexOfMiddleName = CursorUtil.getColumnIndexOrThrow(_cursor, "middleName");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
      final int _cursorIndexOfStudentDob = CursorUtil.getColumnIndexOrThrow(_cursor, "studentDob");
      final int _cursorIndexOfStudentPob = CursorUtil.getColumnIndexOrThrow(_cursor, "studentPob");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfAadhaarNo = CursorUtil.getColumnIndexOrThrow(_cursor, "aadhaarNo");
      final int _cursorIndexOfBloodGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "bloodGroup");
      final int _cursorIndexOfResAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "resAddress");
      final int _cursorIndexOfResCity = CursorUtil.getColumnIndexOrThrow(_cursor, "resCity");
      final int _cursorIndexOfResPincode = CursorUtil.getColumnIndexOrThrow(_cursor, "resPincode");
      final int _cursorIndexOfResTelephone = CursorUtil.getColumnIndexOrThrow(_cursor, "resTelephone");
      final int _cursorIndexOfIdStudent = CursorUtil.getColumnIndexOrThrow(_cursor, "idStudent");
      final int _cursorIndexOfIdSchool = CursorUtil.getColumnIndexOrThrow(_cursor, "idSchool");
      final int _cursorIndexOfIdFinancialYear = CursorUtil.getColumnIndexOrThrow(_cursor, "idFinancialYear");
      final int _cursorIndexOfAdmissionNo = CursorUtil.getColumnIndexOrThrow(_cursor, "admissionNo");
      final int _cursorIndexOfIdClass = CursorUtil.getColumnIndexOrThrow(_cursor, "idClass");
      final int _cursorIndexOfIdSection = CursorUtil.getColumnIndexOrThrow(_cursor, "idSection");
      final int _cursorIndexOfEcNo = CursorUtil.getColumnIndexOrThrow(_cursor, "ecNo");
      final int _cursorIndexOfPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "photo");
      final int _cursorIndexOfFinancialYearName = CursorUtil.getColumnIndexOrThrow(_cursor, "financialYearName");
      final int _cursorIndexOfMotherTounge = CursorUtil.getColumnIndexOrThrow(_cursor, "motherTounge");
      final int _cursorIndexOfContactPerson = CursorUtil.getColumnIndexOrThrow(_cursor, "contactPerson");
      final int _cursorIndexOfFatherFname = CursorUtil.getColumnIndexOrThrow(_cursor, "father_fname");
      final int _cursorIndexOfFatherLname = CursorUtil.getColumnIndexOrThrow(_cursor, "father_lname");
      final int _cursorIndexOfFatherDob = CursorUtil.getColumnIndexOrThrow(_cursor, "father_dob");
      final int _cursorIndexOfFatherQualification = CursorUtil.getColumnIndexOrThrow(_cursor, "father_qualification");
      final int _cursorIndexOfFatherOccupation = CursorUtil.getColumnIndexOrThrow(_cursor, "father_occupation");
      final int _cursorIndexOfFatherDesignation = CursorUtil.getColumnIndexOrThrow(_cursor, "father_designation");
      final int _cursorIndexOfFatherCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "father_company");
      final int _cursorIndexOfFatherWorkloc = CursorUtil.getColumnIndexOrThrow(_cursor, "father_workloc");
      final int _cursorIndexOfFatherTelephone = CursorUtil.getColumnIndexOrThrow(_cursor, "father_telephone");
      final int _cursorIndexOfFatherMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "father_mobile");
      final int _cursorIndexOfFatherEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "father_email");
      final int _cursorIndexOfMotherFname = CursorUtil.getColumnIndexOrThrow(_cursor, "mother_fname");
      final int _cursorIndexOfMotherLname = CursorUtil.getColumnIndexOrThrow(_cursor, "mother_lname");
      final int _cursorIndexOfMotherDob = CursorUtil.getColumnIndexOrThrow(_cursor, "mother_dob");
      final int _cursorIndexOfMotherQualification = CursorUtil.getColumnIndexOrThrow(_cursor, "mother_qualification");
      final int _cursorIndexOfMotherOccupation = CursorUtil.getColumnIndexOrThrow(_cursor, "mother_occupation");
      final int _cursorIndexOfMotherDesignation = CursorUtil.getColumnIndexOrThrow(_cursor, "mother_designation");
      final int _cursorIndexOfMotherCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "mother_company");
      final int _cursorIndexOfMotherWorkloc = CursorUtil.getColumnIndexOrThrow(_cursor, "mother_workloc");
      final int _cursorIndexOfMotherTelephone = CursorUtil.getColumnIndexOrThrow(_cursor, "mother_telephone");
      final int _cursorIndexOfMotherMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mother_mobile");
      final int _cursorIndexOfMotherEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "mother_email");
      final int _cursorIndexOfIsEditable = CursorUtil.getColumnIndexOrThrow(_cursor, "isEditable");
      // Pre-sizes the list to the cursor's row count, so adding rows in the loop does not grow it;
      // a count of 0 gives an empty list.
      final List<ProfileModel> _result = new ArrayList<ProfileModel>(_cursor.getCount());
      // moveToNext starts before the first row, so the first call lands on row one and the loop
      // ends after the last. Each pass builds a fresh ProfileModel, so no two list entries share
      // an object.
      while(_cursor.moveToNext()) {
        final ProfileModel _item;
        _item = new ProfileModel();
        final int _tmpProfile_uid;
        // profile_uid is read with getInt because the model keeps it as an int. This is the same
        // value that insert and update bind through bindLong.
        _tmpProfile_uid = _cursor.getInt(_cursorIndexOfProfileUid);
        _item.setProfile_uid(_tmpProfile_uid);
        final String _tmpSchoolName;
        // Every other field is read with getString through its own precomputed index, in the same
        // order as the index lookups above.
        _tmpSchoolName = _cursor.getString(_cursorIndexOfSchoolName);
        _item.setSchoolName(_tmpSchoolName);
        final String _tmpTelephone;
        _tmpTelephone = _cursor.getString(_cursorIndexOfTelephone);
        _item.setTelephone(_tmpTelephone);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        _item.setEmail(_tmpEmail);
        final String _tmpClassName;
        _tmpClassName = _cursor.getString(_cursorIndexOfClassName);
        _item.setClassName(_tmpClassName);
        final String _tmpSectionName;
        _tmpSectionName = _cursor.getString(_cursorIndexOfSectionName);
        _item.setSectionName(_tmpSectionName);
        final String _tmpFirstName;
        _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
        _item.setFirstName(_tmpFirstName);
        final String _tmpMiddleName;
        _tmpMiddleName = _cursor.getString(_cursorIndexOfMiddleName);
        _item.setMiddleName(_tmpMiddleName);
        final String _tmpLastName;
        _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
        _item.setLastName(_tmpLastName);
        final String _tmpStudentDob;
        _tmpStudentDob = _cursor.getString(_cursorIndexOfStudentDob);
        _item.setStudentDob(_tmpStudentDob);
        final String _tmpStudentPob;
        _tmpStudentPob = _cursor.getString(_cursorIndexOfStudentPob);
        _item.setStudentPob(_tmpStudentPob);
        final String _tmpGender;
        _tmpGender = _cursor.getString(_cursorIndexOfGender);
        _item.setGender(_tmpGender);
        final String _tmpAadhaarNo;
        _tmpAadhaarNo = _cursor.getString(_cursorIndexOfAadhaarNo);
        _item.setAadhaarNo(_tmpAadhaarNo);
        final String _tmpBloodGroup;
        _tmpBloodGroup = _cursor.getString(_cursorIndexOfBloodGroup);
        _item.setBloodGroup(_tmpBloodGroup);
        final String _tmpResAddress;
        _tmpResAddress = _cursor.getString(_cursorIndexOfResAddress);
        _item.setResAddress(_tmpResAddress);
        final String _tmpResCity;
        _tmpResCity = _cursor.getString(_cursorIndexOfResCity);
        _item.setResCity(_tmpResCity);
        final String _tmpResPincode;
        _tmpResPincode = _cursor.getString(_cursorIndexOfResPincode);
        _item.setResPincode(_tmpResPincode);
        final String _tmpResTelephone;
        _tmpResTelephone = _cursor.getString(_cursorIndexOfResTelephone);
        _item.setResTelephone(_tmpResTelephone);
        final String _tmpIdStudent;
        _tmpIdStudent = _cursor.getString(_cursorIndexOfIdStudent);
        _item.setIdStudent(_tmpIdStudent);
        final String _tmpIdSchool;
        _tmpIdSchool = _cursor.getString(_cursorIndexOfIdSchool);
        _item.setIdSchool(_tmpIdSchool);
        final String _tmpIdFinancialYear;
        _tmpIdFinancialYear = _cursor.getString(_cursorIndexOfIdFinancialYear);
        _item.setIdFinancialYear(_tmpIdFinancialYear);
        final String _tmpAdmissionNo;
        _tmpAdmissionNo = _cursor.getString(_cursorIndexOfAdmissionNo);
        _item.setAdmissionNo(_tmpAdmissionNo);
        final String _tmpIdClass;
        _tmpIdClass = _cursor.getString(_cursorIndexOfIdClass);
        _item.setIdClass(_tmpIdClass);
        final String _tmpIdSection;
        _tmpIdSection = _cursor.getString(_cursorIndexOfIdSection);
        _item.setIdSection(_tmpIdSection);
        final String _tmpEcNo;
        _tmpEcNo = _cursor.getString(_cursorIndexOfEcNo);
        _item.setEcNo(_tmpEcNo);
        final String _tmpPhoto;
        _tmpPhoto = _cursor.getString(_cursorIndexOfPhoto);
        _item.setPhoto(_tmpPhoto);
        final String _tmpFinancialYearName;
        _tmpFinancialYearName = _cursor.getString(_cursorIndexOfFinancialYearName);
        _item.setFinancialYearName(_tmpFinancialYearName);
        final String _tmpMotherTounge;
        _tmpMotherTounge = _cursor.getString(_cursorIndexOfMotherTounge);
        _item.setMotherTounge(_tmpMotherTounge);
        final String _tmpContactPerson;
        _tmpContactPerson = _cursor.getString(_cursorIndexOfContactPerson);
        _item.setContactPerson(_tmpContactPerson);
        final String _tmpFatherFname;
        _tmpFatherFname = _cursor.getString(_cursorIndexOfFatherFname);
        _item.setFatherFname(_tmpFatherFname);
        final String _tmpFatherLname;
        _tmpFatherLname = _cursor.getString(_cursorIndexOfFatherLname);
        _item.setFatherLname(_tmpFatherLname);
        final String _tmpFatherDob;
        _tmpFatherDob = _cursor.getString(_cursorIndexOfFatherDob);
        _item.setFatherDob(_tmpFatherDob);
        final String _tmpFatherQualification;
        _tmpFatherQualification = _cursor.getString(_cursorIndexOfFatherQualification);
        _item.setFatherQualification(_tmpFatherQualification);
        final String _tmpFatherOccupation;
        _tmpFatherOccupation = _cursor.getString(_cursorIndexOfFatherOccupation);
        _item.setFatherOccupation(_tmpFatherOccupation);
        final String _tmpFatherDesignation;
        _tmpFatherDesignation = _cursor.getString(_cursorIndexOfFatherDesignation);
        _item.setFatherDesignation(_tmpFatherDesignation);
        final String _tmpFatherCompany;
        _tmpFatherCompany = _cursor.getString(_cursorIndexOfFatherCompany);
        _item.setFatherCompany(_tmpFatherCompany);
        final String _tmpFatherWorkloc;
        _tmpFatherWorkloc = _cursor.getString(_cursorIndexOfFatherWorkloc);
        _item.setFatherWorkloc(_tmpFatherWorkloc);
        final String _tmpFatherTelephone;
        _tmpFatherTelephone = _cursor.getString(_cursorIndexOfFatherTelephone);
        _item.setFatherTelephone(_tmpFatherTelephone);
        final String _tmpFatherMobile;
        _tmpFatherMobile = _cursor.getString(_cursorIndexOfFatherMobile);
        _item.setFatherMobile(_tmpFatherMobile);
        final String _tmpFatherEmail;
        _tmpFatherEmail = _cursor.getString(_cursorIndexOfFatherEmail);
        _item.setFatherEmail(_tmpFatherEmail);
        final String _tmpMotherFname;
        _tmpMotherFname = _cursor.getString(_cursorIndexOfMotherFname);
        _item.setMotherFname(_tmpMotherFname);
        final String _tmpMotherLname;
        _tmpMotherLname = _cursor.getString(_cursorIndexOfMotherLname);
        _item.setMotherLname(_tmpMotherLname);
        final String _tmpMotherDob;
        _tmpMotherDob = _cursor.getString(_cursorIndexOfMotherDob);
        _item.setMotherDob(_tmpMotherDob);
        final String _tmpMotherQualification;
        _tmpMotherQualification = _cursor.getString(_cursorIndexOfMotherQualification);
        _item.setMotherQualification(_tmpMotherQualification);
        final String _tmpMotherOccupation;
        _tmpMotherOccupation = _cursor.getString(_cursorIndexOfMotherOccupation);
        _item.setMotherOccupation(_tmpMotherOccupation);
        final String _tmpMotherDesignation;
        _tmpMotherDesignation = _cursor.getString(_cursorIndexOfMotherDesignation);
        _item.setMotherDesignation(_tmpMotherDesignation);
        final String _tmpMotherCompany;
        _tmpMotherCompany = _cursor.getString(_cursorIndexOfMotherCompany);
        _item.setMotherCompany(_tmpMotherCompany);
        final String _tmpMotherWorkloc;
        _tmpMotherWorkloc = _cursor.getString(_cursorIndexOfMotherWorkloc);
        _item.setMotherWorkloc(_tmpMotherWorkloc);
        final String _tmpMotherTelephone;
        _tmpMotherTelephone = _cursor.getString(_cursorIndexOfMotherTelephone);
        _item.setMotherTelephone(_tmpMotherTelephone);
        final String _tmpMotherMobile;
        _tmpMotherMobile = _cursor.getString(_cursorIndexOfMotherMobile);
        _item.setMotherMobile(_tmpMotherMobile);
        final String _tmpMotherEmail;
        _tmpMotherEmail = _cursor.getString(_cursorIndexOfMotherEmail);
        _item.setMotherEmail(_tmpMotherEmail);
        final String _tmpIsEditable;
        _tmpIsEditable = _cursor.getString(_cursorIndexOfIsEditable);
        _item.setIsEditable(_tmpIsEditable);
        // The item is added only after all fifty-two setters have run, so the list never holds a
        // half-filled model.
        _result.add(_item);
      }
      // Returned while still in try, so the cursor is closed and the query released before the
      // caller sees the list.
      return _result;
    } finally {
      // Both cleanup steps run even when reading throws: the cursor is closed and the pooled query
      // is returned, so neither is left held.
      _cursor.close();
      // Hands the query object back to the pool; _statement must not be used after this, because
      // the pool may give it to another call.
      _statement.release();
    }
  }

  /**
   * Returns the first row whose idStudent matches Id under SQL LIKE, or null when none does.
   */
  @Override
  public ProfileModel findByID(final String Id) {
    // LIKE rather than = makes % and _ inside Id act as wildcards, and SQLite's LIKE ignores case
    // for ASCII letters by default. For example, Id "12%" matches idStudent "12" and "125", while
    // Id "12" matches only "12".
    final String _sql = "SELECT * FROM user_profile where idStudent LIKE  ?";
    // Acquires a pooled query with one bind argument for the single placeholder; the finally block
    // below releases it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // Placeholders count from 1, so the only argument sits at index 1.
    int _argIndex = 1;
    // A null Id binds SQL NULL. NULL LIKE anything yields NULL, not true, so no row matches and
    // the method returns null.
    if (Id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, Id);
    }
    // The guard runs after the argument is bound but before any database work, as in getAll.
    __db.assertNotSuspendingTransaction();
    // Runs the lookup without copying the cursor and without a cancellation signal, as in getAll.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Uses the same name-to-index lookups as getAll, so a missing column throws before any row
      // is read.
      final int _cursorIndexOfProfileUid = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_uid");
      final int _cursorIndexOfSchoolName = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolName");
      final int _cursorIndexOfTelephone = CursorUtil.getColumnIndexOrThrow(_cursor, "telephone");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfClassName = CursorUtil.getColumnIndexOrThrow(_cursor, "className");
      final int _cursorIndexOfSectionName = CursorUtil.getColumnIndexOrThrow(_cursor, "sectionName");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
      final int _cursorIndexOfMiddleName = CursorUtil.getColumnIndexOrThrow(_cursor, "middleName");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
      final int _cursorIndexOfStudentDob = CursorUtil.getColumnIndexOrThrow(_cursor, "studentDob");
      final int _cursorIndexOfStudentPob = CursorUtil.getColumnIndexOrThrow(_cursor, "studentPob");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfAadhaarNo = CursorUtil.getColumnIndexOrThrow(_cursor, "aadhaarNo");
      final int _cursorIndexOfBloodGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "bloodGroup");
      final int _cursorIndexOfResAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "resAddress");
      final int _cursorIndexOfResCity = CursorUtil.getColumnIndexOrThrow(_cursor, "resCity");
      final int _cursorIndexOfResPincode = CursorUtil.getColumnIndexOrThrow(_cursor, "resPincode");
      final int _cursorIndexOfResTelephone = CursorUtil.getColumnIndexOrThrow(_cursor, "resTelephone");
      final int _cursorIndexOfIdStudent = CursorUtil.getColumnIndexOrThrow(_cursor, "idStudent");
      final int _cursorIndexOfIdSchool = CursorUtil.getColumnIndexOrThrow(_cursor, "idSchool");
      final int _cursorIndexOfIdFinancialYear = CursorUtil.getColumnIndexOrThrow(_cursor, "idFinancialYear");
      final int _cursorIndexOfAdmissionNo = CursorUtil.getColumnIndexOrThrow(_cursor, "admissionNo");
      final int _cursorIndexOfIdClass = CursorUtil.getColumnIndexOrThrow(_cursor, "idClass");
      final int _cursorIndexOfIdSection = CursorUtil.getColumnIndexOrThrow(_cursor, "idSection");
      final int _cursorIndexOfEcNo = CursorUtil.getColumnIndexOrThrow(_cursor, "ecNo");
      final int _cursorIndexOfPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "photo");
      final int _cursorIndexOfFinancialYearName = CursorUtil.getColumnIndexOrThrow(_cursor, "financialYearName");
      final int _cursorIndexOfMotherTounge = CursorUtil.getColumnIndexOrThrow(_cursor, "motherTounge");
      final int _cursorIndexOfContactPerson = CursorUtil.getColumnIndexOrThrow(_cursor, "contactPerson");
      final int _cursorIndexOfFatherFname = CursorUtil.getColumnIndexOrThrow(_cursor, "father_fname");
      final int _cursorIndexOfFatherLname = CursorUtil.getColumnIndexOrThrow(_cursor, "father_lname");
      final int _cursorIndexOfFatherDob = CursorUtil.getColumnIndexOrThrow(_cursor, "father_dob");
      final int _cursorIndexOfFatherQualification = CursorUtil.getColumnIndexOrThrow(_cursor, "father_qualification");
      final int _cursorIndexOfFatherOccupation = CursorUtil.getColumnIndexOrThrow(_cursor, "father_occupation");
      final int _cursorIndexOfFatherDesignation = CursorUtil.getColumnIndexOrThrow(_cursor, "father_designation");
      final int _cursorIndexOfFatherCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "father_company");
      final int _cursorIndexOfFatherWorkloc = CursorUtil.getColumnIndexOrThrow(_cursor, "father_workloc");
      final int _cursorIndexOfFatherTelephone = CursorUtil.getColumnIndexOrThrow(_cursor, "father_telephone");
      final int _cursorIndexOfFatherMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "father_mobile");
      final int _cursorIndexOfFatherEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "father_email");
      final int _cursorIndexOfMotherFname = CursorUtil.getColumnIndexOrThrow(_cursor, "mother_fname");
      final int _cursorIndexOfMotherLname = CursorUtil.getColumnIndexOrThrow(_cursor, "mother_lname");
      final int _cursorIndexOfMotherDob = CursorUtil.getColumnIndexOrThrow(_cursor, "mother_dob");
      final int _cursorIndexOfMotherQualification = CursorUtil.getColumnIndexOrThrow(_cursor, "mother_qualification");
      final int _cursorIndexOfMotherOccupation = CursorUtil.getColumnIndexOrThrow(_cursor, "mother_occupation");
      final int _cursorIndexOfMotherDesignation = CursorUtil.getColumnIndexOrThrow(_cursor, "mother_designation");
      final int _cursorIndexOfMotherCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "mother_company");
      final int _cursorIndexOfMotherWorkloc = CursorUtil.getColumnIndexOrThrow(_cursor, "mother_workloc");
      final int _cursorIndexOfMotherTelephone = CursorUtil.getColumnIndexOrThrow(_cursor, "mother_telephone");
      final int _cursorIndexOfMotherMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mother_mobile");
      final int _cursorIndexOfMotherEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "mother_email");
      final int _cursorIndexOfIsEditable = CursorUtil.getColumnIndexOrThrow(_cursor, "isEditable");
      final ProfileModel _result;
      // Only the first row is read. When several rows match, the query has no ORDER BY, so which
      // row comes first is not fixed, and the rest are ignored.
      if (_cursor.moveToFirst()) {
        _result = new ProfileModel();
        final int _tmpProfile_uid;
        // The fields are filled exactly as in getAll, the uid by getInt and all others by
        // getString. When a column is added, both readers must change together.
        _tmpProfile_uid = _cursor.getInt(_cursorIndexOfProfileUid);
        _result.setProfile_uid(_tmpProfile_uid);
        final String _tmpSchoolName;
        _tmpSchoolName = _cursor.getString(_cursorIndexOfSchoolName);
        _result.setSchoolName(_tmpSchoolName);
        final String _tmpTelephone;
        _tmpTelephone = _cursor.getString(_cursorIndexOfTelephone);
        _result.setTelephone(_tmpTelephone);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        _result.setEmail(_tmpEmail);
        final String _tmpClassName;
        _tmpClassName = _cursor.getString(_cursorIndexOfClassName);
        _result.setClassName(_tmpClassName);
        final String _tmpSectionName;
        _tmpSectionName = _cursor.getString(_cursorIndexOfSectionName);
        _result.setSectionName(_tmpSectionName);
        final String _tmpFirstName;
        _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
        _result.setFirstName(_tmpFirstName);
        final String _tmpMiddleName;
        _tmpMiddleName = _cursor.getString(_cursorIndexOfMiddleName);
        _result.setMiddleName(_tmpMiddleName);
        final String _tmpLastName;
        _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
        _result.setLastName(_tmpLastName);
        final String _tmpStudentDob;
        _tmpStudentDob = _cursor.getString(_cursorIndexOfStudentDob);
        _result.setStudentDob(_tmpStudentDob);
        final String _tmpStudentPob;
        _tmpStudentPob = _cursor.getString(_cursorIndexOfStudentPob);
        _result.setStudentPob(_tmpStudentPob);
        final String _tmpGender;
        _tmpGender = _cursor.getString(_cursorIndexOfGender);
        _result.setGender(_tmpGender);
        final String _tmpAadhaarNo;
        _tmpAadhaarNo = _cursor.getString(_cursorIndexOfAadhaarNo);
        _result.setAadhaarNo(_tmpAadhaarNo);
        final String _tmpBloodGroup;
        _tmpBloodGroup = _cursor.getString(_cursorIndexOfBloodGroup);
        _result.setBloodGroup(_tmpBloodGroup);
        final String _tmpResAddress;
        _tmpResAddress = _cursor.getString(_cursorIndexOfResAddress);
        _result.setResAddress(_tmpResAddress);
        final String _tmpResCity;
        _tmpResCity = _cursor.getString(_cursorIndexOfResCity);
        _result.setResCity(_tmpResCity);
        final String _tmpResPincode;
        _tmpResPincode = _cursor.getString(_cursorIndexOfResPincode);
        _result.setResPincode(_tmpResPincode);
        final String _tmpResTelephone;
        _tmpResTelephone = _cursor.getString(_cursorIndexOfResTelephone);
        _result.setResTelephone(_tmpResTelephone);
        final String _tmpIdStudent;
        _tmpIdStudent = _cursor.getString(_cursorIndexOfIdStudent);
        _result.setIdStudent(_tmpIdStudent);
        final String _tmpIdSchool;
        _tmpIdSchool = _cursor.getString(_cursorIndexOfIdSchool);
        _result.setIdSchool(_tmpIdSchool);
        final String _tmpIdFinancialYear;
        _tmpIdFinancialYear = _cursor.getString(_cursorIndexOfIdFinancialYear);
        _result.setIdFinancialYear(_tmpIdFinancialYear);
        final String _tmpAdmissionNo;
        _tmpAdmissionNo = _cursor.getString(_cursorIndexOfAdmissionNo);
        _result.setAdmissionNo(_tmpAdmissionNo);
        final String _tmpIdClass;
        _tmpIdClass = _cursor.getString(_cursorIndexOfIdClass);
        _result.setIdClass(_tmpIdClass);
        final String _tmpIdSection;
        _tmpIdSection = _cursor.getString(_cursorIndexOfIdSection);
        _result.setIdSection(_tmpIdSection);
        final String _tmpEcNo;
        _tmpEcNo = _cursor.getString(_cursorIndexOfEcNo);
        _result.setEcNo(_tmpEcNo);
        final String _tmpPhoto;
        _tmpPhoto = _cursor.getString(_cursorIndexOfPhoto);
        _result.setPhoto(_tmpPhoto);
        final String _tmpFinancialYearName;
        _tmpFinancialYearName = _cursor.getString(_cursorIndexOfFinancialYearName);
        _result.setFinancialYearName(_tmpFinancialYearName);
        final String _tmpMotherTounge;
        _tmpMotherTounge = _cursor.getString(_cursorIndexOfMotherTounge);
        _result.setMotherTounge(_tmpMotherTounge);
        final String _tmpContactPerson;
        _tmpContactPerson = _cursor.getString(_cursorIndexOfContactPerson);
        _result.setContactPerson(_tmpContactPerson);
        final String _tmpFatherFname;
        _tmpFatherFname = _cursor.getString(_cursorIndexOfFatherFname);
        _result.setFatherFname(_tmpFatherFname);
        final String _tmpFatherLname;
        _tmpFatherLname = _cursor.getString(_cursorIndexOfFatherLname);
        _result.setFatherLname(_tmpFatherLname);
        final String _tmpFatherDob;
        _tmpFatherDob = _cursor.getString(_cursorIndexOfFatherDob);
        _result.setFatherDob(_tmpFatherDob);
        final String _tmpFatherQualification;
        _tmpFatherQualification = _cursor.getString(_cursorIndexOfFatherQualification);
        _result.setFatherQualification(_tmpFatherQualification);
        final String _tmpFatherOccupation;
        _tmpFatherOccupation = _cursor.getString(_cursorIndexOfFatherOccupation);
        _result.setFatherOccupation(_tmpFatherOccupation);
        final String _tmpFatherDesignation;
        _tmpFatherDesignation = _cursor.getString(_cursorIndexOfFatherDesignation);
        _result.setFatherDesignation(_tmpFatherDesignation);
        final String _tmpFatherCompany;
        _tmpFatherCompany = _cursor.getString(_cursorIndexOfFatherCompany);
        _result.setFatherCompany(_tmpFatherCompany);
        final String _tmpFatherWorkloc;
        _tmpFatherWorkloc = _cursor.getString(_cursorIndexOfFatherWorkloc);
        _result.setFatherWorkloc(_tmpFatherWorkloc);
        final String _tmpFatherTelephone;
        _tmpFatherTelephone = _cursor.getString(_cursorIndexOfFatherTelephone);
        _result.setFatherTelephone(_tmpFatherTelephone);
        final String _tmpFatherMobile;
        _tmpFatherMobile = _cursor.getString(_cursorIndexOfFatherMobile);
        _result.setFatherMobile(_tmpFatherMobile);
        final String _tmpFatherEmail;
        _tmpFatherEmail = _cursor.getString(_cursorIndexOfFatherEmail);
        _result.setFatherEmail(_tmpFatherEmail);
        final String _tmpMotherFname;
        _tmpMotherFname = _cursor.getString(_cursorIndexOfMotherFname);
        _result.setMotherFname(_tmpMotherFname);
        final String _tmpMotherLname;
        _tmpMotherLname = _cursor.getString(_cursorIndexOfMotherLname);
        _result.setMotherLname(_tmpMotherLname);
        final String _tmpMotherDob;
        _tmpMotherDob = _cursor.getString(_cursorIndexOfMotherDob);
        _result.setMotherDob(_tmpMotherDob);
        final String _tmpMotherQualification;
        _tmpMotherQualification = _cursor.getString(_cursorIndexOfMotherQualification);
        _result.setMotherQualification(_tmpMotherQualification);
        final String _tmpMotherOccupation;
        _tmpMotherOccupation = _cursor.getString(_cursorIndexOfMotherOccupation);
        _result.setMotherOccupation(_tmpMotherOccupation);
        final String _tmpMotherDesignation;
        _tmpMotherDesignation = _cursor.getString(_cursorIndexOfMotherDesignation);
        _result.setMotherDesignation(_tmpMotherDesignation);
        final String _tmpMotherCompany;
        _tmpMotherCompany = _cursor.getString(_cursorIndexOfMotherCompany);
        _result.setMotherCompany(_tmpMotherCompany);
        final String _tmpMotherWorkloc;
        _tmpMotherWorkloc = _cursor.getString(_cursorIndexOfMotherWorkloc);
        _result.setMotherWorkloc(_tmpMotherWorkloc);
        final String _tmpMotherTelephone;
        _tmpMotherTelephone = _cursor.getString(_cursorIndexOfMotherTelephone);
        _result.setMotherTelephone(_tmpMotherTelephone);
        final String _tmpMotherMobile;
        _tmpMotherMobile = _cursor.getString(_cursorIndexOfMotherMobile);
        _result.setMotherMobile(_tmpMotherMobile);
        final String _tmpMotherEmail;
        _tmpMotherEmail = _cursor.getString(_cursorIndexOfMotherEmail);
        _result.setMotherEmail(_tmpMotherEmail);
        final String _tmpIsEditable;
        _tmpIsEditable = _cursor.getString(_cursorIndexOfIsEditable);
        // isEditable is the last of the fifty-two fields and completes the model.
        _result.setIsEditable(_tmpIsEditable);
      } else {
        // An empty cursor means no idStudent matched; callers get null rather than an exception.
        _result = null;
      }
      // Returned from inside try, so the finally block closes the cursor before the caller gets
      // the model.
      return _result;
    } finally {
      // Close and release run whether a row was found, none was found, or a read threw.
      _cursor.close();
      // Hands the one-argument query back to the pool; the next acquire may rebind it with a
      // different Id.
      _statement.release();
    }
  }
}
