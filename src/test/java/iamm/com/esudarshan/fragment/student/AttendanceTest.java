/*
 * Checks the attendance screen against the server's attendance table for student 1, month by
 * month, stepping with the previous and next buttons. shown() reads the month label, both counts
 * and the number of days marked on the calendar, and expected() builds the same four values from
 * the table rows. assertShown waits until the screen's leading values match and, on a timeout,
 * reports the difference. The second test replaces the current month's rows with five statuses
 * before sign-in, so the first load already includes them.
 */
package iamm.com.esudarshan.fragment.student;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.YearMonth;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.SchoolServerRule;
import iamm.com.esudarshan.screens.Dashboard;

/** The student's attendance (nav_attendance, ASFragment over compact-calendar-view). */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {
    @Rule
    public final SchoolServerRule school = new SchoolServerRule();

    /** The month line, both counts and the days marked on the calendar for the month shown. */
    private static List<String> shown(Dashboard dashboard, YearMonth month) {
        // getEventsForMonth takes any instant within the month; midnight of the first day in the
        // system zone keeps that instant inside the month.
        CompactCalendarView calendar = dashboard.findViewById(R.id.compactCalendarView);
        Date first = Date.from(month.atDay(1).atStartOfDay(ZoneId.systemDefault()).toInstant());
        return Arrays.asList(((TextView) dashboard.findViewById(R.id.tx_month)).getText().toString(),
                ((TextView) dashboard.findViewById(R.id.tx_present_days)).getText().toString(),
                ((TextView) dashboard.findViewById(R.id.tx_absent_days)).getText().toString(),
                String.valueOf(calendar.getEventsForMonth(first).size()));
    }

    /** What the screen must show for Aarav's rows of that month in the server's attendance table. */
    private List<String> expected(YearMonth month) {
        int present = 0, absent = 0;
        for (JsonElement row : school.server.table("attendance")) {
            JsonObject day = row.getAsJsonObject();
            // Only student 1's rows count; the month prints as year, dash, two-digit month, and
            // with a dash appended the prefix matches exactly the ISO dates of that month.
            if (!day.get("idStudent").getAsString().equals("1") || !day.get("date").getAsString().startsWith(month + "-")) continue;
            // Any status other than "A" counts as present here, so expected() cannot serve for the
            // second test's current month, whose rows also carry other statuses.
            if (day.get("status").getAsString().equals("A")) absent++;
            else present++;
        }
        // With no rows, the lines read just "Present: 0" and "Absent: 0"; with any row, both get "
        // days", so 2 present and 1 absent give "Present: 2 days" and "Absent: 1 days".
        String days = present + absent == 0 ? "" : " days";
        // %tB gives the full month name in the default locale and %<tY reuses the same date for
        // the year, with two spaces between them.
        return Arrays.asList(String.format("%tB  %<tY", month.atDay(1)), "Present: " + present + days, "Absent: " + absent + days,
                String.valueOf(present + absent));
    }

    /**
     * Waits until the screen shows the month as expected (the leading items of shown(), as many as
     * are given: a month shown again has its days marked twice); on a timeout, reports the difference.
     */
    private static void assertShown(List<String> expected, Dashboard dashboard, YearMonth month) {
        try {
            SchoolServerRule.idleUntil(() -> shown(dashboard, month).subList(0, expected.size()).equals(expected));
        } catch (AssertionError timedOut) {
            // Reruns the comparison through assertEquals so the failure shows both lists; if the
            // screen has matched by now, the original timeout is still thrown.
            assertEquals(expected, shown(dashboard, month).subList(0, expected.size()));
            throw timedOut;
        }
    }

    @Test
    public void monthsCalendarMarksPresentAndAbsentDaysAndSteps() {
        Dashboard dashboard = SchoolServerRule.signInParent();
        SchoolServerRule.open(dashboard, R.id.nav_attendance);
        YearMonth now = YearMonth.now();
        assertShown(expected(now), dashboard, now);

        dashboard.findViewById(R.id.bt_prev_month).performClick();
        assertShown(expected(now.minusMonths(1)), dashboard, now.minusMonths(1));

        dashboard.findViewById(R.id.bt_next_month).performClick();
        assertShown(expected(now).subList(0, 3), dashboard, now);
        dashboard.findViewById(R.id.bt_next_month).performClick();
        // The next month has no rows, so its counts carry no " days" and no day is marked.
        assertShown(Arrays.asList(expected(now.plusMonths(1)).get(0), "Present: 0", "Absent: 0", "0"), dashboard, now.plusMonths(1));
    }

    @Test
    public void presentAndAbsentDaysAreCountedByStatusForEachMonth() {
        YearMonth now = YearMonth.now();
        JsonArray rows = school.server.table("attendance");
        // Walks backwards so removing a row does not shift the rows still to be checked.
        for (int i = rows.size() - 1; i >= 0; i--)
            if (rows.get(i).getAsJsonObject().get("date").getAsString().startsWith(now + "-")) rows.remove(i);
        String[] statuses = {"P", "IN", "A", "A", "L"};
        for (int i = 0; i < statuses.length; i++) {
            JsonObject day = new JsonObject();
            day.addProperty("idStudent", "1");
            // Days 1 to 5 of the current month in ISO form, which is the form the month prefix
            // above matches.
            day.addProperty("date", now.atDay(i + 1).toString());
            day.addProperty("status", statuses[i]);
            rows.add(day);
        }
        Dashboard dashboard = SchoolServerRule.signInParent();
        SchoolServerRule.open(dashboard, R.id.nav_attendance);
        // Five rows give two present, two absent and four marked days, so one of the statuses is
        // in neither count.
        List<String> counted = Arrays.asList(expected(now).get(0), "Present: 2 days", "Absent: 2 days", "4");
        assertShown(counted, dashboard, now);

        // Counts start again for each month shown.
        dashboard.findViewById(R.id.bt_prev_month).performClick();
        assertShown(expected(now.minusMonths(1)), dashboard, now.minusMonths(1));
        dashboard.findViewById(R.id.bt_next_month).performClick();
        assertShown(counted.subList(0, 3), dashboard, now);
    }
}
