/*
 * Declares the Room database over six entity tables and gives out one shared instance of it, built
 * on first request; the six abstract accessors return the data access objects through which the
 * rest of the app reads and writes those tables.
 */
package iamm.com.esudarshan.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import iamm.com.esudarshan.url.student.ProfileModel;
import iamm.com.esudarshan.url.teacher.TProfile;
import iamm.com.esudarshan.url.teacher.TeacherClass;

/**
 * The app's Room database, one per process. Its implementation is AppDatabase_Impl; the callers
 * query it from background tasks only.
 */
@Database(entities = {ProfileModel.class, TProfile.class, TeacherClass.class, NotificationModel.class,
        PaymentModel.class, StorageModel.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    // Volatile so that a thread seeing a non-null value also sees the fully built database, which
    // the unlocked first check in getInstance relies on.
    private static volatile AppDatabase instance;

    public static AppDatabase getInstance(Context context) {
        // Double-checked locking: the outer test skips the lock once the database exists, and the
        // inner test stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    // The application context is passed so that the database does not keep the
                    // calling activity alive.
                    instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class,
                            "esudarshan.db").build();
                }
            }
        }
        return instance;
    }

    public abstract ProfileDao profileDao();

    public abstract TProfileDao TprofileDao();

    public abstract TClassDao classDao();

    public abstract NotificationDao notificationDao();

    public abstract PaymentDao paymentDao();

    public abstract StorageDao storageDao();
}
