/*
 * Tests tap the home grid's entries through their view holders, the way a user would, and check
 * where the NavController lands. After each tap they pop back to nav_dashboard, so every entry is
 * tried from the same start. Entries that start an activity instead of navigating are checked
 * through the next started intent. The logout test confirms the dialog and checks that the stored
 * sign-in is reset.
 */
package iamm.com.esudarshan.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.SchoolServerRule;
import iamm.com.esudarshan.fragment.student.VideoConference;
import iamm.com.esudarshan.fragment.teacher.TeacherLiveClass;
import iamm.com.esudarshan.screens.Dashboard;
import iamm.com.esudarshan.screens.Login;
import iamm.com.esudarshan.utils.InfoPreference;

/** The Dashboard's home grid (FragHome): its entries, the bell and logout. */
@RunWith(RobolectricTestRunner.class)
public class FragHomeTest {
    @Rule
    public final SchoolServerRule school = new SchoolServerRule();

    private static NavController nav(Dashboard dashboard) {
        return ((NavHostFragment) dashboard.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)).getNavController();
    }

    /** Taps an entry of the recent row or the main grid as a user does. */
    private static void tap(Dashboard dashboard, int list, int position) {
        RecyclerView menu = dashboard.findViewById(list);
        // The view holder is null for a position that isn't laid out. The recent row takes clicks
        // on content_recent and the main grid on parent.
        menu.findViewHolderForAdapterPosition(position).itemView
                .findViewById(list == R.id.recent_menu ? R.id.content_recent : R.id.parent).performClick();
    }

    /** Taps each entry of a list and checks the destination it opens, then goes back home. */
    private static void checkEntries(Dashboard dashboard, int list, int... destinations) {
        for (int i = 0; i < destinations.length; i++) {
            tap(dashboard, list, i);
            // The array's index is the adapter position, and the "entry i" message names the
            // position that failed.
            assertEquals("entry " + i, destinations[i], nav(dashboard).getCurrentDestination().getId());
            nav(dashboard).popBackStack();
            assertEquals(R.id.nav_dashboard, nav(dashboard).getCurrentDestination().getId());
        }
    }

    @Test
    public void parentsEntriesAndBellOpenTheirScreens() {
        Dashboard dashboard = SchoolServerRule.signInParent();
        checkEntries(dashboard, R.id.recent_menu, R.id.nav_attendance, R.id.nav_home, R.id.nav_time, R.id.nav_bus);
        checkEntries(dashboard, R.id.main_menu, R.id.nav_circular, R.id.nav_pay, R.id.nav_cal, R.id.nav_gallery,
                R.id.nav_practice, R.id.nav_newsletter, R.id.nav_news, R.id.nav_thought, R.id.nav_ss, R.id.nav_marks,
                R.id.nav_birthday, R.id.nav_time, R.id.nav_home, R.id.nav_bus, R.id.nav_lib, R.id.nav_exam);
        // The entries above take positions 0 to 16, and position 17 starts an activity instead of
        // navigating.
        tap(dashboard, R.id.main_menu, 17);
        assertEquals(VideoConference.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());

        // The bell navigates to the notification list.
        dashboard.findViewById(R.id.bt_notification).performClick();
        assertEquals(R.id.nav_notify, nav(dashboard).getCurrentDestination().getId());
    }

    @Test
    public void teachersOwnEntriesOpenTheTeacherScreens() {
        Dashboard dashboard = SchoolServerRule.signInTeacher();
        // The teacher's recent row is checked for one entry only.
        checkEntries(dashboard, R.id.recent_menu, R.id.nav_attendance_teacher);
        tap(dashboard, R.id.main_menu, 17);
        assertEquals(TeacherLiveClass.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        // The fee entry is the students' screen, which hands a teacher on to the salary.
        tap(dashboard, R.id.main_menu, 1);
        // The hand-on to the salary screen happens during main-thread work, so this waits for it.
        SchoolServerRule.idleUntil(() -> nav(dashboard).getCurrentDestination().getId() == R.id.nav_teacher_pay);
    }

    @Test
    public void logoutClearsTheSignInAndReturnsToLogin() {
        Dashboard dashboard = SchoolServerRule.signInParent();
        // Position 18 is logout, which first asks for confirmation in a dialog.
        tap(dashboard, R.id.main_menu, 18);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent next = SchoolServerRule.nextStarted(dashboard);
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        assertTrue(dashboard.isFinishing());
        // After logout the stored token and profile id read back as none, not as the parent's
        // values.
        assertEquals("Bearer none", InfoPreference.authToken(RuntimeEnvironment.getApplication()).toString());
        assertEquals("none", InfoPreference.getProfileId(RuntimeEnvironment.getApplication()));
    }
}
