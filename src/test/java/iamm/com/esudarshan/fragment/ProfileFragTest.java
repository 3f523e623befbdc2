/*
 * Drives the profile screen inside a Robolectric Dashboard signed in through SchoolServerRule,
 * whose server tables the assertions read back. The parent test first blocks AsyncTask's serial
 * executor, so the early taps on edit and save happen before any work queued behind the block can
 * run. It then reads the view-mode rows, switches to edit mode, types into rows on two tabs,
 * removes the picture and saves. Finally it checks both the server's students row and the profile
 * kept in the app's database. The teacher test checks that the same list is read-only. Rows are
 * reached through row(), which scrolls a position into place and waits for its holder, because a
 * RecyclerView binds only rows it has laid out.
 */
package iamm.com.esudarshan.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.SchoolServerRule;
import iamm.com.esudarshan.database.AppDatabase;
import iamm.com.esudarshan.screens.Dashboard;
import iamm.com.esudarshan.url.student.ProfileModel;

import java.util.concurrent.CountDownLatch;

/** The profile screen (ProfileFrag), reached from the Dashboard's menu. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragTest {
    @Rule
    public final SchoolServerRule school = new SchoolServerRule();

    /**
     * Used only to open AppDatabase when the saved profile is read back.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** The view of a row of the profile list, scrolled into place. */
    private static View row(RecyclerView list, int position) {
        // scrollToPosition only requests a layout; until that layout runs,
        // findViewHolderForAdapterPosition returns null for an off-screen row, hence the wait
        // before the lookup.
        list.scrollToPosition(position);
        SchoolServerRule.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads the view-mode field tx_profile_value, while type() writes the edit-mode field
     * profile_value; value() is used before edit mode is entered and type() after.
     */
    private static String value(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tx_profile_value)).getText().toString();
    }

    private static void type(RecyclerView list, int position, String text) {
        ((TextView) row(list, position).findViewById(R.id.profile_value)).setText(text);
    }

    @Test
    public void parentEditsTheProfileAndPicture() {
        Dashboard dashboard = SchoolServerRule.signInParent();
        // Edit and save, tapped while the profile is still being read from the database, edit nothing.
        CountDownLatch read = new CountDownLatch(1);
        // Takes the serial executor's single lane until the latch opens, so AsyncTask work queued
        // behind this task cannot run while edit and save are tapped.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                read.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        SchoolServerRule.open(dashboard, R.id.nav_profile);
        try {
            dashboard.findViewById(R.id.fab_edit).performClick();
            dashboard.findViewById(R.id.bt_manage).performClick();
        } finally {
            // Opening the latch in finally lets the queued work run even if a tap throws;
            // otherwise the executor stays blocked and every later wait times out.
            read.countDown();
        }
        RecyclerView details = dashboard.findViewById(R.id.rv_details);
        // The list has no adapter until the profile is shown, so this wait also covers the work
        // released by the latch.
        SchoolServerRule.idleUntil(() -> details.getAdapter() != null);
        assertEquals("Aarav  Sharma", ((TextView) dashboard.findViewById(R.id.tx_name)).getText().toString());
        assertEquals("Lucknow", value(details, 9));

        // In view mode the picture opens in a dialog.
        dashboard.findViewById(R.id.img_profile_nav).performClick();
        Dialog picture = ShadowDialog.getLatestDialog();
        assertTrue(picture.isShowing() && picture.findViewById(R.id.img_pic) != null);
        picture.dismiss();

        dashboard.findViewById(R.id.fab_edit).performClick();
        // The top rows show first; the name row fills in the missing middle name.
        assertEquals("Aarav  Sharma", ((TextView) row(details, 0).findViewById(R.id.profile_value)).getText().toString());
        type(details, 9, "Kanpur");
        // A changed first word is the new first name.
        type(details, 0, "Vivaan Sharma");
        ((TabLayout) dashboard.findViewById(R.id.tabs)).getTabAt(1).select();
        // Tab 1 holds other fields: its row 3 ends up in father_occupation, and the first word of
        // its row 0 ends up in father_fname, as checked below.
        type(details, 3, "Business");
        type(details, 0, "Ramesh Sharma");
        // In edit mode the picture asks to be removed.
        dashboard.findViewById(R.id.img_profile_nav).performClick();
        AlertDialog remove = (AlertDialog) ShadowDialog.getLatestDialog();
        remove.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Save is tapped only after the removal dialog has closed, so the saved edit includes the
        // removed picture.
        SchoolServerRule.idleUntil(() -> !remove.isShowing());
        dashboard.findViewById(R.id.bt_manage).performClick();

        // The toast marks the end of the save; the server row is read only after it.
        SchoolServerRule.idleUntil(() -> "Profile Edit Successful".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject student = school.server.find("students", "idStudent", "1");
        assertEquals("Kanpur", student.get("resCity").getAsString());
        assertEquals("Business", student.get("father_occupation").getAsString());
        // "Vivaan Sharma" typed on the first tab gives firstName "Vivaan", and "Ramesh Sharma" on
        // the second gives father_fname "Ramesh", so the joined value reads "Vivaan Ramesh".
        assertEquals("Vivaan Ramesh", student.get("firstName").getAsString() + " " + student.get("father_fname").getAsString());
        assertTrue(student.get("photo").isJsonNull());
        assertEquals("N", student.get("isEditable").getAsString());
        // The local copy is polled until it shows the new city, then read once more for the other
        // fields, each time off the main thread through inBackground.
        SchoolServerRule.idleUntil(() -> "Kanpur".equals(SchoolServerRule.inBackground(() ->
                AppDatabase.getInstance(context).profileDao().findByID("1").getResCity())));
        ProfileModel saved = SchoolServerRule.inBackground(() -> AppDatabase.getInstance(context).profileDao().findByID("1"));
        assertEquals("Business", saved.getFatherOccupation());
        assertEquals(null, saved.getPhoto());
        assertEquals(View.INVISIBLE, dashboard.findViewById(R.id.img_profile_nav).getVisibility());
        assertEquals(View.GONE, dashboard.findViewById(R.id.fab_edit).getVisibility());
    }

    @Test
    public void teacherSeesTheirDetailsReadOnly() {
        Dashboard dashboard = SchoolServerRule.signInTeacher();
        SchoolServerRule.open(dashboard, R.id.nav_profile);
        RecyclerView details = dashboard.findViewById(R.id.rv_details);
        SchoolServerRule.idleUntil(() -> details.getAdapter() != null);
        // Teacher rows have their own positions: the name at 0, the staff code at 1 and the phone
        // number at 6.
        assertEquals("Meena Iyer", value(details, 0));
        assertEquals("SVM/T/031", value(details, 1));
        assertEquals("9876500101", value(details, 6));
        assertEquals(View.GONE, dashboard.findViewById(R.id.fab_edit).getVisibility());
        assertEquals(View.GONE, dashboard.findViewById(R.id.bt_manage).getVisibility());
    }
}
