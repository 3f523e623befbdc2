/*
 * Tests open the calendar from the Dashboard's main menu and compare the texts of the shown rows
 * with the server's events table. The rows helper does the tap, the wait and the return to the
 * menu, so one Dashboard can be read again after a test edits the table. Only rows that are laid
 * out get read, and the tall screen qualifier leaves room for all of them.
 */
package iamm.com.esudarshan.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.SchoolServerRule;
import iamm.com.esudarshan.screens.Dashboard;

/** The calendar (nav_cal, CalendarFragment with CalendarAdapter), opened from the Dashboard's menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class CalendarTest {
    @Rule
    public final SchoolServerRule school = new SchoolServerRule();

    /**
     * Taps Calendar in the Dashboard's menu, waits for the server's events and returns the texts the
     * rows show: month headers and event names; then goes back to the menu.
     */
    private static List<String> rows(Dashboard dashboard) {
        RecyclerView menu = dashboard.findViewById(R.id.main_menu);
        // The Calendar entry is at position 2, so at least three entries must be laid out before
        // it is tapped.
        SchoolServerRule.idleUntil(() -> menu.getChildCount() > 2);
        menu.getChildAt(2).findViewById(R.id.parent).performClick();
        RecyclerView[] list = new RecyclerView[1];
        // The list exists only after navigation, so it is looked up on every check, and the array
        // lets the lambda keep it.
        SchoolServerRule.idleUntil(() -> (list[0] = dashboard.findViewById(R.id.recycleView)) != null && list[0].getChildCount() > 0);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list[0].getChildCount(); i++) {
            TextView header = list[0].getChildAt(i).findViewById(R.id.tx_month_name);
            TextView event = list[0].getChildAt(i).findViewById(R.id.tx_event);
            // A row is either a month header, which has tx_month_name, or an event.
            rows.add(header != null ? header.getText().toString() : event.getText().toString());
        }
        dashboard.onBackPressed();
        // A condition that is always true just flushes pending main-thread work, so the next call
        // starts from the menu.
        SchoolServerRule.idleUntil(() -> true);
        return rows;
    }

    @Test
    public void teacherSeesTheSchoolEventsByMonth() {
        Dashboard dashboard = SchoolServerRule.signInTeacher();
        // Events are grouped under a header for their month, in month order.
        assertEquals(List.of("January 26", "Makar Sankranti", "Republic Day",
                "February 26", "Science Exhibition", "Annual Sports Day",
                "March 26", "Holi"), rows(dashboard));
    }

    @Test
    public void everyMonthGetsItsHeaderEvenWithOneEventOrNone() {
        JsonArray events = school.server.table("events");
        // Index 2 is removed before index 0 so that the first removal doesn't shift the second.
        events.remove(2);
        events.remove(0);
        Dashboard dashboard = SchoolServerRule.signInParent();
        assertEquals(List.of("January 26", "Republic Day", "February 26", "Science Exhibition", "March 26", "Holi"), rows(dashboard));

        while (events.size() > 1) events.remove(0);
        assertEquals(List.of("February 26", "Science Exhibition"), rows(dashboard));

        events.remove(0);
        // With no events there is still a single header, the current month's full name in US
        // English.
        assertEquals(List.of(new SimpleDateFormat("MMMM", Locale.US).format(new Date())), rows(dashboard));
    }
}
