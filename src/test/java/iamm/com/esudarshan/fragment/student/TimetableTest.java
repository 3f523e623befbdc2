/*
 * Robolectric tests that sign in as a parent or a teacher against SchoolServerRule's data, open
 * the timetable destination and read what the screen shows: the periods in the day list under each
 * weekday tab, and the week table behind the floating button. openTimetable has to run before
 * day(), because it waits until the week table has been built from the server's periods. A
 * teacher's test also changes the class through a dialog. The last test edits the server's tables
 * before signing in so that nothing matches, and checks that the screen is replaced by nav_data.
 */
package iamm.com.esudarshan.fragment.student;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.SchoolServerRule;
import iamm.com.esudarshan.fragment.FragHome;
import iamm.com.esudarshan.screens.Dashboard;

/** The timetable (nav_time, STTFragment with WeekDayAdapter) of a student and of a teacher. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class TimetableTest {
    /**
     * The rule's server holds the tables the app reads, and tests change them through
     * school.server before signing in so that the app sees the change.
     */
    @Rule
    public final SchoolServerRule school = new SchoolServerRule();

    /**
     * Reads the id of the destination the nav host now shows, which tells whether the timetable
     * stayed open or moved to another screen.
     */
    private static int shown(Dashboard dashboard) {
        NavHostFragment host = (NavHostFragment) dashboard.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getNavController().getCurrentDestination().getId();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps the day's tab (0 is Monday) and returns the periods the list shows: subject and time. */
    private static List<String> day(Dashboard dashboard, int weekday) {
        ((TabLayout) dashboard.findViewById(R.id.tabs)).getTabAt(weekday).view.performClick();
        // The list is looked up after the tab click, so it holds the periods of the tapped day.
        RecyclerView list = dashboard.findViewById(R.id.rv_weekday);
        // The condition is always true, so idleUntil is used here only to let the work queued by
        // the tab click run before the rows are read.
        SchoolServerRule.idleUntil(() -> true);
        List<String> periods = new ArrayList<>();
        // Only rows that are laid out as children are read, which is why the tall screen in
        // @Config matters; each entry reads like "English 08:00 - 08:45".
        for (int i = 0; i < list.getChildCount(); i++)
            periods.add(text(list.getChildAt(i), R.id.tx_subject) + " " + text(list.getChildAt(i), R.id.tx_time));
        return periods;
    }

    /** Opens the timetable and waits for the server's periods to reach the list. */
    private static void openTimetable(Dashboard dashboard) {
        SchoolServerRule.open(dashboard, R.id.nav_time);
        // The week table is added to horizontal_scroll only after the server's periods arrive, so
        // a child there means the data is loaded.
        SchoolServerRule.idleUntil(() -> ((ViewGroup) dashboard.findViewById(R.id.horizontal_scroll)).getChildCount() > 0);
    }

    @Test
    public void studentSeesTheWeeksPeriodsByDay() {
        Dashboard dashboard = SchoolServerRule.signInParent();
        openTimetable(dashboard);
        TabLayout tabs = dashboard.findViewById(R.id.tabs);
        // The list opens on today's periods (Monday's on a Sunday), under today's tab.
        int today = LocalDate.now().getDayOfWeek().getValue() % 7;
        // Tab 0 is Monday, so Wednesday (3 % 7 = 3) selects tab 2, and Sunday (7 % 7 = 0) gives
        // max(-1, 0) = 0, which is Monday.
        assertEquals(Math.max(today - 1, 0), tabs.getSelectedTabPosition());
        List<String> todays = day(dashboard, tabs.getSelectedTabPosition());

        // Tab 1 is Tuesday and tab 5 is Saturday.
        assertEquals(Arrays.asList("English 08:00 - 08:45", "Mathematics 08:45 - 09:30", "Lunch 09:30 - 10:00", "Hindi 10:00 - 10:45"), day(dashboard, 1));
        assertEquals(Arrays.asList("Art 08:00 - 08:45", "Mathematics 08:45 - 09:30", "Lunch 09:30 - 10:00", "Games 10:00 - 10:45"), day(dashboard, 5));
        assertEquals(todays, day(dashboard, Math.max(today - 1, 0)));

        // The floating button swaps the day list for the week table and hides the list as GONE.
        dashboard.findViewById(R.id.floatingActionButton).performClick();
        assertEquals(View.GONE, dashboard.findViewById(R.id.rv_weekday).getVisibility());
        TableLayout table = (TableLayout) ((ViewGroup) dashboard.findViewById(R.id.horizontal_scroll)).getChildAt(0);
        // There is one header row and four slot rows. Column 2 is Wednesday, each cell holds the
        // subject with the teacher on a second line, and the Lunch cell's second line is empty.
        assertEquals(5, table.getChildCount());
        assertEquals("Wednesday\n", ((TextView) ((TableRow) table.getChildAt(0)).getChildAt(2)).getText().toString());
        assertEquals("Science\nSunita", ((TextView) ((TableRow) table.getChildAt(1)).getChildAt(2)).getText().toString());
        assertEquals("Lunch\n", ((TextView) ((TableRow) table.getChildAt(3)).getChildAt(2)).getText().toString());
        // Child 4 of ln_periods lines up with table row 4, the 10:00 slot after lunch.
        assertEquals("Period III\n10:00 - 10:45", ((TextView) ((ViewGroup) dashboard.findViewById(R.id.ln_periods)).getChildAt(4)).getText().toString());

        // Shown again from the back stack, the list holds each period once.
        SchoolServerRule.open(dashboard, R.id.nav_data);
        // Going back from nav_data rebuilds the timetable, so the wait below is for the table to
        // appear again.
        dashboard.onBackPressed();
        SchoolServerRule.idleUntil(() -> ((ViewGroup) dashboard.findViewById(R.id.horizontal_scroll)).getChildCount() > 0);
        assertEquals(Arrays.asList("English 08:00 - 08:45", "Mathematics 08:45 - 09:30", "Lunch 09:30 - 10:00", "Hindi 10:00 - 10:45"), day(dashboard, 1));
    }

    @Test
    public void teacherPicksAClassAndSeesItsTimetable() {
        Dashboard dashboard = SchoolServerRule.signInTeacher();
        // FragHome reads the classes that Account stored into its list in the background; the
        // timetable takes the first of them.
        SchoolServerRule.idleUntil(() -> FragHome.classList.size() == 2);
        // Runs only once both classes are in FragHome.classList, so the timetable loads V - A, the
        // first class.
        openTimetable(dashboard);
        assertEquals(Arrays.asList("English 08:00 - 08:45", "Mathematics 08:45 - 09:30", "Lunch 09:30 - 10:00", "Hindi 10:00 - 10:45"), day(dashboard, 1));

        // The extended button opens a dialog that lists the teacher's classes.
        dashboard.findViewById(R.id.extended_fab).performClick();
        ListView classes = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The dialog's ListView has no children until it is laid out, so the test waits for both
        // rows.
        SchoolServerRule.idleUntil(() -> classes.getChildCount() == 2);
        assertEquals(Arrays.asList("V - A", "VIII - B"), Arrays.asList(classes.getAdapter().getItem(0), classes.getAdapter().getItem(1)));
        // Picks position 1, VIII - B.
        classes.performItemClick(classes.getChildAt(1), 1, 1);
        // Each check taps tab 1 again through day(), and the loop ends once VIII - B's periods
        // have replaced those of V - A.
        SchoolServerRule.idleUntil(() -> day(dashboard, 1).contains("Science 10:00 - 10:45"));
        assertEquals(Arrays.asList("Mathematics 08:00 - 08:45", "Hindi 08:45 - 09:30", "Lunch 09:30 - 10:00", "Science 10:00 - 10:45"), day(dashboard, 1));
    }

    @Test
    public void withNoPeriodsOrClassesTheTimetableGoesToNoData() {
        // Setting idSection "0" on every timetable row leaves no period for the student's section.
        for (JsonElement row : school.server.table("timetable")) row.getAsJsonObject().addProperty("idSection", "0");
        Dashboard parent = SchoolServerRule.signInParent();
        SchoolServerRule.open(parent, R.id.nav_time);
        // The move to nav_data follows the server's reply, so the test polls for it.
        SchoolServerRule.idleUntil(() -> shown(parent) == R.id.nav_data);

        // Setting idTeacher "2" on every class row leaves the signed-in teacher, profile id 1,
        // with no class.
        for (JsonElement row : school.server.table("teacher_classes")) row.getAsJsonObject().addProperty("idTeacher", "2");
        Dashboard teacher = SchoolServerRule.signInTeacher();
        SchoolServerRule.open(teacher, R.id.nav_time);
        // The move to nav_data is checked with no wait.
        assertEquals(R.id.nav_data, shown(teacher));
        teacher.onBackPressed();
        // Back goes to the dashboard rather than to the timetable, so the timetable is not left on
        // the back stack.
        assertEquals(R.id.nav_dashboard, shown(teacher));
    }
}
