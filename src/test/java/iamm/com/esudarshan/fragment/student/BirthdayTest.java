/*
 * Checks today's birthday list and the wishes sent from it, for a parent and for a teacher.
 * bornToday moves seeded dates of birth onto today before sign-in, so the server includes those
 * students when the list is loaded. open() waits until the list shows the expected number of rows,
 * and wish() drives the Send Wishes dialog. The server's wishes table is then read to check what
 * was sent, including that an empty message adds nothing.
 */
package iamm.com.esudarshan.fragment.student;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.SchoolServerRule;
import iamm.com.esudarshan.screens.Dashboard;

/** Today's birthdays (nav_birthday, BirthdayFragment with BirthdayAdapter) and the wishes sent. */
@RunWith(RobolectricTestRunner.class)
public class BirthdayTest {
    @Rule
    public final SchoolServerRule school = new SchoolServerRule();

    /** Moves the seeded student's date of birth to today's month and day. */
    private void bornToday(String idStudent) {
        JsonObject student = school.server.find("students", "idStudent", idStudent);
        // Keeps the first four characters, the year, and takes the rest from today's ISO date, its
        // -MM-DD part, so the birthday falls on today in whatever year was stored.
        student.addProperty("studentDob", student.get("studentDob").getAsString().substring(0, 4) + LocalDate.now().toString().substring(4));
    }

    /** Opens the birthdays and returns the rows once the server's list is shown. */
    private static RecyclerView open(Dashboard dashboard, int count) {
        SchoolServerRule.open(dashboard, R.id.nav_birthday);
        RecyclerView[] list = new RecyclerView[1];
        // The fragment's view may not exist yet, so findViewById is retried on each check; the
        // one-element array carries the found list out of the lambda.
        SchoolServerRule.idleUntil(() -> (list[0] = dashboard.findViewById(R.id.recycleView)) != null && list[0].getChildCount() == count);
        return list[0];
    }

    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        // Reads the rows currently laid out, in the order they appear on screen.
        for (int i = 0; i < list.getChildCount(); i++) texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        return texts;
    }

    /** Taps the row's Send Wishes, types the message and taps Send; returns the dialog's field. */
    private static EditText wish(View row, String message) {
        row.findViewById(R.id.tx_send_wish).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message field is found by walking the dialog's views, since no id for it is known
        // here.
        EditText input = findEditText(dialog.getWindow().getDecorView());
        input.setText(message);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SchoolServerRule.idleUntil(() -> true);
        // Returned so a caller can read the field's error after an empty send.
        return input;
    }

    private static EditText findEditText(View view) {
        // Depth-first search that returns the first EditText found, or null if there is none.
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void studentSeesTodaysBirthdaysAndSendsAWish() {
        bornToday("1");
        bornToday("2");
        Dashboard dashboard = SchoolServerRule.signInParent();
        RecyclerView list = open(dashboard, 2);
        assertEquals(Arrays.asList("V A", "VIII B"), texts(list, R.id.tx_birthday_label));
        // The message text is compared after three spaces are folded into two.
        assertEquals("Happy birthday, Diya  Sharma!", texts(list, R.id.tx_msg).get(1).replace("   ", "  "));
        // Row 0 is student 1, the id the wish below carries as its sender, and that row offers no
        // Send Wishes.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tx_send_wish).getVisibility());

        wish(list.getChildAt(1), "Many happy returns, Diya!");
        JsonArray wishes = school.server.table("wishes");
        SchoolServerRule.idleUntil(() -> wishes.size() == 1);
        JsonObject sent = wishes.get(0).getAsJsonObject();
        // The wish carries the receiving student, the signed-in sender, the sender's role and the
        // typed text.
        assertEquals(Arrays.asList("2", "1", "parent", "Many happy returns, Diya!"), Arrays.asList(sent.get("idStudent").getAsString(),
                sent.get("senderId").getAsString(), sent.get("senderRole").getAsString(), sent.get("msg").getAsString()));

        // An empty wish is not sent: the field says why.
        EditText input = wish(list.getChildAt(1), "");
        assertEquals("Write proper message to send", input.getError().toString());
        // Still one row: the empty message sent nothing that reached the wishes table.
        assertEquals(1, wishes.size());
    }

    @Test
    public void teacherSeesTodaysBirthdaysInTheirClassesAndSendsAWish() {
        bornToday("1");
        Dashboard dashboard = SchoolServerRule.signInTeacher();
        // Only student 1 is born today in this test, so one row is expected.
        RecyclerView list = open(dashboard, 1);
        assertEquals(Arrays.asList("V A"), texts(list, R.id.tx_birthday_label));

        wish(list.getChildAt(0), "Happy birthday, Aarav!");
        JsonArray wishes = school.server.table("wishes");
        SchoolServerRule.idleUntil(() -> wishes.size() == 1);
        assertEquals("1", wishes.get(0).getAsJsonObject().get("senderId").getAsString());
        assertEquals("teacher", wishes.get(0).getAsJsonObject().get("senderRole").getAsString());
    }
}
