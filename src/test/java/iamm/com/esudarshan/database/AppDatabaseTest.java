/*
 * Exercises each DAO of the app's database through the instance from AppDatabase.getInstance: a
 * test builds model objects, inserts them, reads them back by key or as a list, and deletes them,
 * checking which values survive the round trip. Every query runs on one shared single-thread
 * executor, and the test blocks on the result, so database work stays off the main thread as it
 * does in the app. SchoolServerRule's teardown closes the database and clears its static instance,
 * so each test starts without the rows of the one before.
 */
package iamm.com.esudarshan.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import iamm.com.esudarshan.SchoolServerRule;
import iamm.com.esudarshan.url.student.ProfileModel;
import iamm.com.esudarshan.url.teacher.TProfile;
import iamm.com.esudarshan.url.teacher.TeacherClass;

/**
 * Each DAO writes and reads back through AppDatabase.getInstance; as in the app, the queries run
 * off the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {
    /**
     * Here its teardown is what matters: closing and forgetting AppDatabase's instance after each
     * test keeps one test's rows out of the next.
     */
    @Rule
    public final SchoolServerRule school = new SchoolServerRule();

    /**
     * One thread for the whole class, so tasks submitted one after another also run one after
     * another; static, so it outlives each test instance.
     */
    private static final ExecutorService background = Executors.newSingleThreadExecutor();

    /**
     * Blocks until the work has finished on the background thread; an exception thrown there comes
     * back wrapped in an ExecutionException and fails the test.
     */
    private <T> T inBackground(Callable<T> work) throws Exception {
        return background.submit(work).get();
    }

    /**
     * Fetched on each call rather than kept in a field, because the rule closes and clears the
     * instance between tests.
     */
    private AppDatabase db() {
        return AppDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Two profiles go in together; the one keyed "1" is changed and written back, so rereading it
     * must keep the inserted names and gain the mother's name, while the table still holds two
     * rows until emptyTable removes them all.
     */
    @Test
    public void profileDaoInsertsFindsAndUpdatesByKey() throws Exception {
        ProfileModel aarav = new ProfileModel();
        aarav.setIdStudent("1");
        aarav.setFirstName("Aarav");
        aarav.setFatherFname("Ravi");
        ProfileModel diya = new ProfileModel();
        diya.setIdStudent("2");
        // Insert, update and reread share one task, so they run back to back on the executor
        // thread.
        ProfileModel found = inBackground(() -> {
            db().profileDao().insertAll(aarav, diya);
            ProfileModel row = db().profileDao().findByID("1");
            row.setMotherFname("Anita");
            db().profileDao().updateProfile(row);
            return db().profileDao().findByID("1");
        });
        assertEquals("Aarav", found.getFirstName());
        assertEquals("Ravi", found.getFatherFname());
        assertEquals("Anita", found.getMotherFname());
        assertEquals(2, (int) inBackground(() -> db().profileDao().getAll().size()));
        assertEquals(0, (int) inBackground(() -> {
            db().profileDao().emptyTable();
            return db().profileDao().getAll().size();
        }));
    }

    /**
     * The teacher's id is set as the Integer 1 but looked up with the string "1", so the test also
     * checks that findByID finds the row across that difference.
     */
    @Test
    public void teacherProfileAndClassDaosReadBack() throws Exception {
        TProfile teacher = new TProfile();
        teacher.setIdTeacher(1);
        teacher.setFirstName("Meena");
        TeacherClass fifth = new TeacherClass();
        fifth.setIdClass("5");
        fifth.setSectionName("A");
        List<TeacherClass> classes = inBackground(() -> {
            db().TprofileDao().insertAll(teacher);
            db().classDao().insertAll(fifth);
            return db().classDao().getAll();
        });
        TProfile found = inBackground(() -> db().TprofileDao().findByID("1"));
        assertEquals("Meena", found.getFirstName());
        assertEquals(Integer.valueOf(1), found.getIdTeacher());
        assertEquals("A", classes.get(0).getSectionName());
    }

    /**
     * The rows go in as Homework then Circular, yet getAll must list Circular first; deleting that
     * row by the uid read back from the list, which the test never set, leaves a count of one.
     */
    @Test
    public void notificationDaoListsNewestFirstAndDeletesOne() throws Exception {
        NotificationModel first = new NotificationModel();
        first.setMsgNotification("Homework added");
        NotificationModel second = new NotificationModel();
        second.setMsgNotification("Circular added");
        List<NotificationModel> all = inBackground(() -> {
            db().notificationDao().insertAll(first, second);
            return db().notificationDao().getAll();
        });
        assertEquals("Circular added", all.get(0).getMsgNotification());
        assertEquals(1, (int) inBackground(() -> {
            db().notificationDao().emptyTable(all.get(0).getNotification_uid());
            return db().notificationDao().getCount();
        }));
    }

    /**
     * Deletion here is keyed by transaction id, not by a uid, so emptyTable("TXN42") must remove
     * the only row and leave a count of zero.
     */
    @Test
    public void paymentDaoKeepsAndRemovesTransactions() throws Exception {
        PaymentModel payment = new PaymentModel();
        payment.setPay_user_id(1);
        payment.setTransaction_id("TXN42");
        payment.setResponse("{\"status\":\"paid\"}");
        List<PaymentModel> all = inBackground(() -> {
            db().paymentDao().insertAll(payment);
            return db().paymentDao().getAll();
        });
        assertEquals("TXN42", all.get(0).getTransaction_id());
        assertEquals(1, all.get(0).getPay_user_id());
        assertEquals(0, (int) inBackground(() -> {
            db().paymentDao().emptyTable("TXN42");
            return db().paymentDao().getCount();
        }));
    }

    /**
     * findByID needs both the file id and the storage type: the same id under "Circular" finds
     * nothing, and after deleting by the stored uid the Homework lookup returns null as well.
     */
    @Test
    public void storageDaoFindsAFileByIdAndType() throws Exception {
        StorageModel file = new StorageModel();
        file.setIdFile("7");
        file.setStorageType("Homework");
        file.setStorageLocation("/files/homework_7.pdf");
        StorageModel found = inBackground(() -> {
            db().storageDao().insertAll(file);
            return db().storageDao().findByID("7", "Homework");
        });
        assertEquals("/files/homework_7.pdf", found.getStorageLocation());
        assertNull(inBackground(() -> db().storageDao().findByID("7", "Circular")));
        assertNull(inBackground(() -> {
            db().storageDao().emptyTable(found.getStore_uid());
            return db().storageDao().findByID("7", "Homework");
        }));
    }
}
