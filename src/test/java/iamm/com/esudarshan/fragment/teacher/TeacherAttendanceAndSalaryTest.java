/*
 * Robolectric tests of a teacher marking a class's attendance and reading the salary screen,
 * against SchoolServerRule's tables. openClassVA signs in, opens attendance, waits for
 * FragHome.classList to hold both classes and picks V - A from the dialog. rows() then reads "name
 * status" for each row once the list holds the expected count, and tap() clicks a row's status.
 * The tests check the screen and also the server's attendance table after submitting. They add
 * past marks to the server before signing in, and they blank a salary field to see how a missing
 * ESI value is shown.
 */
package iamm.com.esudarshan.fragment.teacher;

import static iamm.com.esudarshan.SchoolServerRule.idleUntil;
import static iamm.com.esudarshan.SchoolServerRule.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.ArrayList;
import java.util.List;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.SchoolServerRule;
import iamm.com.esudarshan.fragment.FragHome;
import iamm.com.esudarshan.screens.Dashboard;

/** A teacher marks a class's attendance (nav_attendance_teacher, ATFragment) and reads the salary (TeacherPay). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TeacherAttendanceAndSalaryTest {
    /**
     * Tests edit this server's tables directly, both to prepare data and to read back what the app
     * saved.
     */
    @Rule
    public final SchoolServerRule school = new SchoolServerRule();

    /** Opens the attendance screen and picks the teacher's first class, V - A. */
    private static Dashboard openClassVA() {
        Dashboard dashboard = SchoolServerRule.signInTeacher();
        open(dashboard, R.id.nav_attendance_teacher);
        // The class dialog lists FragHome.classList, which is filled in the background, so the
        // test waits until both classes are there.
        idleUntil(() -> FragHome.classList.size() == 2);
        // tx_class opens the class dialog, and the next line picks position 0, V - A.
        dashboard.findViewById(R.id.tx_class).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        return dashboard;
    }

    /** The rows the list shows once it holds them: "name status". */
    private static List<String> rows(Dashboard dashboard, int count) {
        RecyclerView list = dashboard.findViewById(R.id.rv_attendance);
        // Waiting on the exact count keeps the rows from being read before the adapter has bound
        // them.
        idleUntil(() -> list.getChildCount() == count);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View row = list.getChildAt(i);
            // Runs of whitespace in the name become one space. An unmarked row then reads "Aarav
            // Sharma " with a trailing space, because its status is empty.
            rows.add(((TextView) row.findViewById(R.id.tx_name_nav)).getText().toString().replaceAll("\\s+", " ").trim() + " "
                    + ((TextView) row.findViewById(R.id.tx_attendence)).getText());
        }
        return rows;
    }

    private static void tap(Dashboard dashboard, int row) {
        ((RecyclerView) dashboard.findViewById(R.id.rv_attendance)).getChildAt(row).findViewById(R.id.tx_attendence).performClick();
        // The always-true condition only lets the click's work run before the next tap or read.
        idleUntil(() -> true);
    }

    @Test
    public void teacherMarksTodaysAttendance() {
        Dashboard dashboard = openClassVA();
        // Every status starts empty for today.
        assertEquals(List.of("Aarav Sharma ", "Ishaan Mehta ", "Kavya Verma ", "Rohan Kumar Gupta "), rows(dashboard, 4));
        // One tap marks P and a second tap on the same row gives A: rows 0 and 2 become P, row 1
        // becomes A, and row 3 is left blank.
        tap(dashboard, 0);
        tap(dashboard, 1);
        tap(dashboard, 1);
        tap(dashboard, 2);
        assertEquals(List.of("Aarav Sharma P", "Ishaan Mehta A", "Kavya Verma P", "Rohan Kumar Gupta "), rows(dashboard, 4));
        // Submit asks for confirmation, and the positive button sends the marks.
        dashboard.findViewById(R.id.bt_attendanceSubmit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        NavHostFragment host = (NavHostFragment) dashboard.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        idleUntil(() -> {
            // Each check moves main-looper time on by one second, so work posted with a delay can
            // run until the screen returns to the dashboard.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return host.getNavController().getCurrentDestination().getId() == R.id.nav_dashboard;
        });

        String today = LocalDate.now().toString();
        List<String> kept = new ArrayList<>();
        for (JsonElement row : school.server.table("attendance")) {
            JsonObject mark = row.getAsJsonObject();
            if (mark.get("date").getAsString().equals(today)) kept.add(mark.get("idStudent").getAsString() + " " + mark.get("date").getAsString() + " " + mark.get("status").getAsString());
        }
        // Rows keep the list's order. Aarav is student 1, Ishaan 5, Kavya 3 and Rohan 4, and
        // Rohan, who was never tapped, is saved as A.
        assertEquals(List.of("1 " + today + " P", "5 " + today + " A", "3 " + today + " P", "4 " + today + " A"), kept);

        Dashboard again = openClassVA();
        // On reopening, the screen shows the saved marks, including Rohan's A.
        assertEquals(List.of("Aarav Sharma P", "Ishaan Mehta A", "Kavya Verma P", "Rohan Kumar Gupta A"), rows(again, 4));

        // Aarav's parent sees today's mark on his attendance calendar.
        Dashboard parent = SchoolServerRule.signInParent();
        SchoolServerRule.open(parent, R.id.nav_attendance);
        CompactCalendarView calendar = parent.findViewById(R.id.compactCalendarView);
        // The calendar's events are looked up by the start of the day in the local zone.
        Date midnight = Date.from(LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant());
        idleUntil(() -> calendar.getEvents(midnight).size() == 1);
    }

    private static void pickDate(Dashboard dashboard, LocalDate date) {
        dashboard.findViewById(R.id.tx_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so March is passed as 2.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> true);
    }

    @Test
    public void submittingIsOfferedOnlyForToday() {
        LocalDate yesterday = LocalDate.now().minusDays(1);
        // Each entry holds a student id, a status and the automatic flag.
        String[][] marks = {{"1", "A", "false"}, {"3", "P", "false"}, {"4", "IN", "true"}};
        // Yesterday's marks are the test's own, in place of those the server made at start.
        for (JsonObject made; (made = school.server.find("attendance", "date", yesterday.toString())) != null; ) {
            // find returns one match per pass, so the loop removes rows until no row for yesterday
            // is left.
            school.server.table("attendance").remove(made);
        }
        for (String[] mark : marks) {
            JsonObject row = new JsonObject();
            row.addProperty("idStudent", mark[0]);
            row.addProperty("date", yesterday.toString());
            row.addProperty("status", mark[1]);
            row.addProperty("automatic", Boolean.parseBoolean(mark[2]));
            school.server.table("attendance").add(row);
        }
        Dashboard dashboard = openClassVA();
        View submit = dashboard.findViewById(R.id.bt_attendanceSubmit);
        // The test waits for the rows before checking the button, so today's screen has loaded.
        rows(dashboard, 4);
        assertEquals(View.VISIBLE, submit.getVisibility());

        pickDate(dashboard, yesterday);
        // The button is INVISIBLE for a past date, so it still takes up its space.
        assertEquals(View.INVISIBLE, submit.getVisibility());
        RecyclerView list = dashboard.findViewById(R.id.rv_attendance);
        // Waits for yesterday's marks to replace today's empty statuses.
        idleUntil(() -> ((TextView) list.getChildAt(0).findViewById(R.id.tx_attendence)).getText().length() > 0);
        // Student 5, Ishaan, has no mark and shows blank. Rohan's automatic IN shows as a check
        // mark, not as the status.
        assertEquals(List.of("Aarav Sharma A", "Ishaan Mehta ", "Kavya Verma P", "Rohan Kumar Gupta \u2713"), rows(dashboard, 4));

        pickDate(dashboard, LocalDate.now());
        assertEquals(View.VISIBLE, submit.getVisibility());

        // After going back to today, the test waits until the statuses are empty again.
        idleUntil(() -> ((TextView) list.getChildAt(0).findViewById(R.id.tx_attendence)).getText().length() == 0);
        // VIII - B with no students left empties the list: V - A's marks are not there to submit for it.
        for (String id : new String[]{"2", "6"}) school.server.find("students", "idStudent", id).addProperty("idSection", "83");
        // rows(dashboard, 0) below waits until the list has no children at all.
        dashboard.findViewById(R.id.tx_class).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals(List.of(), rows(dashboard, 0));
    }

    @Test
    public void teacherOpeningFeesSeesTheSalaryAndPayments() {
        // Teacher 1's ESI value is set to JSON null.
        school.server.find("salary", "idTeacher", "1").getAsJsonObject("salary").add("esi", JsonNull.INSTANCE);
        Dashboard dashboard = SchoolServerRule.signInTeacher();
        open(dashboard, R.id.nav_pay);
        NavHostFragment host = (NavHostFragment) dashboard.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // For a teacher, nav_pay ends on nav_teacher_pay.
        assertEquals(R.id.nav_teacher_pay, host.getNavController().getCurrentDestination().getId());
        RecyclerView payments = dashboard.findViewById(R.id.rv_payment_history);
        idleUntil(() -> payments.getChildCount() == 3);
        List<String> shown = new ArrayList<>();
        for (int id : new int[]{R.id.tx_amount, R.id.tx_total, R.id.tx_due, R.id.tx_oustanding, R.id.tx_epf, R.id.tx_esi}) {
            shown.add(((TextView) dashboard.findViewById(id)).getText().toString());
        }
        // A null ESI shows "Not Available" for both the account and the percentage.
        assertEquals(List.of("\u20b9 42000", "VDA: \u20b9 6300", "HRA: \u20b9 8400", "Conveyance: \u20b9 1600",
                "EPF ACCOUNT : UPLKO0041234000031\nEPF (%) : 12", "ESI ACCOUNT : Not Available\nESI (%) : Not Available"), shown);
        // The late-fee line is GONE on this screen.
        assertEquals(View.GONE, dashboard.findViewById(R.id.tx_late_fee).getVisibility());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            View row = payments.getChildAt(i);
            StringBuilder text = new StringBuilder();
            for (int id : new int[]{R.id.tx_mode, R.id.tx_date, R.id.tx_amount, R.id.tx_receipt, R.id.tx_total_amount}) {
                // Every field is followed by " | ", including the last one, which is why each
                // expected row ends with a separator.
                text.append(((TextView) row.findViewById(id)).getText()).append(" | ");
            }
            rows.add(text.toString());
        }
        // Payments are listed newest first, from January 2026 back to November 2025.
        assertEquals(List.of("January 2026 | 31 Jan 26 | \u20b9 42000 | Advance : \u20b9 0 | Deduction : \u20b9 1200 | ",
                "December 2025 | 31 Dec 25 | \u20b9 42000 | Advance : \u20b9 5000 | Deduction : \u20b9 0 | ",
                "November 2025 | 29 Nov 25 | \u20b9 42000 | Advance : \u20b9 0 | Deduction : \u20b9 0 | "), rows);
    }
}
